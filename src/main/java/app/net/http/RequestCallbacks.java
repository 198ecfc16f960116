package app.net.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley's request callbacks under the names the link preview uses.
 */
public final class RequestCallbacks {

    private RequestCallbacks() {
    }

    /** A Volley success listener. */
    public interface SuccessListener<T> extends Response.Listener<T> {
    }

    /** A Volley error listener that receives the error as a RequestFailure. */
    public interface FailureListener extends Response.ErrorListener {

        void onFailure(RequestFailure error);

        @Override
        default void onErrorResponse(VolleyError error) {
            onFailure(error instanceof RequestFailure ? (RequestFailure) error : new RequestFailure(error));
        }
    }
}
