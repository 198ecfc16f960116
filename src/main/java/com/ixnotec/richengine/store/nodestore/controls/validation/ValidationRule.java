/*
 * Package-private base that gives each rule the message reported when it fails.
 */
package com.ixnotec.richengine.store.nodestore.controls.validation;

abstract class ValidationRule {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
