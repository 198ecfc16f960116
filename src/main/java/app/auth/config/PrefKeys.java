/*
 * Key names for preference storage: the file name, authorize data, tokens, expiry, timestamp,
 * selected environment and code verifier.
 */
package app.auth.config;

public class PrefKeys {
    public static final String PREFS_NAME = "KEY_FN_SHARED_PREFS";
    public static final String AUTHORIZE_DATA_KEY = "AUTHORIZE_DATA";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String ID_TOKEN_KEY = "id_token";
    public static final String EXPIRES_IN_KEY = "expires_in";
    public static final String TIME_STAMP_KEY = "time_stamp";
    public static final String ENV_SELECTED_KEY = "PREF_ENV_SELECTED";
    /**
     * TokenClient reads this entry through SessionStorage to fill the code_verifier field of the
     * token request.
     */
    public static final String CODE_VERIFIER_KEY = "CODE_VERIFIER";
}
