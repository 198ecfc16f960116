/*
 * A table row that extends cell props with its own padding, a fill flag and an ordered list of
 * child cells. reset walks the cells in insertion order and resets each one, which refreshes each
 * cell's content.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RowProps extends CellProps {
	//class props
	int[] padding;
	private boolean fill;	
	private List<CellProps> cells = new ArrayList<CellProps>();

	// getters
	public List<CellProps> getCells() {
		return cells;
	}
	public int[] getPadding() {
		return padding;
	}
	public boolean isFill() {
		return fill;
	}

	// setters
	public void setFill(boolean fill) {
		this.fill = fill;
	}
	public void addCell(CellProps control) {
		cells.add(control);		
	}
	
	// readers
	public void readPadding(JsonReader reader) {
		// Same format as CellProps: at most four ints, and missing slots stay 0.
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
		for (CellProps cell : cells) cell.reset();
	}
}
