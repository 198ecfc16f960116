/*
 * Positions a button container once it is attached. If the node's link is non-empty and not
 * "outline" and the parent is a LinearContainerView, every child after the first gets a 10dp top
 * margin. Otherwise the parent is treated as a FlexboxLayout and gets a left margin. When the link
 * is empty or "outline", the width is first copied from button.layoutWidth.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.render.styled.LinearContainerView;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class FlexChildView extends ButtonContainer {

    private final Context context;

    public FlexChildView(Context context, final BaseControl node) {
        super(context, node);
        this.context = context;
    }

    private void setFlexMargin(int topMargin) {
        // Any child after the first gets 10dp. The first child gets the passed value, which is 0
        // from the only caller.
        int leftMargin = ((FlexboxLayout) getParent()).indexOfChild(this) > 0 ? LayoutUtils.dpToPx(context, 10.0f) : topMargin;
        ((FlexboxLayout.LayoutParams) getLayoutParams()).setMargins(leftMargin, 0, 0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!TextUtils.isEmpty(node.getLink()) && !node.getLink().equals("outline")) {
            if (getParent() instanceof LinearContainerView) {
                int topMargin = ((LinearLayout) getParent()).indexOfChild(this) > 0 ? LayoutUtils.dpToPx(context, 10.0f) : 0;
                ((LinearLayout.LayoutParams) getLayoutParams()).setMargins(0, topMargin, 0, 0);
                // Returning here skips setFlexMargin, which would cast this LinearLayout parent to
                // FlexboxLayout.
                return;
            }
        } else {
            getLayoutParams().width = button.layoutWidth;
        }
        setFlexMargin(0);
    }

}
