/*
 * Validates one input against up to four optional rules and returns a ValidationResult. validate
 * applies the required, minimum, length and pattern checks in that order. Each check after the
 * required one runs only while the result is still valid, so the first failure's message is kept.
 * The int and count variants convert their number to text before that same pass, while
 * validateAlternatives consults only the required rule.
 */
package com.ixnotec.richengine.store.nodestore.controls.validation;

import com.ixnotec.richengine.store.nodestore.controls.ChoiceControl.Choice;

import java.util.ArrayList;

public class FieldValidator {

    /**
     * Fallback message for a failure whose rule supplies no message of its own.
     */
    private String defaultMessage;
    private LengthRule lengthRule;
    private MinimumRule minimumRule;
    private PatternRule patternRule;
    private RequiredRule requiredRule;

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public LengthRule getLengthRule() {
        return lengthRule;
    }

    public MinimumRule getMinimumRule() {
        return minimumRule;
    }

    public PatternRule getPatternRule() {
        return patternRule;
    }

    public RequiredRule getRequiredRule() {
        return requiredRule;
    }

    /**
     * The number's decimal text is checked, so length rules count digits: 42 becomes "42", with
     * length 2.
     */
    public ValidationResult validateInt(int value) {
        return validate(String.valueOf(value));
    }

    // Rules run in order and stop at the first one that fails.
    public ValidationResult validate(String input) {
        // Results start valid, so when every rule is unset the input passes with a null message.
        ValidationResult result = new ValidationResult();

        if (requiredRule != null) {
            // An optional field left empty or null passes at once and skips all later rules.
            if (!requiredRule.isRequired() && !requiredRule.isFilled(input)) {
                return result;
            }
            result.setValid(requiredRule.isFilled(input));

            if (!result.isValid()) {
                result.setMessage(requiredRule.getMessage());
            }
        }

        if (minimumRule != null && result.isValid()) {
            // The minimum applies to the character count, not the numeric value: with minimum 3,
            // "100" passes and "99" fails.
            result.setValid(minimumRule.accepts(input.length()));

            if (!result.isValid()) {
                result.setMessage(minimumRule.getMessage());
            }
        }

        if (lengthRule != null && result.isValid()) {
            result.setValid(lengthRule.accepts(input.length()));

            if (!result.isValid()) {
                result.setMessage(lengthRule.getMessage());
            }
        }

        if (patternRule != null && result.isValid()) {
            result.setValid(patternRule.matches(input));

            if (!result.isValid()) {
                result.setMessage(patternRule.getMessage());
            }
        }

        if (!result.isValid() && result.getMessage() == null) {
            result.setMessage(defaultMessage);
        }

        return result;
    }

    // A required choice passes when any alternative is selected.
    public ValidationResult validateAlternatives(ArrayList<Choice> alternatives) {
        ValidationResult result = new ValidationResult();

        // Without a required rule, or when it is not required, the list is accepted unchecked.
        if (requiredRule != null && requiredRule.isRequired()) {
            for (Choice alt : alternatives) {
                if (alt.selected) {
                    result.setValid(Boolean.TRUE);
                    return result;
                }
            }
            result.setValid(Boolean.FALSE);
            result.setMessage(requiredRule.getMessage() != null ? requiredRule.getMessage() : defaultMessage);
        }

        return result;
    }

    public ValidationResult validateCount(int count) {
        // Negative counts become an empty string, which RequiredRule treats as unfilled: -1 fails
        // a required field and passes an optional one early, while 12 is checked as "12".
        return validate(count >= 0 ? String.valueOf(count) : "");
    }


    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public void setLengthRule(LengthRule lengthRule) {
        this.lengthRule = lengthRule;
    }

    public void setMinimumRule(MinimumRule minimumRule) {
        this.minimumRule = minimumRule;
    }

    public void setPatternRule(PatternRule patternRule) {
        this.patternRule = patternRule;
    }

    public void setRequiredRule(RequiredRule requiredRule) {
        this.requiredRule = requiredRule;
    }


}
