/*
 * Holds one dialog branch as a serializable bean: an event, a list of Transition guards, a target
 * name and a custom payload, set and read through plain accessors with no checks. Trigger refers
 * to branches through its to and tos fields.
 */
package app.dialog.model;

import app.event.ControlData;
import app.event.JsonPayload;

import java.io.Serializable;
import java.util.ArrayList;

public class Branch implements Serializable {

    ControlData event;
    ArrayList<Transition> guard;
    String to;
    JsonPayload custom;

    public JsonPayload getCustom() { return this.custom; }

    public ControlData getEvent() { return this.event; }

    public ArrayList<Transition> getGuard() { return this.guard; }

    public String getTo() { return this.to; }

    public void setCustom(JsonPayload custom) { this.custom = custom; }

    public void setEvent(ControlData event) {
        this.event = event;
    }

    public void setGuard(ArrayList<Transition> guard) {
        this.guard = guard;
    }

    public void setTo(String to) { this.to = to; }

}
