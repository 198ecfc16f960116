/*
 * Single-method callback that hands a result of type T to onComplete.
 */
package app.auth.session2;

public interface CompletionCallback<T> {
    void onComplete(T result);
}
