package com.ixnotec.richengine.store.nodestore.controls;

/**
 * ToggleButton: like ButtonProps, the style is the link and the action type the align.
 */
public class ToggleButtonProps extends ColorControl {

    public void setStyle(String style) {
        setLink(style);
    }

    public void setActionType(String actionType) {
        setAlign(actionType);
    }
}
