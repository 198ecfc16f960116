/*
 * Behaves like FlexContainerView in every respect; only its class type sets it apart.
 */
package com.ixnotec.richengine.render.styled;

import android.content.Context;

import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class PrimaryFlexContainer extends FlexContainerView {
    public PrimaryFlexContainer(Context context, BaseControl control ) {
        super(context, control);
    }
}
