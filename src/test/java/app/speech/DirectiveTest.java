/*
 * Checks the JSON the speech client sends, by parsing toString output: a recognition command with
 * its defaults, a stop or cancel directive aimed at a command, and a synthesis command as text or
 * SSML. It also round-trips recognition settings through a Parcel and checks that a failed
 * vocabulary upload calls onStop on a listener that removes itself while being called.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnotec.translator.recognition.RecognitionValues;
import com.ixnotec.translator.synthesis.SynthesisValues;
import com.ixnotec.translator.vocabulary.results.VocabularyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.speech.voice.VoiceCallback;

/** The JSON the client sends, and the vocabulary upload's outcome. */
@RunWith(RobolectricTestRunner.class)
public class DirectiveTest {

    @Test
    public void recognitionCommandCarriesSessionIdCommandIdAndSettings() throws Exception {
        // Built with no settings, so the asserted timeout of 5 and the legacy speech detector are
        // the builder's defaults.
        RecognitionValues values = new RecognitionValues.Builder().build();
        // what SpeechRecognizer.buildRecognitionValues stamps
        values.setRecognitionType("1");
        // Per the assertions below, the setRecognitionType value becomes command.id and the
        // setLanguage value becomes sessionId.
        values.setLanguage("session-7");

        JSONObject json = new JSONObject(values.toString());
        assertEquals("command", json.getString("type"));
        assertEquals("session-7", json.getString("sessionId"));
        JSONObject command = json.getJSONObject("command");
        assertEquals("1", command.getString("id"));
        assertEquals("speechRecognition", command.getString("name"));
        assertEquals(5, command.getJSONObject("parameters").getInt("startOfSpeechTimeoutSeconds"));
        assertEquals("legacy", command.getJSONObject("parameters").getString("speechDetector"));
    }

    @Test
    public void recognitionSettingsKeepTheirNoiseLevelThroughAParcel() {
        app.speech.recognition.result.Statistics noise = new app.speech.recognition.result.Statistics();
        noise.setMean(3.5);
        // The noise level is a Statistics object with a mean of 3.5, a nested value the parcel has
        // to carry.
        RecognitionValues values = new RecognitionValues.Builder().setNoiseLevel(noise).build();
        android.os.Parcel parcel = android.os.Parcel.obtain();
        values.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel wrote.
        parcel.setDataPosition(0);
        // Compared through toString, so every field that shows in the JSON has to survive the
        // round trip.
        assertEquals(values.toString(), RecognitionValues.CREATOR.createFromParcel(parcel).toString());
    }

    @Test
    public void stopAndCancelAreDirectivesToTheirTarget() throws Exception {
        Directive directive = new Directive();
        // A directive sends a payload to a command: setOperation gives the command name, setTarget
        // its id and setSource the session id.
        directive.setPayload(Directive.STOP);
        directive.setOperation("speechRecognition");
        directive.setTarget("1");
        directive.setSource("session-7");

        JSONObject json = new JSONObject(directive.toString());
        assertEquals("directive", json.getString("type"));
        assertEquals("session-7", json.getString("sessionId"));
        assertEquals("stop", json.getString("payload"));
        assertEquals("speechRecognition", json.getJSONObject("directive").getString("name"));
        assertEquals("1", json.getJSONObject("directive").getString("id"));

        // The same directive reused; only the payload changes, to cancel.
        directive.setPayload(Directive.CANCEL);
        assertEquals("cancel", new JSONObject(directive.toString()).getString("payload"));
    }

    @Test
    public void synthesisSendsTextWithItsVoiceAndSsmlForACallback() throws Exception {
        SynthesisValues values = new SynthesisValues.Builder().build();
        values.setCommandId("1");
        values.setSessionId("session-7");
        // Plain text with an ampersand stays unescaped while the type is text.
        values.setData("Fish & chips");
        JSONObject parameters = new JSONObject(values.toString()).getJSONObject("command").getJSONObject("parameters");
        assertEquals("text", parameters.getString("type"));
        // The voice comes from the builder's default.
        assertEquals("Erica", parameters.getString("voice"));
        assertEquals("Fish & chips", parameters.getString("data"));

        String ssml = "<speak version=\"1.0\" xml:lang=\"en-us\">Hello</speak>";
        // Wrapping the markup in VoiceCallback switches the type to ssml and sends the markup
        // unchanged.
        values.setData(new VoiceCallback(ssml));
        parameters = new JSONObject(values.toString()).getJSONObject("command").getJSONObject("parameters");
        assertEquals("ssml", parameters.getString("type"));
        assertEquals(ssml, parameters.getString("data"));

        // once ssml, plain text is wrapped and escaped in SSML with the voice
        values.setData("Fish & chips");
        String data = new JSONObject(values.toString()).getJSONObject("command").getJSONObject("parameters").getString("data");
        // Only the closing part is pinned by contains, so the opening speak element may carry any
        // attributes.
        assertTrue(data, data.contains("<voice name=\"Erica\" xml:lang=\"en-us\">Fish &amp; chips</voice></speak>"));
    }

    @Test
    public void vocabularyUploadReportsSuccessAsStartAndFailureAsStop() {
        VocabularyManager manager = new VocabularyManager();
        List<String> heard = new ArrayList<>();
        // SessionManager's listener removes itself in its callback
        manager.addListener(new StateListener() {
            @Override public void onStart() { heard.add("start"); manager.removeListener(this); }
            @Override public void onStop() { heard.add("stop"); manager.removeListener(this); }
        });
        // An error status with final false still ends the upload as a failure, reported through
        // onStop.
        manager.onResult(VocabularyResult.parse(
                "{\"command\":{\"id\":\"1\",\"name\":\"uploadDynamicVocabulary\"},\"result\":{\"status\":\"error\",\"final\":false,"
                        + "\"errors\":[{\"code\":7,\"message\":\"bad\"}]}}").build());
        assertEquals(List.of("stop"), heard);
        // listeners is read directly, which needs this test in the manager's package; it is empty
        // after the self-removal.
        assertFalse(manager.listeners.iterator().hasNext());
    }
}
