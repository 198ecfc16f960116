/*
 * Queues text and callback items for speech synthesis and plays the returned audio. Each enqueue
 * adds an item to a cursor list and calls processQueue. processQueue sends a request for the
 * current item only when the socket is open, the dispatcher state is 1, nothing is already being
 * spoken and the manager is running. Audio arrives through feedAudio and is streamed into a lazily
 * created AudioTrack, while a Visualizer on the same audio session reports a level to visualizer
 * listeners. A complete result routed in through onSynthesisStart finishes the item, advances the
 * cursor and starts the next one. pause and stop empty the queue, and pause also asks the server
 * to cancel.
 */
package app.speech;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.util.Log;

import com.ixnotec.translator.synthesis.SynthesisValues;
import com.ixnotec.translator.synthesis.result.SynthesisCancelResult;
import com.ixnotec.translator.synthesis.result.SynthesisResult;
import com.ixnotec.translator.synthesis.result.SynthesisResultWrapper;

import app.logging.SdkLogger;
import app.speech.voice.VoiceCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Synthesis manager.
 */
class SynthesisManager implements SynthesisListener {
    /**
     * Set only by pause. It stops processQueue from sending and stops handleSynthesisResult from
     * moving on; the next enqueue switches back to STATE_RUNNING.
     */
    private static final int STATE_STOPPED = 2;
    private static final int STATE_RUNNING = 1;
    private final List<com.ixnotec.translator.synthesis.SynthesisListener> listeners = new ArrayList<>();
    private final List<EventHandler> visualizerListeners = new ArrayList<>();
    /**
     * Holds the items to be spoken. The cursor position marks the item in flight, and that
     * position plus one becomes its command id.
     */
    private final CursorList queue;
    private AudioOutput audioOutput;
    private Directive requestBuilder;
    private int state;
    /**
     * True from the moment a request is sent until a complete result, an error result while
     * running, a cancel or pause. It stops processQueue from sending a second request while one is
     * in flight.
     */
    private boolean speaking;
    private Visualizer visualizer = null;

    public SynthesisManager() {
        state = STATE_RUNNING;
        queue = new CursorList();
        audioOutput = new AudioOutput();
    }

    /**
     * Adding an item always restores the running state, so text enqueued after pause starts
     * synthesis again once the socket and dispatcher are ready.
     */
    private void enqueue(Object data) {
        state = STATE_RUNNING;
        queue.add(data);
        processQueue();
    }

    private void notifyVisualizerLevel(double level) {
        synchronized (visualizerListeners) {
            for (EventHandler listener : visualizerListeners) {
                listener.onEvent(new SpeechEvent(102, level));
            }
        }
    }

    private void notifyAudioData(SynthesisResult result) {
        synchronized (listeners) {
            for (com.ixnotec.translator.synthesis.SynthesisListener audioDataListener : listeners) {
                audioDataListener.onResult(result.getErrors()[0]);
            }
        }
    }

    /**
     * processQueue calls this when the queue is empty, so listeners receive onStart once nothing
     * is left to speak.
     */
    private void notifyListenersStarted() {
        synchronized (listeners) {

            for (com.ixnotec.translator.synthesis.SynthesisListener listener : listeners) {
                listener.onStart();
            }
        }
    }

    private void notifyListenersPlaybackStart() {
        synchronized (listeners) {
            for (com.ixnotec.translator.synthesis.SynthesisListener listener : listeners) {
                listener.onError();
            }
        }
    }

    /**
     * Listeners receive onCancel both when an item completes and when the server reports a cancel.
     */
    private void notifyListenersStopped() {
        synchronized (listeners) {
            for (com.ixnotec.translator.synthesis.SynthesisListener listener : listeners) {
                listener.onCancel();
            }
        }
    }

