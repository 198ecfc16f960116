/*
 * Adds a no-argument onComplete callback to the typed onResponse inherited from ResponseListener.
 */
package app.content.listener;

public interface CompletionListener<T> extends ResponseListener<T> {

    void onComplete();

}
