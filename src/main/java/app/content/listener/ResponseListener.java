package app.content.listener;

/**
 * Generic success callback, typed by the response it receives.
 */
public interface ResponseListener<T> {

    /**
     * Called when a response is received.
     */
    void onResponse(T response);
}
