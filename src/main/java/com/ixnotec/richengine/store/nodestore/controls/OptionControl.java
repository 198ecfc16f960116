/*
 * Option list control with a selected index, a value string, a default option name and lazily
 * created Dimensions. applyDimension creates the Dimensions on the first "width" or "height" it
 * receives and ignores any other name. reset sets the index back to -1 and the value to an empty
 * string, but keeps the option list.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

public class OptionControl extends BaseControl
{
    private List<String> options = new ArrayList<>();
    /**
     * Starts as OptionKeys.DEFAULT, "default".
     */
    private String defaultOption = OptionKeys.DEFAULT;
    private int selectedIndex = -1;
    /**
     * Null until setValue is called, but reset leaves "" rather than null.
     */
    private String value;
    /**
     * Null until applyDimension handles a width or a height, so getDimensions can return null.
     */
    private Dimensions dimensions;

    public Dimensions getDimensions()
    {
        return this.dimensions;
    }


    public String getDefaultOption()
    {
        return this.defaultOption;
    }


    public String getValue()
    {
        return this.value;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public List<String> getOptions()
    {
        return options;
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
        this.selectedIndex = -1;
        this.value = "";
    }

    public void setDefaultOption(String defaultOption)
    {
        this.defaultOption = defaultOption;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Names are compared exactly. A null name throws NullPointerException from the string switch.
     */
    public void applyDimension(String name, int value)
    {
        switch (name)
        {
            case "width":
                // Only a width that arrives first creates the Dimensions and derives a height of
                // value / 1.33, truncated toward zero, so width 400 gives height 300. Later widths
                // leave the height alone.
                if (dimensions == null)
                {
                    this.dimensions = new Dimensions();
                    // derive a default height from the width
                    dimensions.setHeight((int) (value / 1.33));
                }
                dimensions.setWidth((value));
                break;

            case "height":
                // A height that arrives first creates the Dimensions without a width. A later
                // width then keeps this height instead of deriving one.
                if (dimensions == null)
                {
                    this.dimensions = new Dimensions();
                }
                dimensions.setHeight(value);
                break;
            default:
                break;
        }

    }

    public class SelectedImageKeys
    {
        public static final String IMAGE_SELECTED_BORDER_KEY = "imageSelectedBorder";
    }

    /**
     * Appends the option without checking for duplicates or null.
     */
    public void addOption(String option)
    {
        this.options.add(option);
    }

    /**
     * Default and horizontal option names; DEFAULT also seeds defaultOption.
     */
    public static final class OptionKeys
    {
        public static final String DEFAULT = "default";

        public static final String HORIZONTAL = "horizontal";
    }
}
