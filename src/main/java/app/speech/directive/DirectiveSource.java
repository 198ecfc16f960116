package app.speech.directive;

/**
 * Something that renders as a message and is given a command id and a session id. Each
 * implementer overrides the setters it names them by (RecognitionValues keeps its own
 * setLanguage for the session id).
 */
public interface DirectiveSource {

    default void setTarget(String commandId) {
    }

    default void setSource(String sessionId) {
    }

    default void setRecognitionType(String commandId) {
    }

    default void setCommandId(String commandId) {
    }

    default void setAppId(String commandId) {
    }

    default void setSessionId(String sessionId) {
    }
}
