package app.net.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley's request callbacks under the names the rules request uses.
 */
public final class HttpResponse {

    private HttpResponse() {
    }

    /** A Volley success listener. */
    public interface Listener<T> extends Response.Listener<T> {
    }

    /** A Volley error listener that receives the error as a RequestError. */
    public interface FailureListener extends Response.ErrorListener {

        void onFailure(RequestError error);

        @Override
        default void onErrorResponse(VolleyError error) {
            onFailure(error instanceof RequestError ? (RequestError) error : new RequestError(error));
        }
    }
}
