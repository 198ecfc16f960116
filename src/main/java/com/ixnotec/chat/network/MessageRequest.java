/*
 * Base for requests that POST to the customer message endpoint: subclasses hold the message and
 * session ID and fill the body in addParams, and sendMessage() hands the full URL to
 * PostRequest.sendRequest(), which reports an error when no engagement exists.
 */
package com.ixnotec.chat.network;

import app.content.listener.ErrorListener;
import com.android.volley.Response;

import java.util.Map;

/**
 * Common base for POSTs to the {@code /customer/message} endpoint.
 */
public abstract class MessageRequest extends PostRequest {

    protected String message;
    protected String sessionId;
    private static final String messagePath = "/engagementAPI/v2/customer/message";

    @Override
    protected abstract void addParams(Map<String, String> params);

    protected String getMessage() {
        return message;
    }

    /**
     * The URL is rebuilt from the singleton's current API URL on each send.
     */
    protected void sendMessage(Response.Listener<String> successListener, ErrorListener errorListener) {
        super.sendRequest(getInstance().getApiUrl() + messagePath, successListener, errorListener);
    }

    protected void setMessage(String message) {
        this.message = message;
    }

}