    /**
     * Builds a message shaped like a server speechSynthesis error result: type, sessionId, a
     * command, and a final result holding one error with code 1 and the exception text. It then
     * runs that message through the same SynthesisResult parser, so a playback failure caught
     * locally reaches listeners the same way a server error would. If a put throws, the partly
     * filled object is still parsed.
     */
    private SynthesisResult buildErrorResult(Exception exception) {
        JSONObject synthesis = new JSONObject();
        try {
            JSONObject error = new JSONObject();
            error.put("code", 1);
            error.put("message", exception.getLocalizedMessage());

            JSONArray array = new JSONArray();
            array.put(error);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("final", true);
            jsonObject.put("status", "error");
            jsonObject.put("errors", array);

            JSONObject command = new JSONObject();
            command.put("id", 1);
            command.put("name", "speechSynthesis");

            synthesis.put("type", "result");
            synthesis.put("sessionId", ConnectionController.getInstance().getUserId());
            synthesis.put("command", command);
            synthesis.put("result", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SynthesisResult synthesisResult = SynthesisResult.parse(synthesis.toString());
        synthesisResult.build();
        return synthesisResult;
    }

    /**
     * The Directive is created once and reused. Each call overwrites its payload, operation,
     * target and source; the source is the controller's user id, which the session manager set to
     * the session id.
     */
    private String buildCancelRequest() {
        if (requestBuilder == null) {
            requestBuilder = new Directive();
        }
        requestBuilder.setPayload("cancel");
        requestBuilder.setOperation("speechSynthesis");
        requestBuilder.setTarget("2");
        requestBuilder.setSource(ConnectionController.getInstance().getUserId());
        return requestBuilder.toString();
    }

    /**
     * Fills the synthesis values returned by the session and hands them back. The command id is
     * the queue position plus one as a string, so position 0 gives "1".
     */
    private SynthesisValues buildSynthesisValues(Integer number, Object data) {
        SynthesisValues values = ConnectionController.getInstance().getSession().getSynthesisValues();
        values.setCommandId(String.valueOf(number));
        values.setSessionId(ConnectionController.getInstance().getUserId());
        values.setData(data);
        return values;
    }

    private boolean canSynthesize() {
        // A request needs both an open socket and a dispatcher whose state is 1. Otherwise
        // processQueue leaves the item queued until the next enqueue or complete result calls it
        // again.
        return ConnectionController.getInstance().getSocket().getState() == SocketClient.SocketStates.STATE_OPEN
                && ConnectionController.getInstance().getDispatcher().getState() == 1;

    }

    private void logIfDebug(String tag, String message) {
        if (ConnectionController.getInstance().isConnecting()) {
            Log.i(tag, message);
        }
    }

    private void handleSynthesisResult(SynthesisResult speechSynthesisResult) {
        // Incomplete results are ignored; only a complete result ends the current item.
        if (speechSynthesisResult.isComplete()) {
            speaking = false;
            // Advancing before processQueue means the next request uses the following item, with a
            // command id one higher.
            queue.moveNext();
            notifyListenersStopped();
            Log.i("###", "onSpeechSynthesisResult: " + speechSynthesisResult.toString());
            // The track and visualizer are released after each item, so the next audio chunk
            // creates a fresh AudioTrack.
            audioOutput.release();
            // After pause, a late result still cleans up but does not start another item.
            if (state != STATE_STOPPED) {
                processQueue();
            }
        }
    }

    private void processQueue() {
        if (queue.isEmpty()) {
            speaking = false;
            notifyListenersStarted();
        } else if (canSynthesize() && !speaking && state == STATE_RUNNING) {
            speaking = true;

            // playing must be set before audio arrives, because writeBuffer drops chunks while it
            // is false.
            audioOutput.setPlaying(true);
            notifyListenersPlaybackStart();
            SynthesisValues synthesisValues = buildSynthesisValues(queue.getPosition() + 1, queue.current());
            String message = synthesisValues.toString();
            if (ConnectionController.getInstance().isConnecting()) {
                SdkLogger.logDebug("starting speech synthesis " + message);
            }
            ConnectionController.getInstance().getSocket().sendText(message);
        }
    }

    /**
     * Add listener.
     *
     * @param listener the listener
     */
    void addListener(com.ixnotec.translator.synthesis.SynthesisListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Pause.
     */
    void pause() {
        // STOPPED blocks processQueue and the advance in handleSynthesisResult. Setting playing to
        // false makes writeBuffer drop any audio still arriving for the cancelled item.
        state = STATE_STOPPED;
        audioOutput.setPlaying(false);
        audioOutput.pause();
        queue.clear();
        // A cancel is sent only if a request is in flight and the connection can still carry it.
        // speaking is cleared here, so a later enqueue can send at once.
        if (speaking && canSynthesize()) {
            speaking = false;

            String cancelMessage = buildCancelRequest();
            SdkLogger.logDebug(cancelMessage);
            ConnectionController.getInstance().getSocket().sendText(cancelMessage);
        }
    }

    /**
     * Enqueue data.
     *
     * @param callback the callback
     */
    synchronized void enqueueData(VoiceCallback callback) {
        // enqueueData and enqueueText are synchronized on the manager, so concurrent callers add
        // and process items one at a time. The result callbacks, pause and stop are not
        // synchronized.
        enqueue(callback);
    }

    /**
     * Remove visualizer listener.
     *
     * @param eventHandler the event handler
     */
    void removeVisualizerListener(EventHandler eventHandler) {
        synchronized (visualizerListeners) {
            visualizerListeners.remove(eventHandler);
        }
    }

    /**
     * Remove listener.
     *
     * @param listener the listener
     */
    void removeListener(com.ixnotec.translator.synthesis.SynthesisListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }


    @Override
    public void onSynthesisStart(SynthesisResult speechSynthesisResult) {
        handleSynthesisResult(speechSynthesisResult);
    }

    @Override
    public void onSynthesisEnd(SynthesisResult speechSynthesisResult) {
        SdkLogger.logDebug(speechSynthesisResult.toString());
        // While running, an error result clears speaking and passes its first error to listeners
        // through onResult. The cursor is not advanced, so the next processQueue call sends the
        // same item again.
        if (state == STATE_RUNNING) {
            speaking = false;
            notifyAudioData(speechSynthesisResult);
        }
    }

    @Override
    public void onSynthesisProgress(SynthesisResultWrapper wrapper) {
        SdkLogger.logDebug(wrapper.toString());
    }

    @Override
    public void onSynthesisError(SynthesisCancelResult result) {
        // A server cancel clears speaking and notifies onCancel. It neither advances the queue nor
        // releases the audio track.
        speaking = false;
        notifyListenersStopped();
        SdkLogger.logDebug(result.toString());

    }

    /**
     * Stop.
     */
    void stop() {
        // Unlike pause, stop leaves the state RUNNING, leaves speaking as it is and sends no
        // cancel. The track is stopped only if it is playing at that moment.
        queue.clear();
        if (audioOutput.isPlaying()) {
            audioOutput.stopTrack();
        }
    }

    /**
     * Is speaking boolean.
     *
     * @return the boolean
     */
    public boolean isSpeaking() {
        return speaking;
    }

    /**
     * Play sound.
     *
     * @param context  the context
     * @param resource the resource
     */
    public void playSound(final Context context, int resource) {

        MediaPlayer mediaPlayer = null;
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared. The setter
            // below then throws, and the catch reports that as an error result.
            mediaPlayer = MediaPlayer.create(context, resource);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer networkCommunicator) {
                    if (networkCommunicator != null) {
                        networkCommunicator.reset();
                        networkCommunicator.release();
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer networkCommunicator, int i, int i1) {
                    if (networkCommunicator != null) {
                        networkCommunicator.reset();
                        networkCommunicator.release();
                    }

                    return false;
                }
            });
            mediaPlayer.start();
        } catch (Exception exception) {
            // Releases the player if it was created, then reports the exception to listeners as a
            // synthesis error result from buildErrorResult.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            notifyAudioData(buildErrorResult(exception));
        }
    }

