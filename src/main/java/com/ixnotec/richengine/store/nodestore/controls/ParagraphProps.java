package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Paragraph: text with a style kept as the "textStyle" property.
 */
public class ParagraphProps extends SimpleTextControl {

    public void setStyle(String style) {
        properties.putString("textStyle", style);
    }
}
