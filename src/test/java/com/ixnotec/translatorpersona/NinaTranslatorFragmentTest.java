/*
 * Drives NinaTranslatorFragment inside a Robolectric FragmentActivity against a local
 * SpeechServer. Each test checks what the app does and which commands the server received, in
 * order. setUp starts the server, points the "fn.server" property at it, and initializes the
 * shared ConnectionController singleton before adding the fragment. tearDown disconnects that
 * singleton and clears the static audio source, because both outlive a single test. The await
 * helper advances the paused main looper while background work runs.
 */
package com.ixnotec.translatorpersona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixnotec.translator.recognition.RecognizerListener;
import com.ixnotec.translator.recognition.RecorderListener;
import com.ixnotec.translator.recognition.result.DetailedRecognitionResult;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.speech.ConnectionController;
import app.speech.ServerConfig;
import app.speech.StateListener;
import app.speech.ToneSource;
import app.speech.recognition.result.TimedMessage;
import stubs.speech.SpeechServer;

/** The mic persona in a host activity, against the speech stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NinaTranslatorFragmentTest {
    /**
     * A fresh server, host activity and fragment are created in setUp for every test.
     */
    private SpeechServer server;
    private FragmentActivity host;
    private NinaTranslatorFragment fragment;

    @Before
    public void setUp() throws Exception {
        // The server is started and its url stored in "fn.server" before the controller is
        // initialized and the fragment is added.
        server = new SpeechServer(0, "persona-key").start();
        System.setProperty("fn.server", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the start tone plays for 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // a host initializes the controller, then shows the persona
        ConnectionController.getInstance().initialize(RuntimeEnvironment.getApplication(), new ServerConfig.ServerConfigBuilder()
                .setHost("persona-key").setToken("speech.invalid").setScheme("https").build());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = NinaTranslatorFragment.newInstance(null);
        // commitNow adds the fragment synchronously, so getView() is usable as soon as setUp
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() throws Exception {
        ConnectionController.getInstance().disconnect();
        System.clearProperty("fn.server");
        server.stop();
        // ShadowAudioRecord's source is static, so clearing it keeps a later test from recording
        // this test's tone.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Polls up to 1000 times. Each round moves the main looper 50 ms of fake time ahead and then
     * sleeps 10 ms of real time so other threads can progress. That gives at most about 10 s of
     * real time before the final assertion fails with "timed out".
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void tappingTheMicRecognisesOneUtterance() throws Exception {
        // The recorder hears a 660 Hz tone, for which the test expects the transcription "660hz".
        ShadowAudioRecord.setSource(new ToneSource(660));
        NinaAnimatedIcon mic = fragment.getView().findViewById(R.id.nina_icon);
        int[] listeningColour = new int[1];
        boolean[] stopped = new boolean[1];
        // When recording starts, the icon is drawn into a shadow canvas and the colour of its
        // first circle is kept, so the colour shown while listening can be checked after the run.
        ConnectionController.getInstance().getRegistry().onRecognitionStatus(new RecorderListener() {
            @Override public void onRecordingStarted() {
                Canvas canvas = new Canvas();
                mic.draw(canvas);
                listeningColour[0] = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnCircle(0).paint.getColor();
            }
            @Override public void onRecordingStopped() { stopped[0] = true; }
            @Override public void onRecordingFailed() { }
        });
        String[] heard = new String[1];
        ConnectionController.getInstance().getRegistry().onRecognitionError(new RecognizerListener() {
            @Override public void onCancel() { }
            @Override public void onResult(DetailedRecognitionResult result) { heard[0] = result.getBestResult(); }
            @Override public void onPartialResult(TimedMessage message) { }
        });
        assertEquals(View.VISIBLE, mic.getVisibility());
        await(() -> ConnectionController.getInstance().isReady());

        mic.performClick();
        // Both the recognition result and the end of recording must arrive before the asserts.
        await(() -> heard[0] != null && stopped[0]);

        assertEquals("660hz", heard[0]);
        assertEquals(NinaAnimatedIcon.COLOR_RECOGNITION, listeningColour[0]);
        assertEquals(List.of("command:startSession", "command:speechRecognition"), server.received());
    }

    @Test
    public void aVocabularyThatIsNoJsonIsRefusedAndNothingIsSent() throws Exception {
        await(() -> ConnectionController.getInstance().isReady());
        List<String> told = new CopyOnWriteArrayList<>();
        ConnectionController.getInstance().getRegistry().onSpeechEvent(new StateListener() {
            @Override public void onStart() { told.add("uploaded"); }
            @Override public void onStop() { told.add("refused"); }
        });
        // A vocabulary given as a JSON array reaches onStart ("uploaded"). The plain-text one
        // below reaches onStop ("refused"), and the server sees only one upload command.
        ConnectionController.getInstance().resetSession("[{\"id\":\"names\",\"items\":[\"Ann\"]}]");
        await(() -> told.size() == 1);
        ConnectionController.getInstance().resetSession("names: Ann, Bo");
        await(() -> told.size() == 2);
        assertEquals(List.of("uploaded", "refused"), told);
        assertEquals(List.of("command:startSession", "command:uploadDynamicVocabulary"), server.received());
    }

    @Test
    public void aTextSentWhileConnectingIsSpokenOnceConnected() throws Exception {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Collects the bytes written to any AudioTrack, so the played audio can be measured.
        ShadowAudioTrack.OnAudioDataWrittenListener sink = (track, audio, format) -> played.write(audio, 0, audio.length);
        ShadowAudioTrack.addAudioDataListener(sink);

        // Sent without waiting for the controller to be ready, so the text must be held until the
        // session exists.
        fragment.sendTextMessage("Hello");
        // 5 letters of 40 ms at 16 kHz, 16-bit
        await(() -> played.size() == 5 * 640 * 2);
        ShadowAudioTrack.removeAudioDataListener(sink);

        assertEquals(List.of("command:startSession", "command:speechSynthesis"), server.received());
    }

    @Test
    public void aPersonaRestoredFromSavedStateConnectsAgain() throws Exception {
        await(() -> ConnectionController.getInstance().isReady());
        // the persona goes away, which ends the session, and is later recreated from its saved state
        boolean[] closed = new boolean[1];
        // The receiver flags the CONNECTION_ACTION broadcast that follows the fragment's removal.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { closed[0] = true; }
        }, new IntentFilter(ConnectionController.CONNECTION_ACTION));
        // The state is saved before removal, while the fragment is still attached to the manager.
        Fragment.SavedState saved = host.getSupportFragmentManager().saveFragmentInstanceState(fragment);
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        await(() -> closed[0]);

        NinaTranslatorFragment restored = NinaTranslatorFragment.newInstance(null);
        restored.setInitialSavedState(saved);
        // Adding the restored fragment must start a second session, giving startSession,
        // endSession, startSession on the server.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, restored).commitNow();
        await(() -> ConnectionController.getInstance().isReady());

        assertEquals(List.of("command:startSession", "command:endSession", "command:startSession"), server.received());
    }
}
