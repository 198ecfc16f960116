/*
 * Single-choice list keyed by index into options, with an optional parallel values list giving
 * what each choice stands for; -1 means nothing is selected. setDefaultIndex sets both the default
 * and the current selection, and reset returns to the default. getKey reports the selected value,
 * and createLayout passes the selected index to the style source for validation.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.util.ArrayList;

public class SelectionControl extends BaseControl {
    protected int defaultIndex = -1, selectedIndex = -1;
    private String helperText, subtitle;
    private ArrayList<String> options, values;

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHelperText() {
        return helperText;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Example: with options ["Red", "Blue"] and values ["r"], index 0 gives "r" and index 1 falls
     * back to "Blue" because values is too short. An index past options throws
     * IndexOutOfBoundsException.
     */
    public String getSelectedValue() {
        if(selectedIndex == -1) return "";
        return ((values != null && values.size() > selectedIndex)? values : getOptions()).get(selectedIndex);
    }

    /**
     * Returns "" when nothing is selected (as getSelectedValue does), and null only when options is
     * null.
     */
    public String getSelectedOption() {
        if(selectedIndex == -1) return "";
        return options != null? options.get(selectedIndex) : null;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public void setDefaultIndex(int index) {
        defaultIndex = index;
        selectedIndex = index;
    }

    public void setSubtitle(String title) {
        subtitle = title;
    }

    public void setHelperText(String helperText) {
        this.helperText = helperText;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    @Override
    public ValidationResult createLayout() {
        if(getStyleSource() == null) return null;
        return getStyleSource().validateCount(selectedIndex);
    }

    @Override
    public String getKey() {
        return getSelectedValue();
    }

    @Override
    public void reset() {
        selectedIndex = getDefaultIndex();
    }

    /**
     * Border and margin key names, held in a class that does not extend StyleProps.
     */
    public static class BoxStyleKeys {
        public static final String BORDER_WIDTH = "borderWidth", BORDER_COLOR = "borderColor",
        BORDER_RADIUS = "borderRadius", MARGIN_LEFT = "marginLeft", MARGIN_RIGHT = "marginRight";
    }
}
