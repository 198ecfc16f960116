/*
 * Callbacks for speech boundaries, partial and final recognition results and errors, plus string
 * names for the start, end and maximum-speech markers.
 */
package app.speech;

import com.ixnotec.translator.recognition.result.BasicRecognitionResult;
import com.ixnotec.translator.recognition.result.DetailedRecognitionResult;

interface SpeechEventListener {
    String START_OF_SPEECH = "startOfSpeech";
    String END_OF_SPEECH = "endOfSpeech";
    String MAX_SPEECH = "maxSpeech";

    void onStartOfSpeech();

    void onEndOfSpeech();

    void onPartialResult(DetailedRecognitionResult result);

    void onError(BasicRecognitionResult result);

    void onFinalResult(DetailedRecognitionResult result);
}
