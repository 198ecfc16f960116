/*
 * Fixed string constants: an app identifier, the requested OAuth scope and a web-view URL key.
 */
package app.auth.config;

public class AuthConstants {
    public static final String APP_ID = "com.example.fn.MKapp";
    public static final String SCOPE = "openid+profile+email";
    public static final String WEB_VIEW_URL_KEY = "web_view_url";
}
