package com.ixnotec.richengine.store.nodestore.controls;

/**
 * A SubFormControl that can be switched off once a choice is made.
 */
public class ExtendedFormControl extends SubFormControl
{
    private boolean disabled;

    public boolean isDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }
}
