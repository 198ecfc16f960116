package com.ixnotec.translator.recognition;

import app.speech.recognition.result.TimedMessage;

import com.ixnotec.translator.recognition.result.DetailedRecognitionResult;

/**
 * Receives the final result, cancellation and errors during recognition.
 */
public interface RecognizerListener {

    void onCancel();

    void onResult(DetailedRecognitionResult result);

    void onPartialResult(final TimedMessage message);
}
