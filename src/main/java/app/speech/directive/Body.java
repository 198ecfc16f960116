package app.speech.directive;

/**
 * What a directive asks of its target, e.g. "stop" or "cancel".
 */
public class Body {

    private final String payload;

    public Body(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
