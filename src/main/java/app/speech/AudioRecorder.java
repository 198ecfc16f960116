/*
 * Captures mono 16-bit microphone audio on a background AsyncTask, with one shared recorder per
 * process reached through getInstance. startRecording opens an AudioRecord and reads fixed-size
 * chunks into a reused buffer. Each chunk goes to the audio sink, and its measured level goes to
 * chunk listeners as an event. Speech listeners hear about start, stop and failure. The recording
 * state is set in the task's callbacks: onPreExecute sets RECORDING and onCancelled or
 * onPostExecute returns it to IDLE. cleanup, synchronized on the instance, stops and releases the
 * AudioRecord and cancels the task; the read loop checks audioRecord under that same lock, so a
 * cleanup from elsewhere ends the loop.
 */
package app.speech;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;

import com.ixnotec.translator.recognition.AudioListener;
import com.ixnotec.translator.recognition.RecorderListener;

import java.util.ArrayList;
import java.util.List;

class AudioRecorder {
    private static final String LOG_TAG = "Recorder";
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_RECOGNITION;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Bytes per sample for 16-bit mono PCM, used to turn a sample rate and a duration into a byte
     * count.
     */
    private static final int SAMPLE_RATE_FACTOR = 2;
    /**
     * Target size of the AudioRecord's internal buffer; at 16000 Hz this is 16000 * 2 * 400 / 1000
     * = 12800 bytes.
     */
    private static final int BUFFER_DURATION_MS = 400;
    /**
     * Length of each read, and so the size of buffer.
     */
    private static final int CHUNK_DURATION_MS = 100;
    private static AudioRecorder instance;
    private int chunkSize;
    private AsyncTask<Void, Void, Void> recordTask;
    /**
     * Chunk array reused for every read and handed as-is to the sink and the level meter, so its
     * contents change with the next read.
     */
    private byte[] buffer;
    private AudioRecord audioRecord;
    /**
     * Written only by the task callbacks; startRecording refuses to begin unless it is IDLE.
     */
    private RecorderState state = RecorderState.IDLE;
    /**
     * Each list is guarded by its own monitor; chunk listeners get level events, speech listeners
     * get start, stop and failure callbacks.
     */
    private final List<EventHandler> chunkListeners = new ArrayList<>();
    private final List<RecorderListener> speechListeners = new ArrayList<>();
    private AudioAnalyzer levelMeter = new AudioAnalyzer();
    /**
     * Receiver of raw chunks; while it is null, chunks are only metered and then overwritten.
     */
    private AudioListener audioSink;

    private AudioRecorder() {
    }

    private void notifyRecordingFailed() {
        synchronized (speechListeners) {
            for (RecorderListener listener : speechListeners) {
                listener.onRecordingFailed();
            }
        }
    }

    /**
     * Passes the whole chunk array, whatever byte count the last read returned.
     */
    private void sendBuffer() {
        if (audioSink != null) {
            audioSink.onAudioData(buffer);
        }
    }

    private void notifyVolume(double amplitude) {
        synchronized (chunkListeners) {
            for (EventHandler listener : chunkListeners) {
                // event type 101 carries the measured audio level
                listener.onEvent(new SpeechEvent(101, amplitude));
            }
        }
    }

    private void notifySpeechStart() {
        synchronized (speechListeners) {
            for (RecorderListener listener : speechListeners) {
                listener.onRecordingStarted();
            }
        }
    }

    private void notifySpeechEnd() {
        synchronized (speechListeners) {
            for (RecorderListener listener : speechListeners) {
                listener.onRecordingStopped();
            }
        }
    }

    /**
     * Skips reads that returned zero bytes; otherwise it reports the square root of the analyzer's
     * amplitude for the current buffer.
     */
    private void readAndMeasure(int dataLen) {
        if (dataLen > 0) {
            levelMeter.setAudio(buffer);
            double amplitude = Math.sqrt(levelMeter.getAmplitude());
            notifyVolume(amplitude);
        }
    }

