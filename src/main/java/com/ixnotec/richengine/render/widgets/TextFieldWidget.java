/*
 * A ButtonContainer with no behaviour of its own; the constructor passes the control straight
 * through.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class TextFieldWidget extends ButtonContainer {

    public TextFieldWidget(Context context, BaseControl control) {
        super(context, control);
    }
}
