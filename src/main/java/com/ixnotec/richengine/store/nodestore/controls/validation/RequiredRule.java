/*
 * Rule holding whether a field is required; a string counts as filled only when non-null and
 * non-empty, and a count is accepted when it is zero or more.
 */
package com.ixnotec.richengine.store.nodestore.controls.validation;

public class RequiredRule extends ValidationRule {

    private boolean required;

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean acceptsCount(int count) {
        return count >= 0;
    }

    public boolean isFilled(String value) {
        return value != null && !value.isEmpty();
    }

}
