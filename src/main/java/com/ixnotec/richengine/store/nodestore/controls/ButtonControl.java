/*
 * Button control that only stores text, secondary text, icon, action and style strings.
 * createLayout and getKey return null, and reset leaves every field as it is.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

public class ButtonControl extends BaseControl
{
    private String text;
    private String action;
    private String icon;
    /**
     * This private field shadows the style field in BaseControl, so the overriding getStyle and
     * setStyle below read and write only this copy, and BaseControl's own field stays untouched.
     */
    private String style;
    private String secondaryText;

    public String getText()
    {
        return text;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getAction()
    {
        return action;
    }

    public String getStyle()
    {
        return style;
    }

    public String getSecondaryText()
    {
        return secondaryText;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public void setSecondaryText(String secondaryText)
    {
        this.secondaryText = secondaryText;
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

    }

    /**
     * Holds the key name used for a button's title color.
     */
    public static class ButtonKeys extends StyleProps
    {
        public static String TITLE_COLOR_KEY = "titleColor";
    }
}
