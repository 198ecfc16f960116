package app.net.core;

import com.android.volley.Response;

/**
 * Volley's request callbacks under the names the tag-server requests use.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /** A Volley success listener. */
    public interface Listener<T> extends Response.Listener<T> {
    }
}
