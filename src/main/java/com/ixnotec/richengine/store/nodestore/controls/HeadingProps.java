package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Heading: the text is the value, the level the step and the style the second value.
 */
public class HeadingProps extends ValueProps {

    public void setText(String text) {
        setValue(text);
    }

    public void setLevel(int level) {
        setStep(level);
    }

    public void setStyle(String style) {
        setValue2(style);
    }
}
