package com.ixnotec.chat;

import android.net.Uri;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.android.volley.Response;
import com.ixnotec.chat.network.PostRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.util.Map;

/**
 * Closes the current engagement on the server. The engagement and customer ids are taken when the
 * close is asked for, so the local teardown that follows cannot empty them before the post goes out.
 */
public class CloseEngagementRequest extends PostRequest {

    private static final String closePath = "/engagementAPI/v2/customer/closeEngagement";
    private String engagementId;
    private String customerId;

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("engagementID", engagementId);
    }

    @Override
    protected void appendCustomerId(Uri.Builder uriBuilder) {
        uriBuilder.appendQueryParameter("customerID", customerId);
    }

    /**
     * Not cancelled with the chat's own requests, which the teardown drops.
     */
    @Override
    protected String getRequestTag() {
        return "CLOSE_TAG";
    }

    /**
     * Closes on the server; on success the chat is torn down locally before the callback runs.
     */
    public void closeChat(final ResponseListener<BaseResponse> callback, ErrorListener errorCallback) {
        engagementId = getInstance().getEngagementID();
        customerId = getInstance().getCustomerID();
        sendRequest(getInstance().getApiUrl() + closePath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getInstance().setChatInProgress(false);
                if (callback != null) {
                    callback.onResponse(new BaseResponse().withStatusCode(200));
                }
            }
        }, errorCallback);
    }

    /**
     * Closes on the server without waiting for the answer.
     */
    public void fireAndForgetClose() {
        engagementId = getInstance().getEngagementID();
        customerId = getInstance().getCustomerID();
        sendRequest(getInstance().getApiUrl() + closePath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, null);
    }
}
