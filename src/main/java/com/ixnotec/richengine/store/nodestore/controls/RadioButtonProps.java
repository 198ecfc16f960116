package com.ixnotec.richengine.store.nodestore.controls;

/**
 * RadioButton: labels, values, direction and default index of RadioProps; the button layout is
 * the layout.
 */
public class RadioButtonProps extends RadioProps {
    private String helperText;

    public void setButtonLayout(String layout) {
        setLayout(layout);
    }

    @Override
    public String getHelperText() {
        return helperText;
    }

    public void setHelpText(String helpText) {
        this.helperText = helpText;
    }
}
