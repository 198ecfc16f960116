/*
 * Serializable pair of a control ID and its error text, both null until set, with plain getters
 * and setters only.
 */
package app.event;

import java.io.Serializable;

public class ControlError implements Serializable {

    private String errorText;
    private String controlID;

    public String getControlID() {
        return controlID;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setControlID(String controlID) {
        this.controlID = controlID;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}
