package com.ixnotec.richengine.store.nodestore.controls;

/**
 * SubTitle: a text kept as the value.
 */
public class SubTitleProps extends StepControl {

    public void setText(String text) {
        setValue(text);
    }
}
