package app.net.core.listener;

import com.android.volley.Response;

/**
 * A Volley success listener under the name the chat requests use.
 */
public interface RequestListener<T> extends Response.Listener<T> {
}
