package com.ixnotec.richengine.store.nodestore.controls;

/**
 * CheckBox: the choices of ChoiceControl with a help text.
 */
public class CheckBoxProps extends ChoiceControl {
    public void setHelpText(String helpText) {
        setHelperText(helpText);
    }
}
