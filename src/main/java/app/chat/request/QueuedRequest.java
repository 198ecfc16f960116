package app.chat.request;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.ixnotec.chat.response.BaseResponse;

/**
 * A request waiting in the BatchQueue; the queue's worker sends it with execute.
 */
interface QueuedRequest {

    /**
     * Sends the request; either listener may be null.
     */
    void execute(ResponseListener<BaseResponse> listener, ErrorListener errorListener);
}
