package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

/**
 * QuickReplyButton: icons are the items, the alignment is the position and the style the link.
 */
public class QuickReplyButtonProps extends QuickReplyProps {

    public void readIcons(JsonReader reader) {
        readItems(reader);
    }

    public void setAlign(String align) {
        setPosition(align);
    }

    public void setStyle(String style) {
        setLink(style);
    }
}
