/*
 * A process-wide singleton that holds the current AuthSession and fronts the sign-in flow and
 * token calls. Every method that reaches the context goes through config, so initialize (or
 * startLogin, which calls it) must run first. startLogin builds an authorize URL and opens it
 * either with a VIEW intent, when AuthHelper.isMkAppInstalled returns true, or in WebViewActivity.
 * The token methods each create a new TokenClient and pass its result straight to the caller's
 * callback. The environment and saved session are read and written through SessionManager and
 * SessionStorage objects created fresh on each call.
 */
package auth.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.auth.session.AuthSession;
import app.auth.session.AuthUrlBuilder;
import app.auth.session2.AuthResult;
import app.auth.session2.CompletionCallback;
import app.auth.session2.SessionData;
import app.auth.net.TokenClient;
import app.auth.storage.SessionManager;
import app.auth.storage.SessionStorage;
import app.auth.util.AuthHelper;
import app.auth.util.AuthLogger;

import com.att.fn.mk.shared3rd.ui.WebViewActivity;

public class AuthManager {

    public static final String ENVIRONMENT_PROD = "PROD";
    public static final String ENVIRONMENT_CT = "CT";

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static AuthManager instance;

    /**
     * Set only by initialize; while null, getContext throws a NullPointerException.
     */
    private AuthSession config;

    private AuthManager() {
    }

    private Context getContext() {
        return getConfig().getContext();
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * Matching ignores case: "ct" or "Ct" stores CT, while null, "" or any other value such as
     * "QA" stores PROD.
     */
    private void storeEnvironment(String env) {
        String environment;
        if (!TextUtils.isEmpty(env) && (env.equalsIgnoreCase(ENVIRONMENT_CT))) {
            environment = ENVIRONMENT_CT;
        } else {
            environment = ENVIRONMENT_PROD;
        }
        new SessionManager(getContext()).setSelectedEnvironment(environment);
    }

    /**
     * Any exception is swallowed, including the NullPointerException raised before initialize, so
     * the caller is never told that clearing failed.
     */
    public void logout() {
        try {
            new SessionStorage(getContext()).clearSession();
        } catch (Exception e) {
        }
    }

    public String getEnvironment() {
        return new SessionManager(getContext()).getSelectedEnvironment();
    }

    /**
     * Returns null when reading fails for any reason, including before initialize, because the
     * exception from getContext is caught too.
     */
    public SessionData getStoredToken() {
        try {
            return new SessionManager(getContext()).getSession();
        } catch (Exception e) {
            return null;
        }
    }

    public AuthSession getConfig() {
        return config;
    }

    // The environment argument is ignored; the production environment is always stored.
    public void initialize(Context context, final String clientId, final String callbackUrlScheme,
                           final String environment) {
        AuthSession authSession = new AuthSession();
        authSession.setContext(context);
        authSession.setSignedIn(false);
        authSession.setClientId(clientId);
        // Each initialize generates a new state value, so every login attempt carries its own one
        // on the session.
        String state = AuthHelper.generateState();
        authSession.setState(state);
        authSession.setRedirectUri(callbackUrlScheme);
        this.config = authSession;
        storeEnvironment(ENVIRONMENT_PROD);
    }

    public void startLogin(Context context, final String clientId, final String callbackUrlScheme,
                           final String environment) {
        // Runs first so that config holds this context, client id, redirect URI and a new state
        // before the URL is built and opened.
        initialize(context, clientId, callbackUrlScheme, ENVIRONMENT_PROD);
        String authUrl = AuthUrlBuilder.buildAuthorizeUrl(context, clientId,
                callbackUrlScheme, ENVIRONMENT_PROD);
        if (AuthHelper.isMkAppInstalled(context)) {
            Intent authIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
            // CLEAR_TASK drops the existing task. The calling activity is finished only when
            // context is an Activity.
            authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(authIntent);
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
        } else{
            Intent intent = new Intent(context, WebViewActivity.class);
            // The URL reaches WebViewActivity only through the "web_view_url" extra.
            intent.putExtra("web_view_url", authUrl);
            context.startActivity(intent);
        }
    }

    public void fetchAccessTokenWithCode(String authCode, final CompletionCallback<AuthResult<SessionData>> callback) {
        AuthLogger.logMessage("getAccessTokenUsingCode called");
        // Needs initialize to have run. The result is handed to the callback unchanged, whether it
        // reports success or failure.
        TokenClient client = new TokenClient(getContext());
        client.loadAccessToken(authCode, result -> callback.onComplete(result));
    }

    public void fetchUserInfo(String accessToken, final CompletionCallback<AuthResult<String>> callback) {
        AuthLogger.logMessage("getUserInfoUsingAT called");
        TokenClient client = new TokenClient(getContext());
        client.loadUserInfo(accessToken, result -> callback.onComplete(result));
    }

    public void validateAccessToken(String accessToken, final CompletionCallback<AuthResult<Boolean>> callback) {
        AuthLogger.logMessage("isAccessTokenValid called");
        TokenClient client = new TokenClient(getContext());
        // Introspection yields a Boolean result, which is forwarded to the callback as is.
        client.introspect(accessToken, result -> callback.onComplete(result));
    }
}
