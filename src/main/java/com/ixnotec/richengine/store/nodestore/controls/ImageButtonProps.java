package com.ixnotec.richengine.store.nodestore.controls;

/**
 * ImageButton: icon and title of TitleControl; the style is the link (display style), the action
 * type the button type and the alignment its own field.
 */
public class ImageButtonProps extends TitleControl {

    public void setStyle(String style) {
        setLink(style);
    }

    public void setActionType(String actionType) {
        setButtonType(actionType);
    }

    @Override
    public void setAlign(String align) {
        setAlignment(align);
    }
}
