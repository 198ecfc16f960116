/*
 * A FlexContainerView variant that adds no behaviour of its own and differs only in type.
 */
package com.ixnotec.richengine.render.styled;

import android.content.Context;

import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class AltFlexContainer extends FlexContainerView {

    public AltFlexContainer(Context context, BaseControl control ) {
        super(context, control);
    }
}
