/*
 * Turns a Volley error into a BaseResponse carrying a status code and passes it to the listener.
 * Nothing happens, not even logging, when the listener is null.
 */
package app.content.listener;

import app.logging.ChatLogger;
import com.android.volley.VolleyError;
import com.ixnotec.chat.response.BaseResponse;

public class ErrorResponder {

    public static void handleError(VolleyError volleyError, ErrorListener errorListener) {
        if (errorListener != null) {
            BaseResponse response = new BaseResponse();
            ChatLogger.logError("" + volleyError);
            // Checks run in order, so a server reply's own status wins. For example, a 404 reply
            // reports 404 even if the message mentions an aborted connection.
            if (volleyError.networkResponse != null) {
                response.withStatusCode(volleyError.networkResponse.statusCode);
            } else if (volleyError.getMessage() != null && (volleyError.getMessage().contains("connection abort") || volleyError.getMessage().contains("NoConnectionException"))) {
                response.withStatusCode(530);
            } else if (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("Unable to resolve host")) {
                response.withStatusCode(600);
            } else {
                response.withStatusCode(500);
            }
            errorListener.onErrorResponse(response);
        }
    }

}
