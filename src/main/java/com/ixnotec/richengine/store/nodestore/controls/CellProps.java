/*
 * Describes one table cell: its content element, vertical alignment (default "middle"), index and
 * an optional four-sided padding read from JSON. reset refreshes the content, so content must be
 * set first.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.io.IOException;

import app.storage.model.Element;

public class CellProps extends BaseControl {
	private String verticalAlign = "middle";
	//class props
	private Element content;
	/**
	 * Stays null until readPadding runs, so callers of getPadding must handle null.
	 */
	int[] padding = null;
	private int index;
	
	// getters
	public String getVerticalAlign() {
		return verticalAlign;
	}
	public Element getContent() {
		return content;
	}
	public int[] getPadding() {
		return padding;
	}
	public int getIndex() {
		return index;
	}
	
	// setters
	public void setVerticalAlign(String verticalAlign) {
		this.verticalAlign = verticalAlign;
	}
	public void setContent(Element content) {
		this.content = content;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	// readers
	public void readPadding(JsonReader reader) {
		padding = new int[4];
		int i=0;
		try {
			reader.beginArray();
			while (reader.hasNext()) padding[i++] = reader.nextInt();
			reader.endArray();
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
		this.content.refresh();		
	}
}
