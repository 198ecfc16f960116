package com.ixnotec.richengine.store.nodestore.controls;

/**
 * A FieldControl (with the row count of IntegerControl) with an extra hint; value, validation and reset come from FieldControl.
 */
public class HintControl extends IntegerControl
{
    private String hint;

    public String getHint()
    {
        return hint;
    }

    public void setHint(String hint)
    {
        this.hint = hint;
    }

}
