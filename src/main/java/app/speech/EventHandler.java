/*
 * Callback for SpeechEvent values; SpeechRecognizer registers handlers with the recorder as chunk
 * listeners.
 */
package app.speech;

public interface EventHandler {

    void onEvent(SpeechEvent event);
}
