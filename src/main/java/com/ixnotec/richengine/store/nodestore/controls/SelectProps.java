package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Select: options and values of SelectionControl; the header is the subtitle and the help text
 * the helper text.
 */
public class SelectProps extends SelectionControl {

    public void setHeader(String header) {
        setSubtitle(header);
    }

    public void setHelpText(String helpText) {
        setHelperText(helpText);
    }
}
