/*
 * Builds and sends the GET that opens a chat engagement, then keeps the shared chat singleton and
 * a session tracker in step with its result. start() and launch() set requestPending and either
 * send at once or authorize through connect() first; sendEngagement() checks the required fields,
 * writes routing IDs to the singleton and builds the query string, with appendParameters() adding
 * the optional values. While a request is pending, new messages go into pendingMessages. A reply
 * whose status is not "denied" stores the customer and engagement IDs and sends the queued
 * messages; any failure clears the flag and drops the queue.
 */
package com.ixnotec.chat.network;

import android.net.Uri;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.chat.request.model.Engagement;
import app.chat.request.model.RoutingInfo;
import app.chat.request.BusinessRuleEngine;
import app.logging.ChatLogger;
import app.chat.util.Utils;

import com.android.volley.toolbox.StringRequest;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.constants.DeviceType;
import com.ixnotec.chat.persistence.AppPreferences;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.TextResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses fill the protected fields before start(); siteId, agentGroupId, initialMessage,
 * businessUnitId and defaultBusinessRuleId must be non-empty or sendEngagement() throws.
 */
public abstract class EngagementRequest extends BaseRequest {


    protected DeviceType launchType;
    protected String siteId;
    protected boolean asyncEngagement;
    protected String agentGroupId;
    protected String businessRuleId;
    protected String initialMessage;
    protected String businessUnitId;
    protected String defaultBusinessRuleId;
    /**
     * Zero, like the other numeric options below, means "not set", so appendParameters() leaves
     * the parameter out.
     */
    protected long automatonId;
    protected String automatonFields;
    protected String opener;
    protected long pageId;
    protected long priority;
    protected long queueMessagingSpecId;
    protected double queueThreshold;
    protected String scriptId;
    protected String automatonDataMap;
    protected String launchData;
    /**
     * Each non-empty pair is sent as "key,value" pairs joined by ";" and also copied into the
     * tracker's routing info.
     */
    protected HashMap<String, String> agentAttributes;
    protected String businessRuleAttributes;


    protected ResponseListener<TextResponse> successListener;
    protected ErrorListener errorListener;


    private static final String engagementPath = "/engagementAPI/v2/customer/engagement";

    /**
     * True from the moment start() commits to sending until the reply, an error or a failed
     * validation resets it; while true, start() queues rather than sends.
     */
    private boolean requestPending;

    /**
     * Messages waiting for the engagement; they are sent through the singleton's sendText once the
     * reply is not "denied", and cleared on every failure path.
     */
    private ArrayList<String> pendingMessages = new ArrayList<>();

    /**
     * Records this engagement's IDs, times, device type and routing; it joins the rule engine's
     * history only after a successful start.
     */
    Engagement sessionTracker;

    /**
     * Registers this request as the singleton's current engagement, so each new instance replaces
     * the previous one there.
     */
    protected EngagementRequest() {
        super();
        getInstance().setEngage(this);
        sessionTracker = new Engagement();
    }

    private void registerTracker() {

        BusinessRuleEngine ruleEngine = BusinessRuleEngine.getInstance();
        // Without a session ID the tracker is kept only on this request and is not added to the
        // engagement history.
        if (ruleEngine.getSessionId() != null)
            ruleEngine.getProfile().getEngagementHistory().getEngagements().add(sessionTracker);
    }


    private void validateRequiredFields() {
        if (siteId.isEmpty() ||
                agentGroupId.isEmpty() ||
                initialMessage.isEmpty() ||
                businessUnitId.isEmpty() ||
                defaultBusinessRuleId.isEmpty()
        ) throw new IllegalArgumentException("Missing required fields.");
    }

    private void flushPendingMessages() {
        for (String message : pendingMessages) {
            getInstance().sendText(message);
        }
        pendingMessages.clear();
    }

