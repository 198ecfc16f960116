package com.ixnotec.richengine.store.nodestore.controls;

/**
 * InputGroup: an input with a group text kept as its hint.
 */
public class InputGroupProps extends InputProps {

    public void setInputGroupText(String text) {
        setHint(text);
    }
}
