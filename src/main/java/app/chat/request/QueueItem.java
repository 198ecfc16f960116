/*
 * Sends one queued data-collection event as a JSON POST. The queue's worker calls execute, which
 * passes the URL to the inherited ensureAuthorized together with a success callback and the
 * caller's error listener. getBody builds the body from the payload plus the site, session and
 * tag-server customer ids, and no query or form parameters are added.
 */
package app.chat.request;

import android.net.Uri;

import app.chat.request.model.EventPayload;
import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.net.core.Callbacks;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnotec.chat.network.PostRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One queued data-collection event: a JSON POST of the event payload, with the site, session and
 * tag-server customer ids, to the event's URL (".../tagserver/v1/dataCollection/{event}").
 */
class QueueItem extends PostRequest implements QueuedRequest {

    private final EventPayload payload;
    private final String url;

    QueueItem(EventPayload payload, String url) {
        this.payload = payload;
        this.url = url;
    }

    @Override
    public void execute(final ResponseListener<BaseResponse> listener, ErrorListener errorListener) {
        // The server's response text is never read. On success, a given listener gets a fresh
        // BaseResponse marked 200, and the error listener is passed through unchanged.
        ensureAuthorized(url, new Callbacks.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    BaseResponse base = new BaseResponse();
                    base.withStatusCode(200);
                    listener.onResponse(base);
                }
            }
        }, errorListener);
    }

    @Override
    protected String getContentType() {
        return "application/json";
    }

    /**
     * The identifiers travel in the JSON body.
     */
    @Override
    protected void appendCustomerId(Uri.Builder builder) {
    }

    /**
     * Left empty because the body carries every value this request sends.
     */
    @Override
    protected void addParams(Map<String, String> params) {
    }

    @Override
    protected byte[] getBody() {
        // Gson leaves null fields out by default, so only the payload fields that were set appear.
        // The payload must not be null, since getAsJsonObject needs an object tree. The ids are
        // added afterwards, so each one replaces any payload property of the same name.
        JsonObject body = new Gson().toJsonTree(payload).getAsJsonObject();
        body.addProperty("siteID", getInstance().getSiteId());
        body.addProperty("sessionID", BusinessRuleEngine.getInstance().getSessionId());
        // When no tag-server customer id is known, the key is left out rather than sent as null.
        if (getInstance().getTcCustomerId() != null) {
            body.addProperty("tcCustomerID", getInstance().getTcCustomerId());
        }
        // Encoded as UTF-8 to match the JSON content type.
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
