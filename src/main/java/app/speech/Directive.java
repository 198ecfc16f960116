/*
 * Builds the text of a recognition control message: setters store target, operation, payload and
 * source, and toString copies them into one DirectiveMessage made in the constructor, then
 * serializes it. setSource also writes the session id straight onto that message. Because the
 * message is reused, each toString replaces its header.
 */
package app.speech;

import androidx.annotation.StringDef;

import app.speech.directive.Body;
import app.speech.directive.DirectiveMessage;
import app.speech.directive.DirectiveSource;
import app.speech.directive.Header;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class Directive implements DirectiveSource {

    public static final String CANCEL = "cancel";
    public static final String STOP = "stop";

    private final DirectiveMessage message;

    private String source;

    private String target;

    private String operation;

    private String payload;

    public Directive() {
        // source is still null here
        message = new DirectiveMessage(source);
        message.setType("directive");
    }

    public Directive(String type) {
        message = new DirectiveMessage(source);
        message.setType(type);
    }

    private void buildHeader() {
        final Header header = new Header();
        // The target goes into the header as the command id and the operation as its name.
        header.setCommandId(target);
        header.setName(operation);
        message.setHeader(header);
    }

    /**
     * A null payload leaves the message body as it was, since the message object is kept across
     * calls.
     */
    private void buildBody() {
        if (payload != null) {
            Body body = new Body(payload);
            message.setBody(body);
        }
    }

    @Override
    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
        message.setSessionId(source);
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    @Override
    public String toString() {
        buildBody();
        buildHeader();
        return message.toString();
    }

    /**
     * Lint-only constraint limiting annotated strings to CANCEL or STOP; with source retention
     * nothing remains at runtime.
     */
    @StringDef({CANCEL, STOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {

    }
}
