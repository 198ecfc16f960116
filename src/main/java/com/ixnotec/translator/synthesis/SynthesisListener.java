/*
 * Callback for a speech synthesis request starting, returning a result, failing or being
 * cancelled.
 */
package com.ixnotec.translator.synthesis;

import app.speech.recognition.result.TimedMessage;

public interface SynthesisListener {

    void onCancel();

    void onError();

    void onResult(TimedMessage result);

    void onStart();
}
