/*
 * On/off control whose reset returns checked to the default recorded by setDefaultChecked. Both
 * flags start false, and createLayout and getKey return null.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

public class ToggleControl extends BaseControl
{
    private boolean checked;
    private boolean defaultChecked;

    public boolean getChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    /**
     * Sets both the default and the current state, so calling it after the state was changed
     * overwrites the current state too; setChecked changes only the current state.
     */
    public void setDefaultChecked(boolean defaultChecked)
    {
        this.defaultChecked = defaultChecked;
        this.checked = defaultChecked;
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
        this.checked = defaultChecked;
    }

}
