package app.event;

/**
 * A guide event as a control's "event" object declares it: name is the event's id (the trigger it
 * fires, the key listeners register under, the control it comes from) and when is the control
 * event it fires on, e.g. "onClick" (also carried as the error text of a control error).
 */
public class BaseEvent {

    private String name;
    private String when;

    public void setName(String name) {
        this.name = name;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    public String getEventId() {
        return name;
    }

    public String getEventKey() {
        return name;
    }

    public String getControlID() {
        return name;
    }

    public void setControlID(String controlID) {
        this.name = controlID;
    }

    public String getErrorText() {
        return when;
    }

    public void setErrorText(String errorText) {
        this.when = errorText;
    }

    /**
     * The control event it fires on, e.g. "onTextChange" (EventDispatcher.ControlEventType's
     * string form).
     */
    public String getEventType() {
        return when;
    }
}