    private void sendEngagement() {
        ChatLogger.logDebug("");
        try {
            // A failed check resets requestPending before rethrowing, so the exception reaches the
            // caller of start() and a later start() can try again instead of queueing forever.
            validateRequiredFields();
        } catch (RuntimeException e) {
            requestPending = false;
            throw e;
        }
        // Stored on the singleton before the request goes out, so these IDs are set even if the
        // engagement is later denied or fails.
        getInstance().setGroupID(agentGroupId);
        getInstance().setBusinessUnitID(businessUnitId);
        Uri.Builder uriBuilder = Uri.parse(getInstance().getApiUrl() + engagementPath)
                .buildUpon()
                .appendQueryParameter("siteID", siteId)
                .appendQueryParameter("businessUnitID", businessUnitId)
                .appendQueryParameter("agentGroupID", agentGroupId)
                .appendQueryParameter("InitialMessage", initialMessage)
                .appendQueryParameter("output", "JSON")
                .appendQueryParameter("launchType", launchType.getType());

        // Worked cases: with businessRuleId null or "" and default "D", only businessRuleID=D is
        // added; with businessRuleId "R", businessRuleID=R and launchPageMarker=R are both added
        // and the tracker records "R".
        String launchPageMarker = "businessRuleID";
        String businessRuleMarker = businessRuleId;
        if (businessRuleId == null || businessRuleId.isEmpty()) {
            businessRuleMarker = defaultBusinessRuleId;
        } else {
            uriBuilder.appendQueryParameter("businessRuleID", businessRuleId);
            sessionTracker.setBusinessRuleId(businessRuleId);
            launchPageMarker = "launchPageMarker";
        }
        uriBuilder.appendQueryParameter(launchPageMarker, businessRuleMarker);
        sessionTracker.getAgentGroupIds().add(agentGroupId);
        sessionTracker.getBusinessUnitIds().add(businessUnitId);
        appendParameters(uriBuilder);
        // Method 0 is Volley's GET, so every value travels in the query string built above.
        Request<String> engagementRequest = new StringRequest(0, uriBuilder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ChatLogger.logDebug("" + response);
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    TextResponse getTextResponse = new TextResponse();
                    getTextResponse.setText(jsonResponse.getString("status"));
                    getTextResponse.withStatusCode(200);
                    getTextResponse.setJsonSource(jsonResponse);
                    // Cleared before the callbacks run, so a success listener may call start() or
                    // sendQueued() again without its message being queued.
                    requestPending = false;

                    // Missing customerID or engagementID throws JSONException here, which turns
                    // the call into a 500 error and empties the queue.
                    if (!getTextResponse.getText().equals("denied")) {
                        getInstance().setCustomerID(jsonResponse.getString("customerID"));
                        getInstance().setEngagementID(jsonResponse.getString("engagementID"));
                        getInstance().setSiteID(siteId);
                        getInstance().setChatInProgress(true);
                        sessionTracker.setStartTime(System.currentTimeMillis());
                        sessionTracker.setEngagementId(jsonResponse.getString("engagementID"));
                        sessionTracker.setLastActivityTime(System.currentTimeMillis());
                        registerTracker();
                        NuanceChat.getInstance().clearLastGet();
                        getInstance().getMessageAPI().onEngagementStarted();
                    }
                    // Called for "denied" as well as accepted replies; the listener must check
                    // getText() to tell them apart.
                    if (successListener != null) // trigger initial callback
                        successListener.onResponse(getTextResponse);
                    // Flushing after the callback lets the listener see the engagement open before
                    // queued texts go out; on "denied" the queue is left as it is.
                    if (!getTextResponse.getText().equals("denied"))
                        flushPendingMessages();
                } catch (JSONException e) {
                    ChatLogger.logError(e.getMessage());
                    requestPending = false;
                    pendingMessages.clear();
                    if (errorListener != null)
                        errorListener.onErrorResponse(new BaseResponse().withStatusCode(500));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                ChatLogger.logDebug("" + (error != null && error.getMessage() != null ? error.getMessage() : ""));
                BaseResponse getErrorResponse = new BaseResponse();
                // No networkResponse means no HTTP reply arrived, which is reported as status 500.
                if (error.networkResponse != null) {

                    getErrorResponse.withStatusCode(error.networkResponse.statusCode);
                    ChatLogger.logDebug("" + getErrorResponse.getStatusCode());

                    if (getErrorResponse.getStatusCode() == 401) {
                        // A 401 clears the token service's stored access token.
                        getInstance().getTokenService().setAccessToken(null);
                    }
                } else {
                    getErrorResponse.withStatusCode(500);
                    ChatLogger.logDebug("" + 500);
                }
                if (errorListener != null) // trigger failure callback
                    errorListener.onErrorResponse(getErrorResponse);
                requestPending = false;
                pendingMessages.clear(); // did not hit if successful: will run in flushPendingMessages()
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + getInstance().getAuthToken());
                return headers;
            }
        };

        // Zero initial timeout, zero retries and a backoff multiplier of 1: a failed engagement
        // call is not repeated by Volley.
        engagementRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                0,
                0,
                1f));
        // The "CHAT_TAG" tag lets the queue cancel this request together with the other chat
        // requests.
        engagementRequest.setTag("CHAT_TAG");
        getInstance().getRequestQueue().add(engagementRequest);

    }

    /**
     * Sends the engagement request. While a request is pending, the initial
     * message is queued instead and sent as soon as the engagement is available.
     */
    public void start() {
        ChatLogger.logDebug("");
        // A second start() while one is in flight does not send again; it queues the current
        // initialMessage to be sent with sendText after the engagement opens.
        if (requestPending) {
            pendingMessages.add(initialMessage);
            return;
        }
        requestPending = true;
        // A present, unexpired token sends immediately; otherwise connect() authorizes first and
        // sendEngagement() runs from its success callback.
        if (getInstance().getAuthToken() != null && !getInstance().getTokenService().hasTokenExpired()) {
            ChatLogger.logDebug("getNuanInst().getAccessToken() != null && !getNuanInst().getTokenService().hasTokenExpired()");
            sendEngagement();
        } else {
            getInstance().connect(new ResponseListener<BaseResponse>() {
                private boolean loaded;

                @Override
                public void onResponse(BaseResponse response) {
                    ChatLogger.logDebug("getNuanInst().authorizeApplication(new OnSuccessListener<Response>() " + response.getRawJson());
                    ChatLogger.logDebug("loaded " + loaded);
                    if (loaded) // guard against the callback firing twice
                        return;
                    loaded = true;
                    sendEngagement();
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(BaseResponse response) {
                    ChatLogger.logDebug("" + response.getRawJson());
                    if (errorListener != null) // trigger failure callback
                        errorListener.onErrorResponse(response);
                    // A failed authorization ends the attempt: the flag is cleared so start() can
                    // run again, and queued messages are dropped.
                    requestPending = false;
                    pendingMessages.clear();
                }
            });
        }
    }


    /**
     * Starts the engagement with the first queued message as its initial message when none is
     * set; the other queued messages follow once it is open. While a request is pending the
     * messages just wait in the queue.
     */
    public void sendQueued() {
        if (requestPending)
            return;
        // Example: initialMessage empty and queue ["hi", "there"] starts with "hi" as the initial
        // message and sends "there" after the engagement opens.
        if ((initialMessage == null || initialMessage.isEmpty()) && !pendingMessages.isEmpty())
            initialMessage = pendingMessages.remove(0);
        start();
    }

    public void setInitialMessage(String firstMessage) {
        this.initialMessage = firstMessage;
    }

    /**
     * Launch the chat session with the values set on this request.
     *
     * @param successListener Success response, or null
     * @param errorListener   Error response, or null
     */
    public void launch(final ResponseListener<TextResponse> successListener, final ErrorListener errorListener) {
        // Listeners are stored on the instance, so they replace any set earlier and stay in force
        // for later start() calls until clearListeners().
        this.successListener = successListener;
        this.errorListener = errorListener;
        start();
    }

    /**
     * Messages are queued and automatically sent as soon as an engagement is available.
     *
     * @param userMessage Message to be sent on engagement.
     */
    public void queueMessage(String userMessage) {
        // Adds without sending; the queue is flushed only by a later successful engagement, so
        // sendQueued() or start() must still be called.
        pendingMessages.add(userMessage);
    }

    protected void appendParameters(Uri.Builder buildUpon) {

        ChatLogger.logDebug("");
        // The automaton values, including the NinaVars JSON, are sent only when an automaton ID is
        // set.
        if (automatonId != 0) {
            buildUpon.appendQueryParameter("automatonID", Long.toString(automatonId));
            if (automatonFields != null) {
                buildUpon.appendQueryParameter("automatonFields", automatonFields);
            }
            JSONObject automatonJson = new JSONObject();
            try {
                JSONObject addNina = Utils.createNinaVars();
                // Only null falls back to the default here, while sendEngagement() also treats ""
                // as missing; with businessRuleId "" NinaVars carries an empty businessRuleID.
                addNina.put("businessRuleID",businessRuleId == null ? defaultBusinessRuleId : businessRuleId);
                addNina.put("businessUnitID", businessUnitId);
                addNina.put("DeviceType", "Android_" + Build.VERSION.RELEASE + " " + Utils.getDeviceName());
                automatonJson.put("NinaVars", addNina);

            } catch (JSONException e) {
            }

            // If a put above throws, the JSON exception is swallowed and the NinaVars object is
            // sent as built so far.
            buildUpon.appendQueryParameter("virtualAgent.NinaVars", automatonJson.toString());
        }

        if (opener != null && !opener.isEmpty()) {
            buildUpon.appendQueryParameter("opener", opener);
        }

        if (pageId != 0) {
            buildUpon.appendQueryParameter("pageID", Long.toString(pageId));
        }

        if (priority != 0) {
            buildUpon.appendQueryParameter("priority", Long.toString(priority));
        }

        if (queueMessagingSpecId != 0) {
            buildUpon.appendQueryParameter("queueMessagingSpecID", Long.toString(queueMessagingSpecId));
        }

        if (queueThreshold != 0) {
            buildUpon.appendQueryParameter("queueThreshold", Double.toString(queueThreshold));
        }

        if (scriptId != null && !scriptId.isEmpty()) {
            buildUpon.appendQueryParameter("scriptID", scriptId);
        }

        if (automatonDataMap != null) {
            buildUpon.appendQueryParameter("automatonDataMap", automatonDataMap);
        }

        if (getInstance().getCustomerName() != null) {
            buildUpon.appendQueryParameter("customerName", getInstance().getCustomerName());
        }

        // Always sent, and the same value is stored on the tracker.
        buildUpon.appendQueryParameter("deviceType", "Android_" + Build.VERSION.RELEASE);
        sessionTracker.setDeviceType("Android_" + Build.VERSION.RELEASE);
        if (agentAttributes != null) {
            // Example: {"lang":"en","tier":""} gives "lang,en", since empty values are skipped;
            // the index counts only written pairs so no leading ";" appears. HashMap order decides
            // the order of pairs.
            StringBuilder builder = new StringBuilder();
            int index = 0;
            RoutingInfo ats = sessionTracker.getRoutingInfo();
            // The routing info is created on first use so attributes from this call are added to
            // an existing one rather than replacing it.
            if (ats == null) {
                ats = new RoutingInfo();
                sessionTracker.setRoutingInfo(ats);
            }
            for (Map.Entry<String, String> entry : agentAttributes.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    if (index > 0)
                        builder.append(";");
                    builder.append(entry.getKey());
                    builder.append(",");
                    builder.append(entry.getValue());
                    ats.addAttribute(entry.getKey(),entry.getValue());
                    index++;
                }

            }
            buildUpon.appendQueryParameter("agentAttributes", builder.toString());
        }

        if (businessRuleAttributes != null) {
            buildUpon.appendQueryParameter("businessRuleAttributes", businessRuleAttributes);
        }

        final NuanceChat instance = NuanceChat.getInstance();
        // Set from an earlier successful engagement; passing it identifies the same customer on a
        // new engagement.
        if (instance.getCustomerID() != null)
            buildUpon.appendQueryParameter("customerID", instance.getCustomerID());

        // The push token, persistent IDs and session ID are sent only for asynchronous
        // engagements.
        if (asyncEngagement) {
            buildUpon.appendQueryParameter("isAsyncEngagement", "true");
            String token = instance.getFcmToken();
            if (token != null)
                buildUpon.appendQueryParameter("pushNotificationDeviceID", token);

            HashMap<String, String> ids = BusinessRuleEngine.getInstance().getUniqueIds();
            if (ids != null && ids.size() > 0) {

                // Joins every unique ID as "key,value" with ";" between pairs; unlike agent
                // attributes, empty values are kept.
                StringBuilder builder = new StringBuilder();
                int index = 0;
                for (Map.Entry<String, String> entry : ids.entrySet()) {
                    if (index > 0)
                        builder.append(";");
                    builder.append(entry.getKey());
                    builder.append(",");
                    builder.append(entry.getValue());
                    index++;
                }

                buildUpon.appendQueryParameter("persistentCustomerId", builder.toString());
            }
            if (BusinessRuleEngine.getInstance().getSessionId() != null)
                buildUpon.appendQueryParameter("initialCustomerID", BusinessRuleEngine.getInstance().getSessionId());
        }
    }

    public void clearListeners() {
        this.successListener = null;
        this.errorListener = null;
    }

    public boolean isRequestPending() {
        return requestPending;
    }

    public void setOpener(String opener) {
        this.opener = opener;
    }

    /**
     * Null arguments leave the current values in place, so either can be supplied alone before
     * start().
     */
    public void startWithOpener(String initialMessage, String opener) {
        if (initialMessage != null)
            this.initialMessage = initialMessage;
        if (opener != null)
            this.opener = opener;
        start();
    }
}
