/*
 * Runs speech recognition over the controller's socket. startRecognition sends the session's
 * recognition values as text, points the recorder's audio sink at the socket so each chunk goes
 * out as a binary frame, and arms a timeout that forces stopRecording. Recognizer callbacks then
 * arrive through SpeechEventListener: results fan out to listener lists, each guarded by its own
 * monitor, and the finalSent flag lets one non-empty final result through per run. stopRecording
 * and cancelRecognition send a stop or cancel directive when connected and recording, then reset
 * the recorder, flag and timer.
 */
package app.speech;

import android.util.Log;

import app.logging.SdkLogger;
import com.ixnotec.translator.recognition.AudioListener;
import com.ixnotec.translator.recognition.RecognitionValues;
import com.ixnotec.translator.recognition.RecognizerListener;
import com.ixnotec.translator.recognition.RecorderListener;
import com.ixnotec.translator.recognition.ResultListener;
import com.ixnotec.translator.recognition.StateListener;
import com.ixnotec.translator.recognition.result.BasicRecognitionResult;
import com.ixnotec.translator.recognition.result.DetailedRecognitionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class SpeechRecognizer implements SpeechEventListener {

    private static final String FLAG_ON = "1";

    /**
     * Lower bound for the timeout; shorter start-of-speech timeouts still wait this long.
     */
    private static final long RECORDING_TIMEOUT_MS = 10000L;

    /**
     * Latest result given to handleRecognitionResult; cleared when recognition starts.
     */
    private DetailedRecognitionResult lastResult;
    /**
     * List of the speech listeners to receive notifications of speech events.
     */
    private final List<StateListener> speechListeners = new ArrayList<>();

    /**
     * List of the result listeners to receive notifications of recognition.
     */
    private final List<RecognizerListener> resultListeners = new ArrayList<>();

    /**
     * List of the result listeners to receive notifications of recognition.
     */
    private final List<ResultListener> resultDataListeners = new ArrayList<>();

    /**
     * Reference to the {@link AudioRecorder} instance.
     */
    private final AudioRecorder recorder;

    /**
     * Reference to the {@link Directive} instance.
     */
    private Directive directive;

    /**
     * Reference to the {@link Timer} instance.
     */
    private Timer timer;

    private volatile boolean recording;

    /**
     * Final result flag.
     */
    private volatile boolean finalSent;

    /**
     * Audio sink installed by startRecognition: each recorded chunk is sent unchanged as a binary
     * frame on the current socket; end of audio needs no action.
     */
    private AudioListener audioListener = new AudioListener() {
        @Override
        public void onAudioEnd() {

        }

        @Override
        public void onAudioData(byte[] bytes) {
            ConnectionController.getInstance().getSocket().sendBytes(bytes);
        }
    };

    public SpeechRecognizer() {
        recorder = AudioRecorder.getInstance();
    }

    /**
     * The delay is the start-of-speech timeout, converted to milliseconds, plus 10 when that value
     * exceeds 10000, otherwise 10000. For example, 5 gives 10000 ms and 15 gives 15010 ms. Each call starts a new Timer
     * thread, and the task runs stopRecording on that thread. Cancel any earlier timer first, as
     * resetTimeout does.
     */
    private void scheduleTimeout() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SdkLogger.logDebug("forced stop recording");
                // Runs on the Timer's own thread. stopRecording ends in resetRecognitionState,
                // which cancels this timer; a Timer may be cancelled from its own task and the
                // running task still finishes, so the cleanup below runs.
                stopRecording();
                if(null != recorder) {
                    recorder.cleanup();
                }
            }
        },  ConnectionController.getInstance().getSession().getRecognitionValues().getStartOfSpeechTimeoutSeconds() * 1000L > RECORDING_TIMEOUT_MS ? ConnectionController.getInstance()
                .getSession().getRecognitionValues().getStartOfSpeechTimeoutSeconds() * 1000L + 10 : RECORDING_TIMEOUT_MS);
    }

    /**
     * Clearing the field makes repeated calls harmless and lets scheduleTimeout start fresh.
     */
    private void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void notifyRecognitionError() {
        synchronized (resultListeners) {
            for (RecognizerListener listener : resultListeners) {
                listener.onCancel();
            }
        }
    }

    /**
     * Passes the first error entry, or null when the result is null, to each listener's
     * onPartialResult; callers pass a non-null result only after checking its errors array is
     * non-empty.
     */
    private void notifyResultText(DetailedRecognitionResult partialResult) {
        synchronized (resultListeners) {
            for (RecognizerListener listener : resultListeners) {
                listener.onPartialResult(partialResult != null ? partialResult.getErrors()[0]: null);
            }
        }
    }

    private void notifyFinalResult(DetailedRecognitionResult finalResult) {
        synchronized (resultListeners) {
            for (RecognizerListener listener : resultListeners) {
                listener.onResult(finalResult);
            }
        }
    }

    private void notifyResultData(DetailedRecognitionResult result) {
        synchronized (resultDataListeners) {
            for (ResultListener listener : resultDataListeners) {
                listener.onResult(result);
            }
        }
    }

    /**
     * Cancel and stop share one Directive, so every field is set again on each call to keep the
     * earlier request's values out. The source is the current user id, which disconnect clears to
     * null.
     */
    private String buildCancelDirective() {
        if (directive == null) {
            directive = new Directive();
        }
        directive.setPayload(Directive.CANCEL);
        directive.setOperation("speechRecognition");
        directive.setTarget("1");
        directive.setSource(ConnectionController.getInstance().getUserId());
        return directive.toString();
    }

    /**
     * Sets the recognition type to 1 and the language to the current user id on the session's
     * recognition values, whose text startRecognition sends.
     */
    private RecognitionValues buildRecognitionValues(){

        RecognitionValues recognitionValues = ConnectionController.getInstance().getSession().getRecognitionValues();
        recognitionValues.setRecognitionType("1");
        recognitionValues.setLanguage(ConnectionController.getInstance().getUserId());
        return recognitionValues;
    }


    private String buildStopDirective() {
        if (directive == null) {
            directive = new Directive();
        }
        directive.setPayload(Directive.STOP);
        directive.setOperation("speechRecognition");
        directive.setTarget("1");
        directive.setSource(ConnectionController.getInstance().getUserId());
        return directive.toString();
    }

    /**
     * Same test as ConnectionController.isReady; starting, and sending stop or cancel, are skipped
     * unless both states are 1.
     */
    private boolean canRecognize() {
        return ConnectionController.getInstance().getSocket().getState() == 1 && ConnectionController.getInstance().getDispatcher().getState() == 1;
    }

    private void logDebug(String tag, String message) {
        if (ConnectionController.getInstance().isConnecting()) Log.i(tag, message);
    }

    /**
     * A result with errors goes only to the partial-result listeners and leaves the timer alone.
     * Otherwise data listeners get it first; a final result then stops the timer, and the first
     * non-empty final of a run goes to onResult while a repeat or empty final sends
     * onPartialResult(null). For example, finals hello then hello yield onResult once and one null
     * partial. A non-final result re-arms the timeout, so recording lasts as long as results keep
     * arriving.
     */
    private void handleRecognitionResult(DetailedRecognitionResult result) {
        lastResult = result;

        if(null != result.getErrors() && result.getErrors().length > 0){
            notifyResultText(result);
            return;
        }

        String  data = result.getBestResult() == null ? "" : result.getBestResult();

        SdkLogger.logDebug(data + "");

        notifyResultData(result);
        if (result.isFinal()) {
            cancelTimeout();
            SdkLogger.logDebug("````Is final````" + data);
            if (!finalSent && !data.isEmpty()) {
                finalSent = true;
                notifyFinalResult(result);
            }else {
                notifyResultText(null);
            }

        } else {
            resetTimeout();
        }
    }

    private void resetTimeout() {
        cancelTimeout();
        scheduleTimeout();
    }

    /**
     * The stop directive is sent only when connected and the recorder is recording, but the local
     * reset runs in every case.
     */
    void stopRecording() {
        if (canRecognize() && recorder.isRecording()) {
            finalSent = false;
            String stop = buildStopDirective();
            SdkLogger.logDebug("stopping speech recog: " + stop);
            ConnectionController.getInstance().getSocket().sendText(stop);
        }
        resetRecognitionState();
    }

    /**
     * Audio, event and recorder listeners are held by the recorder itself; the other kinds sit in
     * this class's own lists.
     */
    void removeAudioListener(AudioListener listener) {
        recorder.ignoreResultSink(listener);
    }

    void removeSpeechListener(StateListener listener) {
        synchronized (speechListeners) {
            speechListeners.remove(listener);
        }
    }

    void removeEventHandler(EventHandler handler) {
        recorder.removeChunkListener(handler);
    }

    void removeResultListener(RecognizerListener listener) {
        synchronized (resultListeners) {
            resultListeners.remove(listener);
        }
    }

    void removeResultDataListener(ResultListener listener) {
        synchronized (resultDataListeners) {
            resultDataListeners.remove(listener);
        }
    }

    void removeRecorderListener(RecorderListener listener) {
        recorder.removeSpeechListener(listener);
    }

    /**
     * Ends the run locally: the timeout is cancelled and recording stopped before the speech
     * listeners hear onStop.
     */
    @Override
    public void onEndOfSpeech() {
        SdkLogger.logDebug("stopping recording on end of speech");
        cancelTimeout();
        if(null != recorder) {
            recorder.cleanup();
        }
        synchronized (speechListeners) {
            for (StateListener listener : speechListeners) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onStartOfSpeech() {
        synchronized (speechListeners) {
            for (StateListener listener : speechListeners) {
                listener.onStart();
            }
        }
    }

    /**
     * A partial result also cancels the timeout, stops the recorder and clears finalSent so the
     * next final can be delivered; only results carrying errors reach listeners from here.
     */
    @Override
    public void onPartialResult(DetailedRecognitionResult result) {
        SdkLogger.logDebug("RecognitionResult " + result.toString() );
        cancelTimeout();
        finalSent = false;
        if(null != recorder) {
            recorder.cleanup();
        }
        if(null != result.getErrors() && result.getErrors().length > 0){
            notifyResultText(result);
        }
    }

    /**
     * Stops recording and reports onCancel to every result listener.
     */
    @Override
    public void onError(BasicRecognitionResult result) {
        SdkLogger.logDebug(result.toString());
        if(null != recorder) {
            recorder.cleanup();
        }
        notifyRecognitionError();
    }

    @Override
    public void onFinalResult(DetailedRecognitionResult result) {
        handleRecognitionResult(result);
    }

    /**
     * Mirrors stopRecording with a cancel directive; the reset that follows also clears finalSent.
     */
    void cancelRecognition() {
        if (canRecognize() && recorder.isRecording()) {
            String cancel = buildCancelDirective();
            SdkLogger.logDebug("cancelling speech recog: " + cancel);
            ConnectionController.getInstance().getSocket().sendText(cancel);
        }
        resetRecognitionState();
    }

    /**
     * Also run by ConnectionController on disconnect; the recorder is cleaned up only if still
     * recording, and the timer is always cancelled.
     */
    void resetRecognitionState() {
        finalSent = false;
        if (recorder != null && recorder.isRecording()) {
            recorder.cleanup();
        }
        cancelTimeout();
    }

    void addAudioListener(AudioListener listener) {
        recorder.setAudioSink(listener);
    }

    /**
     * Adding a listener twice has no effect; the list keeps one entry.
     */
    void addSpeechListener(StateListener listener) {
        synchronized (speechListeners) {
            if (!speechListeners.contains(listener)) {
                speechListeners.add(listener);
            }
        }
    }

    void addEventHandler(EventHandler handler) {
        recorder.addChunkListener(handler);
    }

    void addResultListener(RecognizerListener listener) {
        synchronized (resultListeners) {
            if (!resultListeners.contains(listener)) {
                resultListeners.add(listener);
            }
        }
    }

    void addResultDataListener(ResultListener listener) {
        synchronized (resultDataListeners) {
            if (!resultDataListeners.contains(listener)) {
                resultDataListeners.add(listener);
            }
        }
    }

    void addRecorderListener(RecorderListener listener) {
        recorder.addSpeechListener(listener);
    }

    /**
     * Does nothing unless canRecognize holds. The socket sink is installed, the run's flags are
     * cleared and the timeout armed, then recording starts with the session's audio format and the
     * recognition values go out as text.
     */
    void startRecognition() {
        if (canRecognize()) {
            recorder.setAudioSink(audioListener);
            String value = buildRecognitionValues().toString();
            SdkLogger.logDebug("starting speech recog" + value);
            lastResult = null;
            finalSent = false;
            recording = false;
            resetTimeout();
            recorder.startRecording(ConnectionController.getInstance().getSession().getRecognitionValues().getAudioFormat());
            ConnectionController.getInstance().getSocket().sendText(value);

        }
    }
}
