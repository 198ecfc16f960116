/*
 * Holds quick-reply options with parallel lists of values and position items, and tracks which one
 * is selected. setSelectedIndex stores the index and refreshes the selected option, the value and
 * a ReplyItem built from the entries at that index. ReplyItem turns that selection into JSON in
 * toString. fromJson rebuilds one from a JSON string held in the event listener's session under a
 * bound key.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickReplyProps extends TitleControl {

	/**
	 * Indexed in step with values and items; a selected index must be valid in this list.
	 */
	List<String> options = new ArrayList<String>();
	private String selectedOption;
	private String selectedValue;
	private int selectedIndex = -1;
	private List<String> values;
	private List<ColorControl.PositionInfo> items;
	private String label2;
	private ReplyItem selectedItem;
	private ArrayList<String> extras2;

	/**
	 * -1 means no selection, so nothing is refreshed. The item is rebuilt before the option and
	 * value, and the option must be set before the value because the value falls back to it.
	 */
	private void updateSelection() {
		if (selectedIndex == -1)
			return;
		updateSelectedItem();
		updateSelectedOption();
		updateSelectedValue();
	}

	private void updateSelectedOption() {
		selectedOption = options.get(selectedIndex);
	}

	/**
	 * Falls back to the option text when values is missing or shorter, e.g. options ["Yes","No"],
	 * values ["y"], index 1 gives "No".
	 */
	private void updateSelectedValue() {
		selectedValue = values != null && selectedIndex < values.size() ? values.get(selectedIndex)
				: selectedOption;
	}

	private void updateSelectedItem() {
		if (selectedItem == null) {
			selectedItem = new ReplyItem();
		}
		selectedItem.setText(options != null ? options.get(selectedIndex) : null);
		// When items is set, it must hold an entry at the selected index, since items.get is not
		// bounds-checked.
		selectedItem.setItem(items != null ? items.get(selectedIndex) : null);
		selectedItem.setValue(
				values != null && selectedIndex < values.size() ? values.get(selectedIndex) : null);
	}

	@Override
	public String getPosition2() {
		return label2;
	}

	@Override
	public void setPosition(String label2) {
		this.label2 = label2;
	}

	/**
	 * Changes only the option text; the index, value and selected item stay as they were.
	 */
	public void setSelectedOption(String selectedOption) {
		this.selectedOption = selectedOption;
	}

	public List<String> getOptions() {
		return options;
	}

	public List<ColorControl.PositionInfo> getItems() {
		return items;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public String getSelectedOption() {
		return selectedOption;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public String getSelectedItemJson() {
		// selectedItem exists only after a selection other than -1 has been made, so call this
		// only after one.
		return selectedItem.toString();
	}

	public ArrayList<String> getExtras() {
		return extras2;
	}

	public List<String> getValues() {
		return values;
	}

	public boolean hasSelection() {
		return selectedIndex != -1;
	}

	// utils

	public void addOption(String optStr) {
		options.add(optStr);
	}

	public void addItem(ColorControl.PositionInfo item) {
		if (items == null) {
			items = new ArrayList<>();
		}
		items.add(item);
	}

	/**
	 * Replaces any items added through addItem; unknown keys in each object are skipped.
	 */
	public void readItems(JsonReader reader) {
		items = new ArrayList<>();
		try {
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				ColorControl.PositionInfo item = new ColorControl.PositionInfo();
				while (reader.hasNext()) {
					String name = reader.nextName();
					switch (name) {
					case "name":
						item.setName(reader.nextString());
						break;
					case "position":
						item.setPosition(reader.nextString());
						break;
					case "align":
						item.setAlign(reader.nextString());
						break;
					default:
						reader.skipValue();
						break;
					}
				}
				reader.endObject();
				items.add(item);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// setters

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		updateSelection();
	}

	public void setExtras(ArrayList<String> extras) {
		this.extras2 = extras;
	}

	public void addValue(String value) {
		if (values == null) {
			values = new ArrayList<>();
		}
		this.values.add(value);
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	// static

	public static final class QuickReplyProperty {
		public static final String QUICK_REPLY_BUTTON_INDEX = "QuickReplyButtonProps.Property.QUICK_REPLY_BUTTON_INDEX";
		public static final String QUICK_REPLY_TEXT = "QuickReplyButtonProps.Property.QUICK_REPLY_TEXT";
	}

	public class SelectedStyleProps extends ColorControl.ColorStyle {
		public static final String SELECTED_COLOR = "selectedColor";
		public static final String SELECTED_BORDER_COLOR = "selectedBorderColor";
		public static final String SELECTED_TEXT_COLOR = "selectedTextColor";
	}

	public static class ReplyItem {
		public static final String VALUE_KEY = "value";
		public static final String TEXT_KEY = "text";
		private String text;
		private String value;
		private ColorControl.PositionInfo item;

		/**
		 * Every "#" is removed from the key before the session lookup, and the event listener and
		 * its session must be non-null. A missing entry yields an empty ReplyItem. The "text" key
		 * is required: if it is missing, the JSONException is printed and the item comes back with
		 * only what was read before it. Only the name and position of the nested position object
		 * are read back.
		 */
		public static ReplyItem fromJson(String itemJson, BaseControl baseControl) {
			ReplyItem replyItem = new ReplyItem();
			itemJson = itemJson.replace("#", "");
			String json = (String) baseControl.getEventListener().getSession().get(itemJson);
			if (json == null)
				return replyItem;
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has((ColorControl.PositionInfo.class.getSimpleName()))) {
					JSONObject positionInfo = jsonObject.getJSONObject(ColorControl.PositionInfo.class.getSimpleName());
					ColorControl.PositionInfo item = new ColorControl.PositionInfo();
					item.setName(positionInfo.getString("name"));
					item.setPosition(positionInfo.getString("position"));
					replyItem.setItem(item);
				}
				replyItem.setText(jsonObject.getString(ReplyItem.TEXT_KEY));
				if (jsonObject.has(ReplyItem.VALUE_KEY))
					replyItem.setValue(jsonObject.getString(ReplyItem.VALUE_KEY));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return replyItem;
		}

		private void setItem(ColorControl.PositionInfo item) {
			this.item = item;
		}

		private void setText(String selectedOption) {
			this.text = selectedOption;
		}

		public ColorControl.PositionInfo getItem() {
			return item;
		}

		public String getText() {
			return text;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			JSONObject jsonObject = new JSONObject();
			try {
				// Entries are stored under the keys fromJson reads: the PositionInfo simple name,
				// "value" and "text".
				if (item != null)
					jsonObject.put(ColorControl.PositionInfo.class.getSimpleName(), item.toJson());
				if (value != null)
					jsonObject.put(ReplyItem.VALUE_KEY, value);
				jsonObject.put(ReplyItem.TEXT_KEY, text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject.toString();
		}
	}
}
