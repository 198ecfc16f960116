/*
 * Multi-select list of Choice options, each with its own selected flag and an optional display
 * label taken from labels at the same index. getSelectedValues, which also serves as the key,
 * joins the chosen entries with commas. reset clears every flag, and createLayout hands the
 * options to the style source for validation.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.util.ArrayList;

public class ChoiceControl extends BaseControl {

    /**
     * Null until setOptions is called; getSelectedValues, getKey and reset all iterate it.
     */
    private ArrayList<Choice> options;
    private ArrayList<String> labels;
    private String name4;
    private String helperText;

    public ChoiceControl() {

    }

    public String getSelectedValues() {
        int i = 0;
        final StringBuilder builder = new StringBuilder();
        for (Choice choice: options){
            // Example: options A, B, C with B and C selected and labels ["x", "y"] give "y,C",
            // since index 2 has no label.
            if (choice.selected) builder.append(labels != null && labels.size() > i ? labels.get(i) : choice.text).append(",");
            i++;
        }

        // No selection returns null, not an empty string.
        if (builder.length() == 0) return null;

        String selected = builder.toString();
        if (selected.charAt(selected.length()-1) == ',')
            selected = selected.substring(0, selected.length()-1);
        return selected;
    }

    public String getHelperText() {
        return helperText;
    }

    public void setHelperText(String helperText) {
        this.helperText = helperText;
    }

    public String getName4() {
        return name4;
    }

    public ArrayList<Choice> getOptions() {
        return options;
    }

    public void setName4(String name) {
        name4 = name;
    }

    public void setOptions(ArrayList<Choice> options) {
        this.options = options;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    @Override
    public ValidationResult createLayout() {
        if(getStyleSource() == null) return null;
        return getStyleSource().validateAlternatives(options);
    }

    @Override
    public String getKey() {
        return getSelectedValues();
    }

    @Override
    public void reset() {
        for (Choice choice: options){
            choice.selected = false;
        }
    }

    public class Choice {
        public String text;
        public Boolean selected;
        public Choice(String value){
            text = value;
            selected = false;
        }
    }
}
