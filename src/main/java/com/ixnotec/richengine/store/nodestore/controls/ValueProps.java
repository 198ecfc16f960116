/*
 * Adds a single string value, with getter and setter, on top of StepControl.
 */
package com.ixnotec.richengine.store.nodestore.controls;

public class ValueProps extends StepControl {
	private String value2;

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}
}
