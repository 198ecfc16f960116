package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores style values by key in one map, filled from JSON by readValue or directly by putInt and
 * putString, and read back with getValue and hasValue. Subclasses such as the box and map style
 * classes only add key constants. All values therefore share this single map, and a later put
 * overwrites an earlier one under the same key.
 */
public class StyleProps {
	//constants
	public static String TEXT = "text";
	public static String TEXT_STYLE = "textStyle";
	public static String TEXT_ALIGN = "textAlign";
	public static String MARGIN_LEFT = "marginLeft";
	public static String TEXT_SIZE = "textSize";
	
	// values store
	Map<String, Object> values = new HashMap<String, Object>();
	
	// getters
	public Object getValue(String key) {
		return values.get(key);
	}
	
	public boolean hasValue(String key) {
		return values.containsKey(key);
	}

	// read helpers
	public void putInt(String key, int value) {
		values.put(key, value);
	}

	/**
	 * Stored values are String, Integer or Boolean; object, array and null values are skipped and not stored.
	 * Numbers are read as int.
	 */
	public void readValue(String key, JsonReader reader) {
		try {
			if (reader.peek() == JsonToken.BEGIN_OBJECT || reader.peek() == JsonToken.BEGIN_ARRAY
					|| reader.peek() == JsonToken.NULL) {
				// The skipped value is not stored, so any earlier value for this key stays in
				// place.
				reader.skipValue();
			}
			if (reader.peek() == JsonToken.STRING) {
				values.put(key, reader.nextString());
			}
			if (reader.peek() == JsonToken.NUMBER) {
				// Fractions are truncated toward zero, so 12.9 is stored as 12.
				values.put(key, (int) reader.nextDouble());
			}
			if (reader.peek() == JsonToken.BOOLEAN) {
				values.put(key, reader.nextBoolean());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	public void remove(String key) {
		values.remove(key);
	}
}
