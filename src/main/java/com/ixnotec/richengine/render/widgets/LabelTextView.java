/*
 * Read-only label that shows a text control's text in the app's label style.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.TextControl;

public class LabelTextView extends androidx.appcompat.widget.AppCompatTextView {

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr, BaseControl control) {
        // The defStyleAttr argument is ignored; labelTextStyle is always passed as the style.
        super(context, attrs, AppResources.StyleIds.labelTextStyle);
        // The control must be a TextControl, or this cast throws.
        TextControl c = (TextControl) control;
        setText(c.getText());
    }

    public LabelTextView(Context context, AttributeSet attrs, BaseControl control) {
        this(context, attrs, 0, control);
    }

    public LabelTextView(Context context, BaseControl control) {
        this(context, null, control);
    }
}
