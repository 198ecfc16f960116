package app.speech;

import app.speech.recognition.result.TimedMessage;

/**
 * Result notification listener.
 */
public interface SessionListener {

    /**
     * Invoked when the connection is established.
     */
    void onConnected();

    /**
     * Invoked when the connection is closed.
     */
    void onDisconnected();

    /**
     * Invoked when the recognition service is ready.
     */
    void onReady();

    /**
     * Invoked on final recognition result
     *
     * @param message recognition result.
     */
    void onResult(TimedMessage message);



    /**
     * Invoked on partial recognition result
     *
     * @param message recognition result.
     */
    void onPartialResult(TimedMessage message);

}
