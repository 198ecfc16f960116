/*
 * Outcome of one validation: a boxed validity flag that starts true and a message that stays null
 * until a failing check sets one.
 */
package com.ixnotec.richengine.store.nodestore.controls.validation;

public class ValidationResult {

    private String message;
    private Boolean valid = true;

    public String getMessage() {
        return message;
    }

    public Boolean isValid() {
        return valid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

}
