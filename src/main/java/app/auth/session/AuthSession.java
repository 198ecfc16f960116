/*
 * Mutable holder for sign-in configuration and session values, with a plain getter and setter for
 * each field except loggingEnabled, which has only a getter. No setter validates or copies its
 * argument, so unset strings read as null, and signedIn and loggingEnabled start out false.
 * TokenClient reads clientId and redirectUri from the instance returned by AuthManager's getConfig
 * to build the token request.
 */
package app.auth.session;

import android.content.Context;

public class AuthSession {
    private String region;
    private String clientId;
    private boolean signedIn;
    private String state;
    private String nonce;
    /**
     * Keeps whatever Context reference was passed to setContext for as long as this object lives.
     */
    private Context context;
    private String codeChallenge;
    private String redirectUri;
    /**
     * Kept as text; nothing here parses it into a number or a time.
     */
    private String expiresIn;
    private String idToken;
    private String userId;
    private String refreshToken;
    /**
     * Gates AuthLogger's debug output; nothing turns it on, so the SDK stays silent.
     */
    private boolean loggingEnabled;

    public String getRegion() {
        return region;
    }

    /**
     * Sent as client_id in the token exchange.
     */
    public String getClientId() {
        return clientId;
    }

    public String getState() {
        return state;
    }

    public String getNonce() {
        return nonce;
    }

    public Context getContext() {
        return context;
    }

    public String getCodeChallenge() {
        return codeChallenge;
    }

    /**
     * Sent as redirect_uri in the token exchange, where it has to match the value used in the
     * authorize request.
     */
    public String getRedirectUri() {
        return redirectUri;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public void setCodeChallenge(String codeChallenge) {
        this.codeChallenge = codeChallenge;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
