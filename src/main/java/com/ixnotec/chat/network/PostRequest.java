package com.ixnotec.chat.network;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import app.content.listener.ErrorListener;
import app.content.listener.ErrorResponder;
import app.content.listener.ResponseListener;

import com.android.volley.toolbox.StringRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Common base for POST requests. Builds the URL, injects the Authorization
 * header and enqueues on the request queue.
 * Subclasses implement {@link #addParams(Map)} to supply their request body.
 */
public abstract class PostRequest extends BaseRequest {

    /**
     * Supplies the form fields for the body. They are not used when getBody() returns non-null.
     */
    protected abstract void addParams(Map<String, String> params);

    /**
     * Append the conventional {@code customerID} query param.
     */
    protected void appendCustomerId(Uri.Builder uriBuilder) {
        // Added to the URL of every post, in addition to any body fields.
        uriBuilder.appendQueryParameter("customerID", getInstance().getCustomerID());
    }

    /**
     * Tag of the queued post; the chat's teardown cancels every "CHAT_TAG" request.
     */
    protected String getRequestTag() {
        return "CHAT_TAG";
    }

    /**
     * Content-Type applied to the posted body. Defaults to form-urlencoded.
     */
    protected String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * Raw post body. Overriding to return a non-null value replaces the
     * default form-encoded body derived from {@link #addParams(Map)}.
     */
    protected byte[] getBody() {
        return null;
    }

    /**
     * Sends the request to {@code path} if an engagement exists, authorizing
     * first when needed; otherwise reports an error.
     */
    protected void sendRequest(String path, Response.Listener<String> successListener, ErrorListener errorListener) {
        // Posting requires an engagement. Without one, the error listener gets a BaseResponse with
        // no status set, and nothing is sent.
        if (getInstance().getEngagementID() == null) {
            if (errorListener != null)
                errorListener.onErrorResponse(new BaseResponse());
            return;
        }
        ensureAuthorized(path, successListener, errorListener);
    }

    protected void ensureAuthorized(final String url,
            final Response.Listener<String> successListener,
            final ErrorListener errorListener) {
        // A missing or expired token triggers connect() first. If connect fails, errorListener is
        // called and the post is never enqueued.
        if (getInstance().getAuthToken() == null || getInstance().getTokenService().hasTokenExpired()) {
            getInstance().connect(new ResponseListener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    enqueuePost(url, successListener, errorListener);
                }
            }, errorListener);
        } else {
            enqueuePost(url, successListener, errorListener);
        }
    }

    private void enqueuePost(final String url,
            final Response.Listener<String> successListener,
            final ErrorListener errorListener) {
        // The URL, including customerID, is built here, after any connect() has finished.
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        appendCustomerId(uriBuilder);

        Request<String> messageRequest = new StringRequest(
                1,
                uriBuilder.toString(),
                successListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        ErrorResponder.handleError(error, errorListener);
                    }
                }) {

            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                // A subclass body takes precedence; only a null result falls back to the form
                // fields from addParams.
                byte[] body = PostRequest.this.getBody();
                return body != null ? body : super.getBody();
            }

            @Override
            public String getBodyContentType() {
                // A subclass that replaces the body with another format must override this too,
                // because the default stays form-urlencoded.
                return PostRequest.this.getContentType();
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                // Every post carries the registry's current auth token as a Bearer header.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + getInstance().getAuthToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> map = new HashMap<>();
                PostRequest.this.addParams(map);
                return map;
            }
        };
        messageRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        messageRequest.setTag(getRequestTag());
        getInstance().getRequestQueue().add(messageRequest);
    }
}
