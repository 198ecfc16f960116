package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Button: the style (block, outline, outline-block) is kept as the link, the action type
 * (reset, cancel, end, ...) as the align the button reads on click, and the size as the
 * description.
 */
public class ButtonProps extends ColorControl {

    public void setStyle(String style) {
        setLink(style);
    }

    public void setActionType(String actionType) {
        super.setAlign(actionType);
    }

    @Override
    public void setAlign(String align) {
        setAlignment(align);
    }
}
