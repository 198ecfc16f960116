/*
 * Sends a web-call control message for the current engagement. The message type is fixed at
 * construction and setAction supplies the action. sendMessage either hands the text to an open
 * engage connection or posts it through the parent request with the five parameters from
 * addParams. A successful post is reported to the callback as a bare status-200 response.
 */
package com.ixnotec.chat;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.net.core.listener.RequestListener;

import com.ixnotec.chat.constants.MessageType;
import com.ixnotec.chat.response.BaseResponse;

import java.util.Map;

public class WebCallMessage extends com.ixnotec.chat.network.MessageRequest {

    public static final String WEBCALL_REQUEST = "webcallRequest";
    public static final String WEBCALL_CONNECTED = "webcallConnected";
    public static final String WEBCALL_RECONNECTED = "webcallReconnected";
    public static final String WEBCALL_ENDED = "webcallEnded";
    public static final String WEBCALL_ERROR = "webcallError";
    public static final String WC_LEFT = "wcLEFT";
    public static final String WC_DENIED = "wcDenied";
    public static final String WC_QUEUED = "wcQueued";


    public static final String CUSTOMER_LEFT_MESSAGE = "Customer left the call.";
    public static final String CUSTOMER_LOST_CONNECTION_MESSAGE = "Customer lost web socket connection.";

    private static final String SEQUENCE_NUMBER_KEY = "sequenceNumber";

    private static final String ACTION_KEY = "chat.webCall.action";
    /**
     * Sent as chat.webCall.action; it is null unless setAction was called before sending.
     */
    private String action;//sent when a new message is posted

    private boolean webCallActive = false;

    WebCallMessage() {
        message = MessageType.TYPE_CHAT_WEBCALL.getValue();
    }


    /**
     * Does not call the parent's addParams. The text comes from sessionId, which sendMessage sets,
     * and the sequence number is always -1.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("engagementID", getInstance().getEngagementID());
        params.put("messageText", sessionId);
        params.put("messageType", message);
        params.put(ACTION_KEY, action);
        params.put(SEQUENCE_NUMBER_KEY, "-1");
    }

    /**
     * message must not be null, since trim runs before the check. Blank text or a missing
     * engagement id sends nothing and calls neither listener. The parameter shadows the field
     * message, so the type set in the constructor stays in the field. When the engage connection
     * is open, the callback is never called.
     */
    void sendMessage(String message, final ResponseListener<BaseResponse> callback, final ErrorListener errorListener) {
        this.sessionId = message.trim();
        if ((this.sessionId != null) && !this.sessionId.isEmpty() && (getInstance().getEngagementID() != null)) {
            if (getInstance().getEngage() != null && getInstance().getEngage().isOpen()) {
                getInstance().getEngage().send(this.sessionId);
            } else {
                super.sendMessage(new RequestListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null){
                            BaseResponse base=new BaseResponse();
                            base.withStatusCode(200);
                            callback.onResponse(base);
                        }
                    }
                }, errorListener);
            }
        }
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setWebCallActive(boolean webCallActive) {
        this.webCallActive = webCallActive;
    }
}
