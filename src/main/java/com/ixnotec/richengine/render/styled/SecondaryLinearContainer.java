/*
 * A LinearContainerView with no added behaviour, so it styles and lays out exactly like its parent
 * class.
 */
package com.ixnotec.richengine.render.styled;

import android.content.Context;

import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class SecondaryLinearContainer extends LinearContainerView {
    public SecondaryLinearContainer(Context context, BaseControl control) {
        super(context, control);
    }
}