    /**
     * Creates the single instance lazily; the second null check inside the class lock keeps two
     * racing callers from each building one.
     */
    static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }


    /**
     * Logs at info level only while ConnectionController reports that it is connecting; otherwise
     * the message is dropped.
     */
    private void logIfDebug(String tag, String message) {
        if (ConnectionController.getInstance().isConnecting()) {
            Log.i(tag, message);
        }
    }

    /**
     * Adding a listener that is already registered has no effect.
     */
    void addSpeechListener(RecorderListener listener) {
        synchronized (speechListeners) {
            if (!speechListeners.contains(listener)) {
                speechListeners.add(listener);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    void startRecording(final Size size) {
        // A call while the state is RECORDING is only logged and ignored.
        if (state != RecorderState.IDLE) {
            logIfDebug(LOG_TAG, "Requesting to start recording while state was not IDLE");
            return;
        }

        recordTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                // The height of size is used as the sample rate in Hz, and its width is passed to
                // AudioRecord as the audio format.
                int sampleRate = size.getHeight();
                int desiredLen = (sampleRate * SAMPLE_RATE_FACTOR * BUFFER_DURATION_MS) / 1000;
                int len = AudioRecord.getMinBufferSize(sampleRate, CHANNEL_CONFIG, AUDIO_ENCODING);
                // Uses the device minimum only when it is valid and larger than the 400 ms target;
                // for example, a minimum of 1280 bytes at 16000 Hz gives len = 12800.
                if ((len == AudioRecord.ERROR_BAD_VALUE) || (len == AudioRecord.ERROR) || (len <= desiredLen)) {
                    len = desiredLen;
                }
                audioRecord = new AudioRecord(AUDIO_SOURCE, size.getHeight(), CHANNEL_CONFIG, size.getWidth(), len);
                // A recorder that failed to initialize is released through cleanup and reported as
                // a failure before any read.
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    logIfDebug(LOG_TAG, "not AudioRecord.STATE_INITIALIZED ");
                    cleanup();
                    notifyRecordingFailed();
                    return null;
                }

                // cleanup nulls audioRecord under the same lock as each read, so a call from
                // another thread mid-loop ends the loop once the current read returns.
                try {
                    logIfDebug(LOG_TAG, "AudioRecord.STATE_INITIALIZED and recording");
                    // For example, 16000 Hz gives 3200 bytes per read.
                    chunkSize = (sampleRate * SAMPLE_RATE_FACTOR * CHUNK_DURATION_MS) / 1000;
                    buffer = new byte[chunkSize];
                    int dataLen;
                    audioRecord.startRecording();
                    while (!isCancelled()) {
                        synchronized (AudioRecorder.this) {
                            if (audioRecord == null) {
                                break;
                            }
                            dataLen = audioRecord.read(buffer, 0, buffer.length);
                        }
                        // A negative return is an AudioRecord error code and ends the loop after
                        // listeners are told of the failure; zero bytes keep the loop going.
                        if (dataLen < 0) {
                            logIfDebug(LOG_TAG, "Failed to read audio data: " + dataLen);
                            notifyRecordingFailed();
                            break;
                        }
                        sendBuffer();

                        readAndMeasure(dataLen);
                    }
                } catch (NullPointerException | IndexOutOfBoundsException ex) {
                    logIfDebug(LOG_TAG, "Failed to record data: " + ex);
                    notifyRecordingFailed();
                } finally {
                    synchronized (AudioRecorder.this) {
                        if (audioRecord != null) {
                            audioRecord.release();
                            audioRecord = null;
                        }
                    }
                    // cleanup cancels this task, so completion normally arrives through
                    // onCancelled, not onPostExecute. That path resets state and notifies
                    // listeners that recording stopped.
                    cleanup();
                }
                return null;
            }

            // Runs only if the task was not cancelled; it resets state without telling speech
            // listeners.
            @Override
            protected void onPostExecute(Void v) {
                state = RecorderState.IDLE;
                recordTask = null;
            }

            // Runs on the main thread after cancel. It resets state, clears the task reference and
            // tells speech listeners recording stopped, even when the state was already IDLE.
            @Override
            protected void onCancelled() {
                if (state == RecorderState.RECORDING) {
                    logIfDebug(LOG_TAG, "Stopping the recording ...");
                    state = RecorderState.IDLE;
                } else {
                    logIfDebug(LOG_TAG, "Requesting to stop recording while state was not RECORDING");
                }
                recordTask = null;
                notifySpeechEnd();
            }

            // Runs before doInBackground, so listeners hear about the start before any audio is
            // read.
            @Override
            protected void onPreExecute() {
                notifySpeechStart();
                state = RecorderState.RECORDING;
            }
        };
        recordTask.execute();
    }

    /**
     * Synchronized on the instance, so it cannot release the AudioRecord in the middle of a loop
     * read. It stops only an active recording, releases and clears audioRecord, then cancels the
     * task with interruption. A repeated call finds both fields null and only logs.
     */
    synchronized void cleanup() {
        Log.d(LOG_TAG, "cleanup() is called");
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (recordTask != null) {
            recordTask.cancel(true);
            recordTask = null;
        }
    }

    void ignoreResultSink(AudioListener nullAudioSink) {

    }

    void removeChunkListener(EventHandler listener) {
        synchronized (chunkListeners) {
            chunkListeners.remove(listener);
        }
    }

    void removeSpeechListener(RecorderListener listener) {
        synchronized (speechListeners) {
            speechListeners.remove(listener);
        }
    }

    /**
     * Reflects only the state set by the task callbacks: true from onPreExecute until onCancelled
     * or onPostExecute runs.
     */
    boolean isRecording() {
        return state == RecorderState.RECORDING;
    }

    /**
     * Passing null stops chunk delivery, while level events continue.
     */
    void setAudioSink(AudioListener l) {
        audioSink = l;
    }

    /**
     * Adding a handler that is already registered has no effect.
     */
    void addChunkListener(EventHandler listener) {
        synchronized (chunkListeners) {
            if (!chunkListeners.contains(listener)) {
                chunkListeners.add(listener);
            }
        }
    }

    enum RecorderState {
        IDLE, RECORDING
    }
}
