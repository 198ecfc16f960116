/*
 * Runs three HTTP calls against the identity server on AsyncTask background threads: exchanging an
 * authorization code for tokens, fetching user info with an access token, and checking whether a
 * token is accepted. Each public method stores its input and callback in instance fields, then
 * starts a task whose doInBackground reads those fields and whose onPostExecute, on the main
 * thread, wraps the outcome in an AuthResult and calls the stored callback. The server URL depends
 * on the environment stored through SessionManager, and the "CT" environment leaves it empty so
 * the request fails. A successful token exchange is saved through SessionManager before its
 * callback fires.
 */
package app.auth.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import auth.sdk.AuthManager;
import app.auth.config.PrefKeys;
import app.auth.session.AuthSession;
import app.auth.session2.AuthResult;
import app.auth.session2.CompletionCallback;
import app.auth.session2.SessionData;
import app.auth.storage.SessionManager;
import app.auth.storage.SessionStorage;
import app.auth.util.AuthHelper;
import app.auth.util.AuthLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenClient {
    /**
     * Used to build a SessionManager for the environment lookup and for saving the session; the
     * tasks reach it through getContext().
     */
    private Context context;
    /**
     * These inputs and callbacks are shared by every call of the same kind, so a second call made
     * before an earlier task runs replaces the code, token or callback that the earlier task will
     * read.
     */
    private String authCode;
    private CompletionCallback<AuthResult<SessionData>> tokenCallback;
    private CompletionCallback<AuthResult<String>> userInfoCallback;
    private CompletionCallback<AuthResult<Boolean>> signedInCallback;
    private String accessToken;
    private String introspectAccessToken;

    public TokenClient(Context context) {
        this.context = context;
    }

    /**
     * Decodes with the URL-safe alphabet ('-' and '_' in place of '+' and '/') and reads the
     * resulting bytes as UTF-8.
     */
    private static String decodeBase64(String data) throws UnsupportedEncodingException {
        byte[] decodedBytes = Base64.decode(data, Base64.URL_SAFE);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    /**
     * Runs from each task's finally block so the reader and connection are released on error paths
     * too; closing a reader that was already closed normally does nothing, and an IOException from
     * close is dropped so it cannot replace the task's result.
     */
    private static void closeQuietly(BufferedReader br, HttpURLConnection conn) {
        if (br != null) {
            try {
                br.close();
            } catch (IOException ignored) {
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Builds a new SessionManager on the stored context for each save; called only from TokenTask,
     * after the response has passed every error check.
     */
    private void saveSession(SessionData session) {
        AuthLogger.logMessage("response: saveSessionData : ");
        SessionManager sessionManager = new SessionManager(getContext());
        sessionManager.saveSession(session);
    }

    /**
     * Records the code and callback in fields, then starts TokenTask; AsyncTask.execute must be
     * invoked on the main thread.
     */
    public void loadAccessToken(String code, CompletionCallback<AuthResult<SessionData>> completionCallback) {
        tokenCallback = completionCallback;
        authCode = code;
        TokenTask tokenTask = new TokenTask();
        tokenTask.execute();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Follows the same pattern as loadAccessToken: the token goes into accessToken, and
     * UserInfoTask sends it as a Bearer header.
     */
    public void loadUserInfo(String aTToken, CompletionCallback<AuthResult<String>> completionCallback) {
        userInfoCallback = completionCallback;
        accessToken = aTToken;
        UserInfoTask userInfoTask = new UserInfoTask();
        userInfoTask.execute();
    }

    /**
     * The callback receives true only when the userinfo endpoint answers this token with a status
     * from 200 to 399; the response body is only logged.
     */
    public void introspect(String introSpectATToken, CompletionCallback<AuthResult<Boolean>> completionCallback) {
        signedInCallback = completionCallback;
        introspectAccessToken = introSpectATToken;
        IntrospectTask introspectTask = new IntrospectTask();
        introspectTask.execute();
    }

    /**
     * Judges a token by whether the userinfo endpoint accepts it; any exception, including the one
     * raised for an empty base URL, yields false.
     */
    private class IntrospectTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            URL url;
            HttpURLConnection conn = null;
            BufferedReader br = null;
            Boolean isSuccess = false;
            try {
                AuthLogger.logMessage("introspectTask async task called : ");
                AuthLogger.logMessage("introspectTask async task called : introSpectAT : <redacted>");
                String baseUrl = "";
                SessionManager sessionManager = new SessionManager(getContext());
                String selectedEnv = sessionManager.getSelectedEnvironment();
                // Any environment other than "CT" (compared case-insensitively) gets the server
                // URL; for "CT" baseUrl stays empty, new URL("") throws MalformedURLException and
                // the catch returns false. A null environment throws here as well.
                if (!(selectedEnv.equalsIgnoreCase("CT"))) {
                    baseUrl = AuthHelper.serverUrl("https://oidc.idp.example/mga/sps/oauth/oauth20/userinfo");
                }
                url = new URL(baseUrl);
                AuthLogger.logMessage("introspectTask : url :  " + url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Authorization", "Bearer " + introspectAccessToken);
                conn.connect();
                AuthLogger.logMessage("introspectTask responseCode : " + conn.getResponseCode());
                // Statuses from 200 to 399 count as success; for example, a 401 reads the error
                // stream and leaves isSuccess false.
                if (200 <= conn.getResponseCode() && conn.getResponseCode() <= 399) {
                    isSuccess = true;
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                } else {
                    br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                }
                String line;
                StringBuffer sb = new StringBuffer();
                // The body is read only so it can be logged, with its lines joined without
                // separators.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                AuthLogger.logMessage("introspectTask : response: sb.toString() : " + sb);
            } catch (Exception e) {
                AuthLogger.logMessage("introspectTask response: Exception : " + e);
                // Returning from the catch still runs the finally block before the value is
                // delivered.
                return false;
            } finally {
                closeQuietly(br, conn);
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // When no callback is set, the result is dropped without notice.
            if (signedInCallback != null) {
                AuthResult<Boolean> successState = new AuthResult<Boolean>(result);
                signedInCallback.onComplete(successState);
            }

        }
    }

    /**
     * Returns the raw response body as a string; the failed flag tells onPostExecute whether that
     * string is an exception message instead.
     */
    private class UserInfoTask extends AsyncTask<Void, Void, String> {
        private boolean failed;

        @Override
        protected String doInBackground(Void... voids) {
            URL url;
            HttpURLConnection conn = null;
            StringBuffer sb;
            BufferedReader br = null;
            String line;
            try {
                AuthLogger.logMessage("loadUserInfoUsingATTask async task called : ");
                AuthLogger.logMessage("loadUserInfoUsingATTask async task called : accessToken : <redacted>");
                String baseUrl = "";
                SessionManager sessionManager = new SessionManager(getContext());
                String selectedEnv = sessionManager.getSelectedEnvironment();
                // Same environment rule as IntrospectTask: "CT" leaves the URL empty, and the
                // resulting exception becomes a failed result.
                if (!(selectedEnv.equalsIgnoreCase("CT"))) {
                    baseUrl = AuthHelper.serverUrl("https://oidc.idp.example/mga/sps/oauth/oauth20/userinfo");
                }
                url = new URL(baseUrl);
                AuthLogger.logMessage("loadUserInfoUsingATTask : url :  " + url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Authorization", "Bearer " + accessToken);
                conn.connect();
                AuthLogger.logMessage("loadUserInfoUsingATTask responseCode : " + conn.getResponseCode());

                // Unlike introspection, a status outside 200 to 399 does not count as failure
                // here: the error body is returned and delivered as a successful AuthResult.
                if (200 <= conn.getResponseCode() && conn.getResponseCode() <= 399) {
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                } else {
                    br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                }
                sb = new StringBuffer();
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                AuthLogger.logMessage("loadUserInfoUsingATTask : response: sb.toString() : " + sb);

            } catch (Exception e) {
                AuthLogger.logMessage("loadUserInfoUsingATTask response: Exception : " + e.getMessage());
                // failed is written on the background thread and read in onPostExecute, which runs
                // only after doInBackground has returned.
                failed = true;
                return (e.getMessage());
            } finally {
                closeQuietly(br, conn);
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (userInfoCallback != null) {
                if (failed) {
                    // A failure is reported as an AuthResult built from "Exception::" and the
                    // exception message, which may be null.
                    userInfoCallback.onComplete(new AuthResult<String>("Exception::", result));
                    return;
                }
                AuthResult<String> successState = new AuthResult<String>(result);
                userInfoCallback.onComplete(successState);
            }
        }
    }

    /**
     * Posts the authorization-code grant and returns either the response body or a string
     * beginning "Exception::--", which onPostExecute splits apart.
     */
    private class TokenTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            URL url;
            HttpURLConnection conn = null;
            StringBuffer sb;
            BufferedReader br = null;
            OutputStreamWriter out;
            String line, tokenEndpointParam;
            try {
                AuthLogger.logMessage("loadAccessTokenTask async task called : code : <redacted>");
                String baseUrl = "";
                SessionManager sessionManager = new SessionManager(getContext());
                String selectedEnv = sessionManager.getSelectedEnvironment();
                // For "CT" the URL stays empty and the thrown exception comes back as an
                // "Exception::--" result.
                if (!(selectedEnv.equalsIgnoreCase("CT"))) {
                    baseUrl = AuthHelper.serverUrl("https://oidc.idp.example/mga/sps/oauth/oauth20/token");
                }
                url = new URL(baseUrl);
                AuthLogger.logMessage("loadAccessTokenTask : url :  " + url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // connect() opens the connection before the body is written; the later
                // getResponseCode() call is what reads the server's reply.
                conn.connect();

                AuthSession sessionConfig = AuthManager.getInstance().getConfig();
                // The verifier is read from SessionStorage under CODE_VERIFIER_KEY and has to
                // match the challenge sent with the authorize request; client id and redirect URI
                // come from the AuthManager config.
                String code_verifier = SessionStorage.readString(PrefKeys.CODE_VERIFIER_KEY);
                // Each value goes through AuthHelper.urlEncode, giving a body shaped like
                // code=…&grant_type=authorization_code&client_id=…&redirect_uri=…&code_verifier=….
                tokenEndpointParam = "code=" + AuthHelper.urlEncode(authCode) + "&grant_type=authorization_code&client_id=" + AuthHelper.urlEncode(sessionConfig.getClientId()) + "&redirect_uri=" + AuthHelper.urlEncode(sessionConfig.getRedirectUri()) + "&code_verifier=" + AuthHelper.urlEncode(code_verifier);
                AuthLogger.logMessage("loadAccessTokenTask : post data :  <redacted>");
                AuthLogger.logMessage("loadAccessTokenTask : code_verifier : <redacted>");
                // OutputStreamWriter created without a charset writes in the platform default
                // encoding.
                out = new OutputStreamWriter(conn.getOutputStream());
                out.write(tokenEndpointParam);
                out.close();

                AuthLogger.logMessage("loadAccessTokenTask responseCode : " + conn.getResponseCode());

                if (200 <= conn.getResponseCode() && conn.getResponseCode() <= 399) {
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                } else {
                    br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                }
                sb = new StringBuffer();
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                AuthLogger.logMessage("loadAccessTokenTask : response: sb.toString() : <redacted>");

            } catch (Exception e) {
                AuthLogger.logMessage("loadAccessTokenTask response: Exception : " + e.toString());
                return "Exception::--" + e.getMessage();
            } finally {
                closeQuietly(br, conn);
            }
            // sb is assigned on every path that reaches this return, because any throw before the
            // assignment leaves through the catch instead.
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (tokenCallback != null) {

                // Checks run in this order: a caught exception, then any body containing "error",
                // then a parse into SessionData; a null result skips the first two checks and goes
                // straight to SessionData.fromJson.
                if ((result != null) && (result.contains("Exception::"))) {
                    // doInBackground reports failures as "Exception::--<message>"
                    String[] parts = result.split("--");
                    AuthResult<SessionData> errorState = new AuthResult<SessionData>(parts[0], parts[1]);
                    tokenCallback.onComplete(errorState);
                } else if ((result != null) && result.contains("error")) {
                    String error_description;
                    String error;
                    JSONObject errObj;
                    try {
                        errObj = new JSONObject(result);
                        error_description = errObj.getString("error_description");
                        error = errObj.getString("error");

                        AuthLogger.logMessage("error_description = " + error_description);
                        AuthLogger.logMessage("error = " + error);

                        AuthResult<SessionData> errorState = new AuthResult<SessionData>(error_description, error);
                        tokenCallback.onComplete(errorState);

                    } catch (JSONException e) {
                        AuthLogger.logMessage(" Exception : " + e.getMessage());
                        AuthResult<SessionData> errorState = new AuthResult<SessionData>("Exception::", e.getMessage());
                        tokenCallback.onComplete(errorState);
                    }

                } else {
                    // A body without an "error" substring can still carry an error in
                    // SessionData's own error field; that case is reported with "Exception::" and
                    // nothing is saved.
                    SessionData session = SessionData.fromJson(result);
                    if (session.getError() != null && !session.getError().isEmpty()) {
                        AuthResult<SessionData> errorState = new AuthResult<SessionData>("Exception::", session.getError());
                        tokenCallback.onComplete(errorState);
                        return;
                    }
                    // Saving happens before the success callback is invoked.
                    saveSession(session);
                    AuthResult<SessionData> tokenResult = new AuthResult<SessionData>(session);
                    tokenCallback.onComplete(tokenResult);
                }
            }
        }
    }
}
