/*
 * Rule checking a value with String.matches, so its regular expression must match the entire
 * value, not just part of it.
 */
package com.ixnotec.richengine.store.nodestore.controls.validation;

public class PatternRule extends ValidationRule {

    private String pattern;

    public String getPattern() {
        return this.pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public boolean matches(String value) {
        return value.matches(this.pattern);
    }

}
