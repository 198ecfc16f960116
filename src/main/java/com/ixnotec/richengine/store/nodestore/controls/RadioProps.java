/*
 * Holds a radio group's labels, optional values, layout and direction strings, helper text and
 * selection. The selection starts at -1. setDefaultIndex sets both the default and the current
 * index, and reset returns to the default. getKey reports the selected value, falling back to the
 * label, and createLayout hands the selected index to the style source's count validation.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.util.ArrayList;

public class RadioProps extends BaseControl {
	//constants
	public final static String VERTICAL = "vertical";
	public final static String INLINE = "inline";
	public final static String INLINE_GROW = "inlineGrow";
	public final static String DEFAULT = "default";
	
	//class props
	private int selectedIndex = -1;
	private int defaultIndex = -1;
	private ArrayList<String> labels;
	private String name2;
	private String direction = "default";
	private String layout = "default";
	private ArrayList<String> values;
	private String helperText;

	public String getHelperText() {
		return helperText;
	}

	public void setHelperText(String helperText) {
		this.helperText = helperText;
	}

	public String getLayout() {
		return layout;
	}

	// getters
	public int getDefaultIndex() {
		return defaultIndex;
	}
	
	public String getName2() {
		return name2;
	}

	public String getDirection() {
		return direction;
	}

	public ArrayList<String> getLabels() {
		return labels;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Prefers values when it holds the index and otherwise uses labels, e.g. values ["a"], labels
	 * ["A","B"], index 1 gives "B"; labels must then cover the index.
	 */
	public String getSelectedLabel() {
		if (selectedIndex == -1) return "";
		ArrayList<String> arr = values!=null && values.size() > selectedIndex ? values : getLabels();
		return arr.get(selectedIndex);
	}

	public String getLabelAtSelection() {
		// Needs a selection in range: with -1, or an index past the end, the list access throws.
		return labels != null ? labels.get(selectedIndex) : null;
	}

	public ArrayList<String> getValues() {
		return values;
	}

	// setters
	public void setLayout(String layout) {
		this.layout = layout;
	}

	/**
	 * Moves the current selection too, so a default set here is also the initial choice.
	 */
	public void setDefaultIndex(int index) {
		this.defaultIndex = index;
		this.selectedIndex = index;
	}

	public void setName2(String name) {
		this.name2 = name;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public ValidationResult createLayout() {
		return getStyleSource() == null ? null: getStyleSource().validateCount(selectedIndex);
	}

	public void setValues(ArrayList<String> values) {
		this.values = values;
	}

	@Override
	public String getKey() {
		return getSelectedLabel();
	}

	public static class RadioStyleKeys {
		public static final String MARGIN_LEFT2 = "marginLeft";
	}

	@Override
	public void reset() {
		this.selectedIndex = getDefaultIndex();
	}
}
