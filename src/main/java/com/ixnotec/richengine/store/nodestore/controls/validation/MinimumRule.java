/*
 * Rule accepting a length at or above its minimum, which is 0 until set; with minimum 3, a length
 * of 3 passes and 2 fails.
 */
package com.ixnotec.richengine.store.nodestore.controls.validation;

public class MinimumRule extends ValidationRule {

    private int minimum;

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public boolean accepts(int length) {
        return length >= this.minimum;
    }

}
