/*
 * Holds a guarded step as serializable data: a condition string, a list of outcomes plus a single
 * onTrue outcome, and an onFalse Assignment, all exposed through plain getters and setters.
 * Outcome carries an action payload, an event and text; Assignment carries a name and a value.
 */
package app.dialog.model;

import app.event.ControlData;
import app.event.JsonPayload;

import java.io.Serializable;
import java.util.ArrayList;

public class Transition implements Serializable {

    String condition;

    /**
     * The onTrues list and the single onTrue field are stored independently; setting one never
     * changes the other.
     */
    ArrayList<Outcome> onTrues;

    private Assignment onFalse;

    private Outcome onTrue;


    public String getCondition() {
        return this.condition;
    }

    public Assignment getOnFalse() {
        return this.onFalse;
    }

    public Outcome getOnTrue() {
        return this.onTrue;
    }

    public ArrayList<Outcome> getOnTrues() {
        return this.onTrues;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setOnFalse(Assignment onFalse) {
        this.onFalse = onFalse;
    }

    public void setOnTrue(Outcome onTrue) {
        this.onTrue = onTrue;
    }

    public void setOnTrues(ArrayList<Outcome> onTrues) {
        this.onTrues = onTrues;
    }

    /**
     * Assignment and Outcome are inner, not static, classes, so each instance needs an enclosing
     * Transition, built as transition.new Assignment(), and serializing one also writes that
     * enclosing Transition.
     */
    public class Assignment implements Serializable {
        String name;
        String value;

        public String getValue() {
            return value;
        }
        public String getName() {
            return name;
        }
        public void setValue(String value) {
            this.value = value;
        }
        public void setName(String name) {
            this.name = name;
        }
    }

    public class Outcome implements Serializable {
        JsonPayload action;
        ControlData event;
        String text;

        public JsonPayload getAction() {
            return action;
        }
        public ControlData getEvent() {
            return event;
        }
        public String getText() {
            return text;
        }
        public void setAction(JsonPayload action) {
            this.action = action;
        }
        public void setEvent(ControlData event) {
            this.event = event;
        }
        public void setText(String text) {
            this.text = text;
        }
    }
}
