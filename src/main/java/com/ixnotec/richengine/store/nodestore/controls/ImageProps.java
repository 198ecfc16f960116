package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Image: its sources are the options of OptionControl.
 */
public class ImageProps extends OptionControl {

    public void addSource(String source) {
        addOption(source);
    }
}
