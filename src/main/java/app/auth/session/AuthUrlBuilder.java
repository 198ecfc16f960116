/*
 * Builds the authorization-request URL used for sign-in: it asks AuthHelper for a state, a nonce
 * and an S256 code challenge, picks the authorize endpoint from the region and appends the OAuth
 * query parameters.
 */
package app.auth.session;

import android.content.Context;

import auth.sdk.AuthManager;
import app.auth.util.AuthHelper;
import app.auth.util.AuthLogger;

public class AuthUrlBuilder {
    public static String buildAuthorizeUrl(Context context, String clientId, String redirectUri, String region) {
        String clientStateParam = "";
        String clientNonceParam = "";
        String codeChallengeValue = "";
        AuthManager authManager = AuthManager.getInstance();
        // If AuthManager has no instance, state, nonce and challenge stay empty strings and are
        // still appended, for example "&state=&nonce=".
        if (null != authManager) {
            clientStateParam = AuthHelper.generateState();
            clientNonceParam = AuthHelper.generateNonce();
            codeChallengeValue = AuthHelper.createCodeChallenge(context);
        }
        AuthLogger.logMessage("clientStateParam: " + clientStateParam);
        AuthLogger.logMessage("clientNonceParam: " + clientNonceParam);
        AuthLogger.logMessage("code_challenge: " + codeChallengeValue);
        // The "CT" environment has no authorize endpoint configured
        String Web_View_URL = "";
        if (!region.equalsIgnoreCase("CT")) {
            Web_View_URL = AuthHelper.serverUrl("https://oidc.idp.example/mga2/sps/oauth/oauth20/authorize");
        }
        // Only redirectUri goes through urlEncode; clientId, state, nonce and the challenge are
        // inserted as they are. For region "CT" the result is just the query string, beginning
        // "?response_type=code".
        String URL = Web_View_URL + "?response_type=code&client_id=" +
                clientId +
                "&redirect_uri=" + AuthHelper.urlEncode(redirectUri) +
                "&scope=openid+profile+email&state=" + clientStateParam + "&nonce=" + clientNonceParam +
                "&code_challenge_method=S256&code_challenge=" + codeChallengeValue;
        return URL;
    }
}
