/*
 * Control keeping a string value and an integer step, with the step starting at 1. reset changes
 * neither field, and createLayout and getKey return null.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

public class StepControl extends BaseControl
{
    private String value;
    private int step;

    public StepControl()
    {
        // The constructor sets a step of 1, so a control that is never configured still has a
        // non-zero step.
        this.step = 1;
    }

    public int getStep()
    {
        return step;
    }

    public String getValue()
    {
        return this.value;
    }

    @Override
    public ValidationResult createLayout()
    {
        return null;
    }

    @Override
    public String getKey()
    {
        return null;
    }

    @Override
    public void reset()
    {
    }

    public void setStep(int step)
    {
        this.step = step;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
