/*
 * Drives the speech ConnectionController singleton as a host would, against a local speech server
 * whose address goes in the fn.server property: connecting, a refused session, one recognition
 * turn with a synthetic microphone, a vocabulary upload and one synthesis turn. Each test connects
 * through the connect helper, then registers listeners on the controller's registry that record
 * labels into a shared list, and waits with await for the labels it expects. Because the
 * controller is one shared instance, tearDown disconnects it before the server stops, and clears
 * the audio source so a later test does not read the tone.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.ixnotec.translator.recognition.RecognizerListener;
import com.ixnotec.translator.recognition.RecorderListener;
import com.ixnotec.translator.recognition.result.DetailedRecognitionResult;
import com.ixnotec.translator.synthesis.SynthesisListener;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import app.speech.recognition.result.TimedMessage;
import stubs.speech.SpeechServer;

/** The speech jobs through ConnectionController, as a host calls it, against the speech stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionControllerTest {
    /**
     * The key the server is started with; the refused-session test connects with a different key
     * and gets "unknown application key".
     */
    static final String APP_KEY = "persona-key";

    private SpeechServer server;
    /**
     * A copy-on-write list lets callbacks add labels while await's condition reads the list
     * without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final ConnectionController controller = ConnectionController.getInstance();

    /**
     * Each callback appends a label, and the tests compare sequences of labels, so the assertions
     * depend on the label each callback records rather than on its method name.
     */
    private final SessionListener sessionListener = new SessionListener() {
        @Override public void onConnected() { events.add("connected"); }
        @Override public void onDisconnected() { events.add("noSession"); }
        @Override public void onReady() { events.add("ended"); }
        @Override public void onResult(TimedMessage m) { events.add("startFailed:" + m.getMessageText()); }
        @Override public void onPartialResult(TimedMessage m) { events.add("endFailed:" + m.getMessageText()); }
    };

    @Before
    public void setUp() throws Exception {
        server = new SpeechServer(0, APP_KEY).start();
        System.setProperty("fn.server", server.url());
    }

    @After
    public void tearDown() throws Exception {
        // Disconnecting first ends the session while the server is still up; the singleton would
        // otherwise carry its connection into the next test.
        controller.disconnect();
        System.clearProperty("fn.server");
        server.stop();
        ShadowAudioRecord.clearSource();
    }

    /** What a host does: build the config (host = application key, token = server host), connect. */
    static void connect(ConnectionController controller, String appKey, SessionListener listener) {
        ServerConfig config = new ServerConfig.ServerConfigBuilder()
                .setHost(appKey).setToken("speech.invalid").setScheme("https").setPath("/v1/speech").build();
        controller.initialize(RuntimeEnvironment.getApplication(), config);
        // Registered before connect so the first session events reach the listener.
        controller.getRegistry().onResult(listener);
        controller.connect();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, roughly ten seconds, each idling the main looper so
        // callbacks posted there run before the condition is checked again.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition still false fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void connectStartsTheSessionAndBecomesReady() throws Exception {
        connect(controller, APP_KEY, sessionListener);
        await(() -> events.contains("connected"));

        assertTrue(controller.isReady());
        // Connecting sends exactly one command, startSession.
        assertEquals(List.of("command:startSession"), server.received());
        assertTrue(controller.getUserId().startsWith("session-"));
    }

    @Test
    public void aRefusedSessionIsReportedAndNotReady() throws Exception {
        connect(controller, "wrong-key", sessionListener);
        await(() -> !events.isEmpty());

        // The refusal reaches onResult, which records startFailed with the server's message, and
        // it is the only event.
        assertEquals(List.of("startFailed:unknown application key"), events);
        assertFalse(controller.isReady());
    }

    @Test
    public void oneRecognitionTurnTranscribesTheSpokenAudio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application before recognition starts, since the recorder reads the
        // microphone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // half a second of silence, 400 ms of a 440 Hz tone, then silence
        ShadowAudioRecord.setSource(new ToneSource(440));
        connect(controller, APP_KEY, sessionListener);
        await(() -> events.contains("connected"));
        controller.getRegistry().onRecognitionEnd(new com.ixnotec.translator.recognition.StateListener() {
            @Override public void onStart() { events.add("speechStarted"); }
            @Override public void onStop() { events.add("speechEnded"); }
        });
        // Single-element arrays let the anonymous listeners set values that the test thread then
        // reads.
        boolean[] stopped = new boolean[1];
        controller.getRegistry().onRecognitionStatus(new RecorderListener() {
            @Override public void onRecordingStarted() { events.add("recording"); }
            @Override public void onRecordingStopped() { stopped[0] = true; }
            @Override public void onRecordingFailed() { }
        });
        String[] heard = new String[1];
        controller.getRegistry().onRecognitionError(new RecognizerListener() {
            @Override public void onCancel() { events.add("cancelled"); }
            @Override public void onResult(DetailedRecognitionResult result) { heard[0] = result.getBestResult(); }
            @Override public void onPartialResult(TimedMessage message) { events.add("error:" + message.getMessageText()); }
        });

        controller.startRecognition();
        await(() -> heard[0] != null && stopped[0]);

        // ToneSource plays 400 ms at 440 Hz, from sample 8000 to 14400 at 16 kHz, and the server's
        // transcript for it is "440hz".
        assertEquals("440hz", heard[0]);
        // Order matters: recording begins before speech is detected, and no cancel or error label
        // appears.
        assertEquals(List.of("connected", "recording", "speechStarted", "speechEnded"), events);
        // Index 1 because index 0 is the startSession command sent on connect.
        assertEquals("command:speechRecognition", server.received().get(1));
    }

    @Test
    public void resetSessionUploadsTheDynamicVocabulary() throws Exception {
        connect(controller, APP_KEY, sessionListener);
        await(() -> events.contains("connected"));
        controller.getRegistry().onSpeechEvent(new StateListener() {
            @Override public void onStart() { events.add("uploaded"); }
            @Override public void onStop() { events.add("uploadFailed"); }
        });

        // The vocabulary is a JSON array of lists, each with an id and its items.
        controller.resetSession("[{\"id\":\"names\",\"items\":[\"Ann\",\"Bo\"]}]");
        // Two events: connected, then the upload's start or stop label.
        await(() -> events.size() == 2);

        assertEquals(List.of("connected", "uploaded"), events);
        // The server stores the vocabulary per session, looked up by the controller's user id;
        // "Bo" is the second item of the names list.
        assertEquals("Bo", server.vocabulary(controller.getUserId()).getJSONObject(0).getJSONArray("items").getString(1));
    }

    @Test
    public void oneSynthesisTurnPlaysTheServersPcm() throws Exception {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The shadow AudioTrack passes each written buffer here, so played collects every PCM byte
        // the controller writes.
        ShadowAudioTrack.OnAudioDataWrittenListener sink = (track, audio, format) -> played.write(audio, 0, audio.length);
        ShadowAudioTrack.addAudioDataListener(sink);
        connect(controller, APP_KEY, sessionListener);
        await(() -> events.contains("connected"));
        controller.getRegistry().onSynthesisStart(new SynthesisListener() {
            @Override public void onCancel() { events.add("played"); }
            @Override public void onError() { events.add("playing"); }
            @Override public void onResult(TimedMessage result) { events.add("error:" + result.getMessageText()); }
            @Override public void onStart() { events.add("queueEmpty"); }
        });

        // "Hi there" has 8 characters; the byte count below, 8 × 640 samples × 2 bytes = 10240,
        // assumes that length.
        controller.sendMessage("Hi there");
        await(() -> events.contains("queueEmpty"));
        // Removed before asserting so this static listener does not capture audio from later
        // tests.
        ShadowAudioTrack.removeAudioDataListener(sink);

        // Labels are in callback order as recorded above: onError, then onCancel, then onStart.
        assertEquals(List.of("connected", "playing", "played", "queueEmpty"), events);
        // 8 characters of 40 ms at 16 kHz, 16-bit
        assertEquals(8 * 640 * 2, played.size());
    }
}
