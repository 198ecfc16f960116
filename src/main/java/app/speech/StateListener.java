/*
 * Start and stop callbacks, sent by SpeechRecognizer at the start and end of speech.
 */
package app.speech;

public interface StateListener {

    void onStart();

    void onStop();

}
