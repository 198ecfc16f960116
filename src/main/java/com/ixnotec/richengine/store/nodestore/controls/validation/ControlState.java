/*
 * Mutable holder for a control's prompt text, message text and active flag; each value has its own
 * getter and setter, and the flag starts false until it is set.
 */
package com.ixnotec.richengine.store.nodestore.controls.validation;

public class ControlState {
    private String prompt;
    private String message;
    private boolean active;

    public String getPrompt() {
        return prompt;
    }

    public String getMessage() {
        return message;
    }

    public boolean isActive() {
        return active;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void reset() {

    }

}
