/*
 * Holds a layout container's content element, its orientation string and its wrap, scroll and
 * reverse flags, all set through plain setters. createLayout and getKey return null and reset does
 * nothing, so this control gives no validation result or key.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import app.storage.model.Element;

public class LayoutProps extends BaseControl {

	//constants
	public final static String VERTICAL = "vertical";
	public final static String HORIZONTAL = "horizontal";
	/**
	 * Defaults to the HORIZONTAL value; setOrientation stores any string without checking it
	 * against the two constants.
	 */
	private String orientation = "horizontal";

	// props
	private Element content;
	private boolean wrap;
	private boolean scrollable;
	private boolean reversed;

	// getters
	public Element getContent() {
		return content;
	}

	public boolean isWrap() {
		return wrap;
	}

	public String getOrientation() {
		return orientation;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public boolean isReversed() {
		return reversed;
	}

	// setters
	public void setContent(Element content) {
		this.content = content;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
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

	}

}
