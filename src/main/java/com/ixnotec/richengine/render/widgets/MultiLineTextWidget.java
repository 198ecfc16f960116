/*
 * A text input whose inner EditText shows a fixed number of lines, taken from the node's count,
 * and scrolls vertically within that height.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.IntegerControl;

public class MultiLineTextWidget extends TextInputView {

    private IntegerControl node;

    public MultiLineTextWidget(Context context, BaseControl control) {
        super(context, control);

        node = (IntegerControl) control;
        // Single-line mode is lifted only for a non-null type other than "date". With setLines and
        // setMaxLines both set to the count, a count of 4 keeps the field four lines tall.
        if (node.getType() != null && !node.getType().equals("date"))
            editText.setSingleLine(false);
        editText.setLines(node.getCount());
        editText.setGravity(Gravity.START);
        editText.setMaxLines(node.getCount());
        editText.setVerticalScrollBarEnabled(true);
        editText.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);
        editText.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

    }

}
