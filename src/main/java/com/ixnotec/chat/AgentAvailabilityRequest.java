/*
 * Collects the site, business unit, agent group, an optional queue threshold and agent attributes
 * through its builder, and turns them into query parameters in appendParams. execute checks the
 * three ids, then hands the availability path and a response handler to the inherited requestPath.
 * The handler parses the text reply into a ChatStateResponse for the success listener; a reply it
 * cannot parse becomes a BaseResponse with status 500 for the error listener, which is also passed
 * to requestPath. Fields are fixed when the request is built, so every setter call must come
 * before build or sendRequest.
 */
package com.ixnotec.chat;

import android.net.Uri;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.logging.ChatLogger;

import com.android.volley.Response;
import com.ixnotec.chat.network.QueryRequest;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.ChatStateResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether agents of a group can take a chat. The answer is a ChatStateResponse whose title is
 * "online", "busy" or "offline", with the group's enabled and visible flags.
 */
public class AgentAvailabilityRequest extends QueryRequest {

    private static final String AVAILABILITY_PATH = "/engagementAPI/v2/customer/agentAvailability";

    private final String siteId;
    private final String businessUnitId;
    private final String agentGroupId;
    private final double queueThreshold;
    private final HashMap<String, String> agentAttributes;
    private final ResponseListener<ChatStateResponse> successListener;
    private final ErrorListener errorListener;

    /**
     * The attributes map is taken by reference from the builder, not copied.
     */
    private AgentAvailabilityRequest(AgentAvailabilityBuilder builder) {
        siteId = builder.siteId;
        businessUnitId = builder.businessUnitId;
        agentGroupId = builder.agentGroupId;
        queueThreshold = builder.queueThreshold;
        agentAttributes = builder.agentAttributes;
        successListener = builder.successListener;
        errorListener = builder.errorListener;
    }

    public static AgentAvailabilityBuilder builder() {
        return new AgentAvailabilityBuilder();
    }

    @Override
    protected void appendParams(Uri.Builder uriBuilder) {
        // The three id parameters are appended even when null, because this method does not check
        // them; only execute does.
        uriBuilder.appendQueryParameter("siteID", siteId)
                .appendQueryParameter("businessUnitID", businessUnitId)
                .appendQueryParameter("agentGroupID", agentGroupId);
        // A threshold of 0, which is the builder's default, leaves the parameter out; 2.5 is sent
        // as "2.5" by Double.toString.
        if (queueThreshold != 0) {
            uriBuilder.appendQueryParameter("queueThreshold", Double.toString(queueThreshold));
        }
        // Same "key,value;key,value" form as the engagement request's agentAttributes.
        if (agentAttributes != null && !agentAttributes.isEmpty()) {
            // A separator goes before every entry except the first, so
            // {"skill":"billing","lang":"en"} gives "skill,billing;lang,en". The order follows
            // HashMap iteration, which is unspecified.
            StringBuilder attributes = new StringBuilder();
            for (Map.Entry<String, String> entry : agentAttributes.entrySet()) {
                if (attributes.length() > 0)
                    attributes.append(";");
                attributes.append(entry.getKey()).append(",").append(entry.getValue());
            }
            uriBuilder.appendQueryParameter("agentAttributes", attributes.toString());
        }
        // Always appended last, asking for the JSON body that onResponse parses.
        uriBuilder.appendQueryParameter("output", "JSON");
    }

    /**
     * Sends the request; the site, business unit and agent group must be set.
     */
    public void execute() throws UnsupportedEncodingException {
        // The check runs here and not in build, so an incomplete request can be built but throws
        // IllegalArgumentException from execute before requestPath is called.
        if (siteId == null || businessUnitId == null || agentGroupId == null) {
            throw new IllegalArgumentException("Missing required fields.");
        }
        requestPath(AVAILABILITY_PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not JSON, or that lacks title, enabled or visible, or holds
                    // one of them in an unusable type, throws JSONException and reaches the catch.
                    JSONObject json = new JSONObject(response);
                    ChatStateResponse state = new ChatStateResponse();
                    state.setTitle(json.getString("title"));
                    state.setEnabled(json.getBoolean("enabled"));
                    state.setVisible(json.getBoolean("visible"));
                    state.setJsonSource(json);
                    // Status 200 is set here because this listener receives only the body string,
                    // with no status.
                    state.withStatusCode(200);
                    // Null listeners are allowed; the reply is then parsed and dropped.
                    if (successListener != null)
                        successListener.onResponse(state);
                } catch (JSONException e) {
                    ChatLogger.logError(e.getMessage());
                    if (errorListener != null)
                        errorListener.onErrorResponse(new BaseResponse().withStatusCode(500));
                }
            }
        }, errorListener);
    }

    /**
     * Takes its values under two sets of names: d/c/b/o/n/sendRequest and the setters/build.
     */
    public static class AgentAvailabilityBuilder {
        private String siteId;
        private String businessUnitId;
        private String agentGroupId;
        /**
         * Left at 0 unless set, which keeps queueThreshold out of the query.
         */
        private double queueThreshold;
        /**
         * Null or empty keeps agentAttributes out of the query.
         */
        private HashMap<String, String> agentAttributes;
        private ResponseListener<ChatStateResponse> successListener;
        private ErrorListener errorListener;

        public AgentAvailabilityBuilder setSiteId(String siteId) {
            this.siteId = siteId;
            return this;
        }

        public AgentAvailabilityBuilder setBusinessUnitId(String businessUnitId) {
            this.businessUnitId = businessUnitId;
            return this;
        }

        public AgentAvailabilityBuilder setAgentGroupId(String agentGroupId) {
            this.agentGroupId = agentGroupId;
            return this;
        }

        public AgentAvailabilityBuilder setQueueThreshold(double queueThreshold) {
            this.queueThreshold = queueThreshold;
            return this;
        }

        public AgentAvailabilityBuilder setAgentAttributes(HashMap<String, String> agentAttributes) {
            this.agentAttributes = agentAttributes;
            return this;
        }

        public AgentAvailabilityBuilder setSuccessListener(ResponseListener<ChatStateResponse> successListener) {
            this.successListener = successListener;
            return this;
        }

        public AgentAvailabilityBuilder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        /**
         * Does no validation; missing ids only surface when execute is called.
         */
        public AgentAvailabilityRequest build() {
            return new AgentAvailabilityRequest(this);
        }

        /**
         * d, c, b, o and n delegate to setSiteId, setBusinessUnitId, setAgentGroupId,
         * setSuccessListener and setErrorListener; the threshold and the attributes have no short
         * form.
         */
        public AgentAvailabilityBuilder d(String siteId) {
            return setSiteId(siteId);
        }

        public AgentAvailabilityBuilder c(String businessUnitId) {
            return setBusinessUnitId(businessUnitId);
        }

        public AgentAvailabilityBuilder b(String agentGroupId) {
            return setAgentGroupId(agentGroupId);
        }

        public AgentAvailabilityBuilder o(ResponseListener<ChatStateResponse> successListener) {
            return setSuccessListener(successListener);
        }

        public AgentAvailabilityBuilder n(ErrorListener errorListener) {
            return setErrorListener(errorListener);
        }

        /**
         * Only builds the request, like build; nothing goes out until execute is called on the
         * result.
         */
        public AgentAvailabilityRequest sendRequest() {
            return build();
        }
    }
}
