/*
 * Holds a dropdown's items, labels, values and selection. The selected and default indexes start
 * at -1 for no selection. readIndex either sets them from JSON or records a binding tag, and
 * getDefaultIndex then reads the bound index from the event listener's session. reset returns the
 * selection to the default, and createLayout passes the selected index to the style source's count
 * validation.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;

public class DropdownProps extends BaseControl {

	private int selectedIndex = -1;
	private int defaultIndex = -1;
	private ArrayList<String> items;
	private ArrayList<String> labels;
	private ArrayList<String> values;

	// getters
	public int getDefaultIndex() {
		// a value bound to the tag overrides both indexes
		if (tag != null 
				&& getEventListener() != null 
				&& getEventListener().getSession()!=null 
				&& getEventListener().getSession().hasKey(tag)) {
			String str = (String) getEventListener().getSession().get(tag);
			// The session value must be a numeric string, since Integer.valueOf throws on anything
			// else; e.g. "2" sets both indexes to 2.
			defaultIndex = selectedIndex = Integer.valueOf(str);
		}
		return defaultIndex;
	}
	
	public int getItemCount() {
		// -1 means items were never read, so it differs from an empty list, which gives 0.
		return this.items == null ? -1 : this.items.size();
	}
	
	public ArrayList<String> getItems() {
		return this.items;
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public String getSelectedValue() {
		// Returns "" when there are no values, no selection, or the index is past the end, e.g.
		// three values and index 3.
		return this.values != null && this.selectedIndex!=-1 && this.values.size() > selectedIndex ? this.values.get(selectedIndex) : "";
	}

	public String getSelectedLabel() {
		return this.labels != null && this.selectedIndex!=-1 && this.labels.size() > selectedIndex ? this.labels.get(selectedIndex) : "";
	}

	public ArrayList<String> getLabels() {
		return this.labels;
	}

	public ArrayList<String> getValuesList() {
		return this.values;
	}

	// readers
	public void readIndex(JsonReader reader) {
		try {
			if (reader.peek() == JsonToken.NUMBER) {
				// A number sets the selection and the default together.
				selectedIndex = defaultIndex = reader.nextInt();
			}
			if (reader.peek() == JsonToken.STRING) {
				// A string is a session key to bind to; a leading "#" is dropped, so "#size"
				// becomes tag "size".
				String bind = reader.nextString();
				if (bind.startsWith("#"))
					bind = bind.substring(1);
				tag = bind;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void readItems(JsonReader reader) {
		try {
			reader.beginArray();
			items = new ArrayList<String>();
			while (reader.hasNext()) {
				items.add(reader.nextString());
			}
			reader.endArray();
		} catch (IOException e) {
			Log.e("@@@", e.getMessage());
		}
	}
	
	public void setSelectedIndex(int pos) {
		this.selectedIndex = pos;
	}

	public void setValues(ArrayList<String> values) {
		this.values = values;
	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	@Override
	public ValidationResult createLayout() {
		return getStyleSource() == null ? null: getStyleSource().validateCount(selectedIndex);
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void reset() {
		// Uses the field, not getDefaultIndex, so the session is not consulted here.
		this.selectedIndex = this.defaultIndex;
	}
}
