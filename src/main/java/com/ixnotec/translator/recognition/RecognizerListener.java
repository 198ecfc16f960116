package com.ixnotec.translator.recognition;

import app.speech.recognition.result.TimedMessage;

import com.ixnotec.translator.recognition.result.DetailedRecognitionResult;

/**
 * Receives partial results, cancellation and errors during recognition.
 */
public interface RecognizerListener {

    void onCancel();

    void onError(DetailedRecognitionResult error);

    void onPartialResult(final TimedMessage message);
}
