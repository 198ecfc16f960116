package com.ixnotec.richengine.store.nodestore.controls;

/**
 * ColorPicker: the colour options of ChoiceControl2.
 */
public class ColorPickerProps extends ChoiceControl2 {
}