    /**
     * Enqueue text.
     *
     * @param data the data
     */
    synchronized void enqueueText(String data) {
        enqueue(data);
    }

    /**
     * Feed audio.
     *
     * @param data the data
     */
    void feedAudio(byte[] data) {
        // Raw audio from the socket goes to the current track. It is ignored unless processQueue
        // has set playing for a request.
        audioOutput.writeData(data);
    }

    /**
     * Add visualizer listener.
     *
     * @param listener the listener
     */
    void addVisualizerListener(EventHandler listener) {
        synchronized (visualizerListeners) {
            if (!visualizerListeners.contains(listener)) {
                visualizerListeners.add(listener);
            }
        }
    }

    private class AudioOutput {
        private static final int SAMPLE_RATE = 16000;
        private AudioTrack audioTrack;
        private boolean playing;
        private Size synthesisFormat;

        /**
         * Instantiates a new Audio output.
         */
        public AudioOutput() {

        }

        /**
         * Attaches a Visualizer to the track's audio session and asks for waveform captures only,
         * at half the maximum capture rate.
         */
        private void startVisualizer(int sessionId) {

            int rate = Visualizer.getMaxCaptureRate();
            visualizer = new Visualizer(sessionId);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    // maps the first waveform sample to a level between 0 and 100
                    float level;
                    // The signed byte plus 128 lies in 0..255 and is then divided by 256 and
                    // scaled by 100. For example, a byte of 0 gives 128 / 256 * 100 = 50, and -128
                    // gives 0.
                    level = (float) ((float) (bytes[0] + 128) / 256f) * 100f;
                    notifyVisualizerLevel(level);
                }

                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                }
            }, rate / 2, true, false);

            visualizer.setEnabled(true);
        }

        /**
         * Release.
         */
        public void release() {
            // Frees the visualizer and the track after each completed item, and the next
            // writeBuffer call creates both again.
            disableVisualizer();
            stopTrack();
        }

        /**
         * Pause.
         */
        void pause() {
            // Pauses, discards buffered audio (by flush on Lollipop and later, by stop before
            // that), releases the track and sets it to null. The next write then builds a new
            // track.
            disableVisualizer();
            try {
                if (audioTrack != null) {
                    audioTrack.pause();
                }
                if (audioTrack != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        audioTrack.pause();
                        audioTrack.flush();
                    } else {
                        audioTrack.pause();
                        audioTrack.stop();
                    }
                    audioTrack.release();
                    audioTrack = null;
                }
            } catch (IllegalStateException ex) {
                // An IllegalStateException is logged. If it is thrown before release, audioTrack
                // keeps its old value.
                SdkLogger.logError(ex.getMessage());
            }
        }

        /**
         * Is playing boolean.
         *
         * @return the boolean
         */
        public boolean isPlaying() {

            // True only for an existing track whose play state is PLAYING; a null track counts as
            // not playing.
            return (audioTrack != null && audioTrack.getPlayState() != 0 && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);

        }

        /**
         * Write data.
         *
         * @param buffer the buffer
         */
        public void writeData(byte[] buffer) {
            // The format is read for every chunk from the session's synthesis values. Its height
            // is used as the sample rate and its width as the encoding constant.
            synthesisFormat = ConnectionController.getInstance().getSession().getSynthesisValues().getAudioFormat();
            int sampleRateInHz = synthesisFormat.getHeight();
            int audioEncoding = synthesisFormat.getWidth();
            writeBuffer(buffer, sampleRateInHz, audioEncoding);
        }

        /**
         * Write buffer.
         *
         * @param buffer           the buffer
         * @param sampleRateInHz   the sample rate in hz
         * @param audioEncoding    the audio encoding
         */
        public void writeBuffer(byte[] buffer, int sampleRateInHz, int audioEncoding) {
            if (playing) {
                // The minimum buffer size for mono output at this rate and encoding becomes the
                // stream buffer size. It is computed for every chunk, even when the track already
                // exists.
                int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
                        AudioFormat.CHANNEL_OUT_MONO,
                        audioEncoding);
                if (audioTrack == null) {
                    // The track is created on the first chunk after playing is set and is started
                    // only if it initialized. The visualizer then attaches to its session id.
                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,
                            AudioFormat.CHANNEL_OUT_MONO, audioEncoding,
                            bufferSize, AudioTrack.MODE_STREAM);
                    if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        audioTrack.play();
                        startVisualizer(audioTrack.getAudioSessionId());
                    }
                }
                // In streaming mode this write blocks until the chunk is queued, so feedAudio runs
                // at playback speed on the caller's thread.
                audioTrack.write(buffer, 0, buffer.length);
            }
        }

        /**
         * Sets playing.
         *
         * @param playing the playing
         */
        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        /**
         * Stop track.
         */
        void stopTrack() {
            // The visualizer is released first. The track is then paused, stopped unless it is
            // already stopped, released and set to null even if stop failed.
            if (visualizer != null) {
                visualizer.setEnabled(false);
                visualizer.release();
                visualizer = null;
            }

            if (audioTrack != null) {
                audioTrack.pause();
            }

            if (audioTrack != null) {
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    try {
                        audioTrack.stop();
                    } catch (IllegalStateException ex) {
                        SdkLogger.logError(ex.getMessage());
                    }
                }

                audioTrack.release();
            }
            audioTrack = null;
        }

        /**
         * Disable visualizer.
         */
        void disableVisualizer() {
            // The visualizer field belongs to the outer manager. Releasing it and setting it to
            // null lets startVisualizer attach a new one to the next track.
            if (visualizer != null) {
                visualizer.setEnabled(false);
                visualizer.release();
                visualizer = null;
            }
        }
    }
}
