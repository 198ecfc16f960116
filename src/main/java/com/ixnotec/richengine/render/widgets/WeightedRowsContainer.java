/*
 * Lays out a group control's items on a twelve-column grid inside one vertical row container.
 * Consecutive items narrower than 12 share a horizontal row with a weight sum of 12, each getting
 * zero width and its size as weight. Consecutive size-12 items share a vertical full-width
 * container, and each switch between the two kinds starts a new container. Every item is rendered
 * as a RowItemLayout, and the group's padding is applied when the view is attached.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.GroupControl;
import com.ixnotec.richengine.store.nodestore.controls.MarginControl;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class WeightedRowsContainer extends LinearLayout {

    /**
     * These tags mark the kind of the current container, so the loop can tell when to start a new
     * one.
     */
    private static final String WEIGHTED_TAG = "WEIGHTED_CONTAINER";
    private static final String FILL_TAG = "FILL_CONTAINER";
    private final GroupControl node;
    private final LinearLayout rowContainer;


    public WeightedRowsContainer(Context context, BaseControl control) {
        super(context);
        node = (GroupControl) control;

        LayoutUtils.initVerticalLayout(this);
        rowContainer = new LinearLayout(context);

        LayoutUtils.initVerticalLayout(rowContainer);
        this.addView(rowContainer);
        LinearLayout parentContainer = null;
        // Sizes 6, 6, 12, 4, 8 give a horizontal row [6, 6], a vertical container [12], then a
        // horizontal row [4, 8]. Non-12 items are not split by their total, so 8, 8 share one row.
        for (MarginControl item : node.getItems()) {
            LayoutParams params;
            if (item.getSize() != 12) {
                //weighted horizontal
                if (parentContainer != null && parentContainer.getTag().equals(FILL_TAG))
                    parentContainer = getWeightedContainer();
                if (parentContainer == null) parentContainer = getWeightedContainer();
                params = new LayoutParams(0,
                        LayoutParams.WRAP_CONTENT);
                // With a weight sum of 12 and zero widths, a size of 6 takes half the row width.
                params.weight = item.getSize();
            } else {
                //vertical
                if (parentContainer != null && parentContainer.getTag().equals(WEIGHTED_TAG))
                    parentContainer = getFullWidthContainer();
                if (parentContainer == null) parentContainer = getFullWidthContainer();
                params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }
            RowItemLayout child = new RowItemLayout(context, item);
            child.setLayoutParams(params);

            parentContainer.addView(child);
        }
        this.setTag(AppResources.ViewIds.widgetTag, true);
    }

    private LinearLayout getFullWidthContainer() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(VERTICAL);
        parent.setTag(FILL_TAG);
        parent.setLayoutParams(params);
        rowContainer.addView(parent);
        return parent;
    }

    private LinearLayout getWeightedContainer() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(HORIZONTAL);
        parent.setWeightSum(12);
        parent.setTag(WEIGHTED_TAG);
        parent.setLayoutParams(params);
        rowContainer.addView(parent);
        return parent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getPadding() is read without a null check. It is read as top, right, bottom, left in dp
        // and passed as left, top, right, bottom; other lengths are ignored.
        int[] padding = node.getPadding();
        if (padding.length == 4)
            setPadding(LayoutUtils.dpToPx(getContext(), padding[3]) , LayoutUtils.dpToPx(getContext(),padding[0]), LayoutUtils.dpToPx(getContext(), padding[1]), LayoutUtils.dpToPx(getContext(),padding[2]) );

    }
}
