/*
 * Holds layout props for a box control: alignment strings, a padding Dimensions object, and a
 * parent control to which reset is delegated. The padding object is created with the instance and
 * changed in place by setPadding and readPadding, so getPadding returns that same object each
 * time.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.JsonToken;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.io.IOException;

public class BoxProps extends BaseControl {

	//class props	
	private String boxAlign;
	private Dimensions padding = new Dimensions();
	private BaseControl parent;
	private String itemAlign;
	
	// getters
	public String getBoxAlign() {
		return boxAlign;
	}
	public Dimensions getPadding() {
		return padding;
	}
	public BaseControl getParent() {
		return parent;
	}
	public String getItemAlign() {
		return itemAlign;
	}

	// setters
	public void setBoxAlign(String align) {
		this.boxAlign = align;
	}
	/**
	 * Writes the given value into the padding's height only; the width is set by readPadding.
	 */
	public void setPadding(int integer) {
		this.padding.setHeight(integer);
	}
	public void setParent(BaseControl parent) {
		this.parent = parent;
	}
	public void setItemAlign(String align) {
		this.itemAlign = align;
	}
	
	// readers
	public void readPadding(JsonReader reader) {
		try {
			if (reader.peek() == JsonToken.STRING) {
				padding.setWidth(Integer.MAX_VALUE);
				reader.nextString();
			}
			if (reader.peek() == JsonToken.NUMBER) {
				padding.setWidth(reader.nextInt());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public ValidationResult createLayout() {
		return null;
	}
	@Override
	public String getKey() {
		return null;
	}
	@Override
	public void reset() {
		this.parent.reset();		
	}

	public static class BoxStyleProps extends StyleProps {
		public static final String BOX_PADDING = "boxPadding";
		public static final String BORDER_COLOR = "borderColor";
		public static final String BORDER_RADIUS = "borderRadius";
		public static final String BACKGROUND_COLOR = "backgroundColor";
	}
}
