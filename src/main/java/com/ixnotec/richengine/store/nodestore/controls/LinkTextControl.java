/*
 * Text control with a link target and an optional map of text styles. reset blanks the text to an
 * empty string and sets the style map to null, but keeps the link target. TextKeys holds style key
 * names such as linkColor and textSize.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.util.HashMap;

public class LinkTextControl extends BaseControl
{

    private String text;
    private String linkTarget;
    /**
     * Package-visible field that is null until setTextStyles is called and again after reset, so
     * callers of getTextStyles must handle null. The map passed to setTextStyles is stored as is,
     * not copied.
     */
    HashMap<String, String> textStyles;

    public HashMap<String, String> getTextStyles()
    {
        return textStyles;
    }

    public String getText()
    {
        return text;
    }

    public String getLinkTarget()
    {
        return linkTarget;
    }

    @Override
    public ValidationResult createLayout()
    {
        return null;
    }

    @Override
    public String getKey()
    {
        return null;
    }

    @Override
    public void reset()
    {
        this.text = "";
        this.textStyles = null;
    }

    public static class TextKeys extends StyleProps
    {
        public static final String LINK_COLOR_KEY = "linkColor";
        public static final String TEXT_STYLE_KEY = "textStyle";
        public static final String LINK_STYLE_KEY = "linkStyle";
        public static final String TEXT_SIZE_KEY = "textSize";
        public static final String LINK_SIZE_KEY = "linkSize";
        public static final String TEXT_KEY = "text";

    }

    public void setTextStyles(HashMap<String, String> styles)
    {
        this.textStyles = styles;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setLinkTarget(String target)
    {
        this.linkTarget = target;
    }
}
