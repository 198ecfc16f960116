package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Switch: an on/off toggle.
 */
public class SwitchProps extends ToggleControl {
}
