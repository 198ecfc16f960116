package com.ixnotec.richengine.store.nodestore.controls.validation;

/**
 * A rule that passes when a length is at most the configured maximum.
 */
public class LengthRule extends ValidationRule {

    private int maximum;

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    /**
     * The bound is inclusive: maximum 3 accepts length 3 and rejects length 4.
     */
    public boolean accepts(int length) {
        return length <= this.maximum;
    }

}
