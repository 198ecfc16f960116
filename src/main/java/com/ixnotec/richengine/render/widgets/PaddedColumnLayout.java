/*
 * Builds a vertical column holding one ListItemView per cell of a RowProps, in cell order, and
 * tags it as a widget. When it is attached, it converts the row's four-value padding array from dp
 * to pixels and applies it, reordering top, right, bottom and left into Android's left, top, right
 * and bottom order.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.CellProps;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.RowProps;

public class PaddedColumnLayout extends LinearLayout {

    private final RowProps listControl;

    public PaddedColumnLayout(Context context, BaseControl listControl) {
        super(context);
        setOrientation(VERTICAL);
        this.listControl = (RowProps) listControl;

        LayoutUtils.initVerticalLayout(this);

        // The cells are read once in the constructor, so later changes to the cell list are not
        // shown.
        for (CellProps item : this.listControl.getCells()) {
            addView(new ListItemView(context, item));
        }
        setTag(AppResources.ViewIds.widgetTag, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // padding values come in top, right, bottom, left order
        int[] padding = listControl.getPadding();
        if (padding != null && padding.length == 4) {
            // For example, {0, 4, 0, 4} gives 4dp on the left and right only. A null array, or one
            // of any other length, leaves the padding as it is.
            setPadding(LayoutUtils.dpToPx(getContext(), padding[3]), LayoutUtils.dpToPx(getContext(), padding[0]), LayoutUtils.dpToPx(getContext(), padding[1]), LayoutUtils.dpToPx(getContext(), padding[2]));
        }
    }
}
