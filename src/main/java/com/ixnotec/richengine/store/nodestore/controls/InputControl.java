/*
 * Holds a text field's state: current and initial text, an error message, a formatter Element,
 * hint, placeholder, minimum and maximum date strings, and required and read-only flags. getKey
 * returns the current text.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import app.storage.model.Element;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

public class InputControl extends BaseControl {
    /**
     * initialText is written only by setText, so it is the value reset returns to.
     */
    private String text, initialText, errorText;
    private Element formatter;
    private String hint, placeholder, maxDate;
    private String minDate;
    private boolean required, readOnly;

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getMinDate() {
        return minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public Element getFormatter() {
        return formatter;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getHint() {
        return hint;
    }

    public String getText() {
        return text;
    }

    public String getErrorText() {
        return errorText;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setFormatter(Element formatter) {
        this.formatter = formatter;
    }

    public void setText(String text) {
        this.text = text;
        this.initialText = text;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Changes only the current text: after setText("a") and setCurrentText("b"), getKey gives "b"
     * and reset brings back "a".
     */
    public void setCurrentText(String text) {
        this.text = text;
    }

    @Override
    public ValidationResult createLayout() {
        return null;
    }

    public void setErrorText(String msg) {
        errorText = msg;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public String getKey() {
        return getText();
    }

    @Override
    public void reset() {
        text = initialText;
    }
}
