/*
 * Fixed sign-in settings held as constants: the authorize, token and user-info endpoint addresses,
 * the client identifiers and the redirect target.
 */
package app.auth.util;

public class AuthConfig {
    public static final String authorizeUrl = "https://oidc.idp.example/mga2/sps/oauth/oauth20/authorize";
    public static final String clientId = "";
    public static final String clientSecret = "";
    public static final String redirectUri = "";
    public static final String tokenUrl = "https://oidc.idp.example/mga/sps/oauth/oauth20/token";
    public static final String userInfoUrl = "https://oidc.idp.example/mga/sps/oauth/oauth20/userinfo";
}
