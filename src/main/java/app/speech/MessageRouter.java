/*
 * Routes JSON text messages to the recognition, vocabulary, session and synthesis handlers set on
 * it. onMessage reads the top-level type: "result" messages go to handleCommand and "event"
 * messages go to handleEvent. handleCommand picks a handler by command.name, and the recognition
 * and synthesis branches then switch on result.status. Each step parses the same raw string again,
 * both to read its own field and through the result classes' parse methods. The handlers must be
 * set before messages arrive, and unknown types, names or statuses are dropped without any
 * callback.
 */
package app.speech;

import android.util.Log;

import com.ixnotec.translator.recognition.result.BasicRecognitionResult;
import com.ixnotec.translator.recognition.result.DetailedRecognitionResult;
import com.ixnotec.translator.session.result.EndSessionResult;
import com.ixnotec.translator.session.result.StartSessionResult;
import com.ixnotec.translator.synthesis.result.SynthesisCancelResult;
import com.ixnotec.translator.synthesis.result.SynthesisResult;
import com.ixnotec.translator.vocabulary.results.VocabularyResult;

import app.logging.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Message router.
 */
class MessageRouter {

    /**
     * These are the top-level keys of an incoming message. A result carries a result object with a
     * status, and an event carries an event object with a name.
     */
    private static final String RESULT_KEY = "result";
    private static final String EVENT_KEY = "event";

    private SpeechRecognizer recognitionHandler;
    private VocabularyManager vocabularyHandler;
    private SessionManager sessionManager;
    private SynthesisManager synthesisManager;

    /**
     * Returns command.name, or null when there is no command object or the text is not JSON. A
     * command object without a name string also throws and gives null. Example:
     * {"command":{"name":"startSession"}} gives "startSession", and {} gives null.
     */
    private String parseCommandName(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String commandName = null;
            if (jsonObject.has("command")) {
                JSONObject command = jsonObject.getJSONObject("command");
                commandName = command.getString("name");
            }
            return commandName;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns result.status, or null when the result object or its status is missing or the text
     * is not JSON. Both callers treat null as a message to ignore.
     */
    private String parseResultStatus(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            return jsonObject.getJSONObject(RESULT_KEY).getString("status");
        } catch (JSONException e) {
            return null;
        }
    }

    private void handleEvent(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String event = jsonObject.getJSONObject(EVENT_KEY).getString("name");
            // Only speech start and speech end reach the recognizer. maxSpeech and any other name
            // have no effect.
            switch (event) {
                case "endOfSpeech":
                    recognitionHandler.onEndOfSpeech();
                    break;
                case "startOfSpeech":
                    recognitionHandler.onStartOfSpeech();
                    break;
                case "maxSpeech":
                    // ignored
                    break;
            }
        } catch (JSONException e) {

            // A malformed event, or one without event.name, is printed and dropped here, so the
            // exception never reaches the catch in onMessage.
            e.printStackTrace();
        }
    }

    /**
     * Handle command.
     *
     * @param message the message
     */
    private void handleCommand(String message) {
        String command = parseCommandName(message);
        if (command == null) {
            return;
        }
        // Session and vocabulary results go straight to their handler. Synthesis and recognition
        // results have their status inspected first.
        switch (command) {
            case "endSession":
                sessionManager.onEndSession(EndSessionResult.parse(message).build());
                break;
            case "startSession":
                sessionManager.onStartSession(StartSessionResult.parse(message).build());
                break;
            case "uploadDynamicVocabulary":
                Log.i("Voice Bridge", "Vocabulary result");
                vocabularyHandler.onResult(VocabularyResult.parse(message).build());
                break;
            case "speechSynthesis":
                handleSynthesisResult(message);
                break;
            case "speechRecognition":
                handleRecognitionResult(message);
                break;
        }
    }

    /**
     * Handle recognition result.
     *
     * @param message the message
     */
    private void handleRecognitionResult(String message) {
        String status = parseResultStatus(message);
        if (status == null) {
            return;
        }
        // The status picks the recognizer callback. success becomes a final detailed result,
        // cancelled is delivered through onError as a basic result, and error, noInput and noMatch
        // all go through onPartialResult as detailed results.
        switch (status) {
            case "success":
                recognitionHandler.onFinalResult(DetailedRecognitionResult.parse(message).build());
                break;
            case "cancelled":
                recognitionHandler.onError(BasicRecognitionResult.parse(message).build());
                break;
            case "error":
            case "noInput":
            case "noMatch":
                recognitionHandler.onPartialResult(DetailedRecognitionResult.parse(message).build());
                break;
        }
    }

    /**
     * Handle synthesis result.
     *
     * @param message the message
     */
    private void handleSynthesisResult(String message) {
        String status = parseResultStatus(message);
        if (status == null) {
            return;
        }
        // success is passed to onSynthesisStart, cancelled to onSynthesisError as a cancel result,
        // and error to onSynthesisEnd. Any other status is ignored.
        switch (status) {
            case "success":
                synthesisManager.onSynthesisStart(SynthesisResult.parse(message).build());
                break;
            case "cancelled":
                synthesisManager.onSynthesisError(SynthesisCancelResult.parse(message).build());
                break;
            case "error":
                synthesisManager.onSynthesisEnd(SynthesisResult.parse(message).build());
                break;
        }
    }

    /**
     * On message.
     *
     * @param message the message
     */
    public void onMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // get throws JSONException when type is missing, so such messages land in the catch
            // below. toString lets a non-string type still be compared.
            String type = jsonObject.get("type").toString();
            switch (type) {
                case "result":
                    handleCommand(message);
                    break;
                case "event":
                    handleEvent(message);
                    break;
            }
        } catch (JSONException e) {
            // Parse failures are logged only while isConnecting is true; otherwise they are
            // discarded without a trace.
            if (ConnectionController.getInstance().isConnecting()) {
                SdkLogger.logDebug(e.getMessage());
            }
        }
    }

    /**
     * Sets vocabulary handler.
     *
     * @param handler the handler
     */
    public void setVocabularyHandler(VocabularyManager handler) {
        // The handlers are plain fields with no null checks. A message routed to a handler that
        // was never set throws NullPointerException from onMessage.
        this.vocabularyHandler = handler;
    }

    /**
     * Sets recognition handler.
     *
     * @param handler the handler
     */
    void setRecognitionHandler(SpeechRecognizer handler) {
        this.recognitionHandler = handler;
    }

    /**
     * Sets session manager.
     *
     * @param sessionManager the session manager
     */
    public void setSessionManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * Sets synthesis manager.
     *
     * @param synthesisManager the synthesis manager
     */
    void setSynthesisManager(SynthesisManager synthesisManager) {
        this.synthesisManager = synthesisManager;
    }
}
