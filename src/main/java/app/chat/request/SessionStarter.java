/*
 * Starts a visit session for the app. Each call records a new Visit in the shared profile, and
 * when no session id is held yet it posts a JSON body to the start-session endpoint. startSession
 * stores viewId and applicationId in fields first so getBody can include them. The response
 * supplies the customer id and session id, which are kept for later calls and requests.
 */
package app.chat.request;

import android.net.Uri;
import android.os.Build;

import app.net.core.Callbacks;
import app.chat.request.model.Profile;
import app.chat.request.model.Visit;
import app.content.util.Utils;
import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.ixnotec.chat.R;
import com.ixnotec.chat.network.PostRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionStarter extends PostRequest {
    private static final String START_SESSION_PATH = "/tagserver/v1/dataCollection/startSession";
    String applicationId;
    String viewId;

    /**
     * Every startSession call counts as a visit, even when a session already exists. The visit is
     * appended and frequency rises by one, for example from 3 to 4.
     */
    private Visit newVisitRecord() {
        Visit v = new Visit();
        // The release keeps its dots here, for example Android_12.1, while getBody sends
        // Android_12_1.
        v.setOs("Android_" + Build.VERSION.RELEASE);
        v.setDeviceType(Utils.getDeviceModel());
        v.setStartDate(System.currentTimeMillis());
        v.setLastUpdatedDate(System.currentTimeMillis());
        Profile p = BusinessRuleEngine.getInstance().getProfile();
        p.getVisitContainer().getVisits().add(v);
        p.getGenInfo().setFrequency(p.getGenInfo().getFrequency() + 1);

        return v;
    }

    private String getDeviceType() {
        // Chooses Tablet or Phone from the isTablet boolean resource.
        return getInstance().getContext().getResources().getBoolean(R.bool.isTablet) ? "Tablet" : "Phone";
    }

    @Override
    protected String getContentType() {
        return "application/json";
    }

    /**
     * Both overrides are left empty. The customer id and every other field travel in the JSON body
     * from getBody.
     */
    @Override
    protected void appendCustomerId(Uri.Builder builder) {
    }
    @Override
    protected void addParams(Map<String, String> params) {
    }

    @Override
    protected byte[] getBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("siteID", getInstance().getSiteId());
            if(getInstance().getTcCustomerId() != null) {
                body.put("tcCustomerID", getInstance().getTcCustomerId());
            }
            body.put("OS", "Android_" + Build.VERSION.RELEASE.replace(".", "_"));
            body.put("deviceType", Utils.getDeviceModel());
            String sessionId = BusinessRuleEngine.getInstance().getSessionId();
            if (sessionId != null) {
                body.put("sessionID", sessionId);
            }
            if (viewId != null && !viewId.isEmpty()) {
                body.put("viewID", viewId);
            }
            if (applicationId != null && !applicationId.isEmpty()) {
                body.put("applicationID", applicationId);
            }
            // Each unique id is sent as a visitor attribute marked as an external customer id. The
            // attributes key is left out when there are none.
            JSONArray ids = new JSONArray();
            for (Map.Entry<String, String> entry : BusinessRuleEngine.getInstance().getUniqueIds().entrySet()) {
                JSONObject id = new JSONObject();
                id.put("name", entry.getKey());
                id.put("value", entry.getValue());
                id.put("attributeType", "visitorAttribute");
                id.put("externalCustomerID", "yes");
                ids.put(id);
            }
            if (ids.length() > 0) {
                body.put("attributes", ids);
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the fields put so far are still sent.
            android.util.Log.e("Acme Vistor Profile", e.getMessage());
        }

        // getBytes encodes with the platform default charset.
        return body.toString().getBytes();
    }

    public void startSession(final String viewId,
                             final String applicationId,
                             final ResponseListener<BaseResponse> listener,
                             final ErrorListener errorListener) {
        Visit visit = newVisitRecord();
        // The fields are set before the session check so that getBody sees this call's values.
        this.viewId = viewId;
        this.applicationId = applicationId;
        // When a session id is already held, the caller gets 200 at once and no request is made.
        // The visit just recorded gets no session id.
        if (BusinessRuleEngine.getInstance().getSessionId() != null) {
            BaseResponse response = new BaseResponse();
            response.withStatusCode(200);
            listener.onResponse(response);
            return;
        }

        String uri = getInstance().getUrlBuilder().append(START_SESSION_PATH).toString();
        ensureAuthorized(uri, new Callbacks.Listener<String>() {

            @Override
            public void onResponse(String response) {
                BaseResponse resp = new BaseResponse();

                try {
                    JSONObject body = new JSONObject(response);
                    // Both tcCustomerId and sessionId must be present, since getString throws
                    // JSONException for a missing key and that is reported as 500. If only
                    // sessionId is missing, the customer id has already been stored.
                    SessionStarter.this.getInstance().setTcCustomerId(body.getString("tcCustomerId"));
                    String sessionId = body.getString("sessionId");
                    BusinessRuleEngine.getInstance().setSessionId(sessionId);
                    visit.setSessionId(sessionId);
                    long timestamp = System.currentTimeMillis();
                    // The visit's start and update times are restamped to the moment the session
                    // id arrived.
                    visit.setStartDate(timestamp);
                    visit.setLastUpdatedDate(timestamp);
                    resp.withStatusCode(200);
                    listener.onResponse(resp);
                } catch (JSONException ex) {
                    android.util.Log.e("Acme ProfileAPI", ex.getMessage());
                    resp.withStatusCode(500);
                    if (errorListener != null) {
                        errorListener.onErrorResponse(resp);
                    }
                }
            }
        }, errorListener);
    }
}
