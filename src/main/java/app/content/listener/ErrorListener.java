package app.content.listener;

import com.ixnotec.chat.response.BaseResponse;

/**
 * Callback for failed requests; ErrorResponder supplies the status code.
 */
public interface ErrorListener {

    /**
     * Receives the HTTP status code of the response when there is one, otherwise:
     * 530 : No Connection
     * 600 : Host could not be resolved
     * 500 : Any other error
     */
    void onErrorResponse(BaseResponse errorResponse);
}
