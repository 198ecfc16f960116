package app.net.http;

import com.android.volley.VolleyError;

/**
 * A Volley error as HttpResponse.FailureListener receives it; networkResponse is the error's
 * response (null when none came back), message and cause are the error's.
 */
public class RequestError extends VolleyError {

    public final ServerResponse networkResponse;

    public RequestError(VolleyError error) {
        super(error.getMessage(), error.getCause() != null ? error.getCause() : error);
        this.networkResponse = ServerResponse.of(error.networkResponse);
    }
}
