/*
 * A full-width vertical row for one grid item: each control in the item's insets is built by
 * GuideViewBuilder, wrapped in a LinearContainerView and stacked in order. Style is applied when
 * the row is attached to a window. Alignment sets its gravity, the style properties set corner
 * radius, background colour, border stroke and item padding, and a four-value margin array sets
 * the final padding.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import com.ixnotec.richengine.render.GuideViewBuilder;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.render.styled.LinearContainerView;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.MarginControl;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

public class RowItemLayout extends LinearLayout implements ItemStyleable {
    private final MarginControl node;
    /**
     * Stroke width in pixels, set only by applyText. It stays 0 until applyText runs, and
     * onAttachedToWindow does not call applyText.
     */
    private int borderWidth;

    public RowItemLayout(Context context, BaseControl control) {
        super(context);
        MarginControl item = (MarginControl) control;
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        this.setOrientation(VERTICAL);
        this.node = item;

        if (item.getInsets() != null) {
            for (BaseControl child : item.getInsets()
                    .getProperties()) {
                LinearContainerView parentContainer = new LinearContainerView(context, child);
                // A child whose view cannot be built is logged and left out. Its wrapper is added
                // only after the view is placed in it, so no empty wrapper remains.
                try {
                    View view = GuideViewBuilder.createView(context, child);
                    parentContainer.getParentContainer()
                            .addView(view);
                    this.addView(parentContainer);
                } catch (Exception e) {
                    Log.e("@@@", "view not formed");
                }
            }
        }
    }

    /**
     * The casts to GradientDrawable that follow rely on the background being one, whether it was
     * set here from LayoutUtils or earlier.
     */
    private void ensureBackground() {
        if (this.getBackground() == null) {
            this.setBackground(LayoutUtils.transparentBackground(getContext().getResources()));
        }
    }

    /**
     * Applies the item's margins to this view's LinearLayout params through LayoutUtils.
     */
    @Override
    public void applyBorder() {
        LayoutUtils.applyItemMargins(getContext(), (LayoutParams) this.getLayoutParams(), node);
    }

    @Override
    public void applyBackground() {
        LayoutUtils.applyItemPadding(getContext(), node, this);
    }

    /**
     * Sets the border stroke from the "itemBorder" colour using borderWidth, so applyText must run
     * first for a non-zero width.
     */
    @Override
    public void applyPadding() {
        StyleProps props = node.getProperties();
        if (props.hasValue("itemBorder")) {
            ensureBackground();
            ((GradientDrawable) this.getBackground()).setStroke(borderWidth, Color.parseColor((String) props.getValue("itemBorder")));
        }
    }

    /**
     * Fills the background with the "itemBackground" colour.
     */
    @Override
    public void applyMargin() {
        StyleProps props = node.getProperties();
        if (props.hasValue("itemBackground")) {
            ensureBackground();
            ((GradientDrawable) this.getBackground()).setColor(Color.parseColor((String) props.getValue("itemBackground")));
        }
    }

    /**
     * Converts "itemBorderWidth" from dp to pixels, defaulting to 2 dp when the property is
     * absent.
     */
    @Override
    public void applyText() {
        StyleProps props = node.getProperties();
        borderWidth = props.hasValue("itemBorderWidth") ? LayoutUtils.dpToPx(getContext(), (Integer) props.getValue("itemBorderWidth")) : LayoutUtils.dpToPx(getContext(), 2.0f);
    }

    /**
     * Rounds the background corners by "itemBorderRadius", given in dp.
     */
    @Override
    public void applyState() {
        StyleProps props = node.getProperties();
        if (props.hasValue("itemBorderRadius")) {
            ensureBackground();
            ((GradientDrawable) this.getBackground()).setCornerRadius(LayoutUtils.dpToPx(getContext(), (Integer) props.getValue("itemBorderRadius")));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // "top", "middle" and "bottom" set the row's gravity within its parent; other values leave
        // it unchanged. The cast needs LinearLayout params, which both the constructor and
        // WeightedRowsContainer set.
        if (!TextUtils.isEmpty(node.getAlignment()))
            switch (node.getAlignment()) {
                case "top":
                    ((LinearLayout.LayoutParams) this.getLayoutParams()).gravity = Gravity.TOP;
                    break;
                case "middle":
                    ((LinearLayout.LayoutParams) this.getLayoutParams()).gravity = Gravity.CENTER;
                    break;
                case "bottom":
                    ((LinearLayout.LayoutParams) this.getLayoutParams()).gravity = Gravity.BOTTOM;
                    break;
            }

        if (node != null && node.getProperties() != null) {
            // Corner radius and fill colour are set before the stroke, and all three modify the
            // same GradientDrawable background.
            applyState();
            applyMargin();
            applyPadding();
            applyBackground();
        }

        if (node.getMargins() != null) {
            int[] padding = node.getMargins();
            // The array is read as top, right, bottom, left in dp, so [4, 8, 12, 16] gives left
            // 16, top 4, right 8, bottom 12, converted to pixels. Arrays of any other length are
            // ignored. This runs last, so its padding replaces any set by applyBackground.
            if (padding.length == 4)
                this.setPadding(LayoutUtils.dpToPx(getContext(), padding[3]), LayoutUtils.dpToPx(getContext(), padding[0]), LayoutUtils.dpToPx(getContext(), padding[1]), LayoutUtils.dpToPx(getContext(), padding[2]));

        }
    }
}
