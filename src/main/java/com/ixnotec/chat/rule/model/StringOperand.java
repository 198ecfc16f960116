/*
 * An operand carrying literal text for a clause.
 */
package com.ixnotec.chat.rule.model;

public class StringOperand extends Operand {
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    protected String text;
}
