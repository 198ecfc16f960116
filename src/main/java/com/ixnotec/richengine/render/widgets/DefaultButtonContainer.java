/*
 * ButtonContainer subclass that adds nothing and constructs exactly as its parent does.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;

import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class DefaultButtonContainer extends ButtonContainer {

	public DefaultButtonContainer(Context c, BaseControl node) {
		super(c, node);
	}
}
