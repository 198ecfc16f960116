/*
 * Renders one cell as a vertical column, wrapping each content item in a LinearContainerView. The
 * styling is split across the ItemStyleable methods, and each does something other than its name
 * suggests. applyState sets the corner radius, applyMargin the fill colour and applyPadding the
 * stroke. applyBackground delegates padding to LayoutUtils, applyBorder delegates margins, and
 * applyText computes the stroke width. When attached, the view sets gravity and runs the radius,
 * fill, stroke and padding steps in that order, then applies the cell's padding array.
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
import com.ixnotec.richengine.store.nodestore.controls.CellProps;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

public class ListItemView extends LinearLayout implements ItemStyleable {
    private final CellProps control;
    /**
     * This is a stroke width in pixels. It is written only by applyText and read by applyPadding,
     * and stays 0 until applyText has run.
     */
    private int borderWidth;

    public ListItemView(Context context, BaseControl cell) {
        super(context);
        CellProps control = (CellProps) cell;
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(VERTICAL);
        this.control = control;
        // An item whose view cannot be built is logged and left out, so the column can have fewer
        // children than the content list.
        if (control.getContent() != null) {
            for (BaseControl item : control.getContent().getProperties()) {
                LinearContainerView containerView = new LinearContainerView(context, item);
                try {
                    View view = GuideViewBuilder.createView(context, item);
                    containerView.getParentContainer().addView(view);
                    this.addView(containerView);
                } catch (Exception e) {
                    Log.e("@@@", "view not formed");
                }
            }
        }
    }

    private void ensureBackground() {
        if (getBackground() == null) {
            setBackground(LayoutUtils.transparentBackground(getContext().getResources()));
        }
    }

    @Override
    public void applyBorder() {
        // This casts to LinearLayout.LayoutParams, so the view must sit in a LinearLayout.
        LayoutUtils.applyItemMargins(getContext(), (LinearLayout.LayoutParams) getLayoutParams(), control);
    }

    @Override
    public void applyBackground() {
        LayoutUtils.applyItemPadding(getContext(), control, this);
    }

    @Override
    public void applyPadding() {
        StyleProps style = control.getProperties();
        // The stroke uses the current borderWidth, which is 0 unless applyText ran earlier.
        if (style.hasValue("itemBorder")) {
            ensureBackground();
            ((GradientDrawable) getBackground()).setStroke(borderWidth, Color.parseColor((String) style.getValue("itemBorder")));
        }
    }

    @Override
    public void applyMargin() {
        StyleProps style = control.getProperties();

        if (style.hasValue("itemBackground")) {
            ensureBackground();
            ((GradientDrawable) getBackground()).setColor(Color.parseColor((String) style.getValue("itemBackground")));
        }
    }

    @Override
    public void applyText() {
        StyleProps style = control.getProperties();
        // itemBorderWidth is given in dp and defaults to 2dp. For example, 3 becomes dpToPx(3).
        borderWidth = style.hasValue("itemBorderWidth") ? LayoutUtils.dpToPx(getContext(), (Integer) style.getValue("itemBorderWidth")) : LayoutUtils.dpToPx(getContext(), 2.0f);
    }

    @Override
    public void applyState() {
        StyleProps style = control.getProperties();
        if (style.hasValue("itemBorderRadius")) {
            ensureBackground();
            ((GradientDrawable) getBackground()).setCornerRadius(LayoutUtils.dpToPx(getContext(), (Integer) style.getValue("itemBorderRadius")));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // "bottom", "middle" and "top" map to BOTTOM, CENTER and TOP. Any other value leaves the
        // existing gravity unchanged.
        if (!TextUtils.isEmpty(control.getVerticalAlign())) {
            switch (control.getVerticalAlign()) {
                case "bottom":
                    ((LinearLayout.LayoutParams) getLayoutParams()).gravity = Gravity.BOTTOM;
                    break;
                case "middle":
                    ((LinearLayout.LayoutParams) getLayoutParams()).gravity = Gravity.CENTER;
                    break;
                case "top":
                    ((LinearLayout.LayoutParams) getLayoutParams()).gravity = Gravity.TOP;
                    break;
            }
        }

        if (control != null && control.getProperties() != null) {
            // All three drawable steps go through ensureBackground and change the same drawable.
            applyState();
            applyMargin();
            applyPadding();
            // Padding set here by LayoutUtils is replaced below when the cell has a four-value
            // padding array.
            applyBackground();
        }

        // padding values come in top, right, bottom, left order
        int[] padding = control.getPadding();
        if (padding != null && padding.length == 4) {
            // For example, {4, 8, 12, 16} gives left 16dp, top 4dp, right 8dp and bottom 12dp. A
            // null array, or one of any other length, keeps the current padding.
            setPadding(LayoutUtils.dpToPx(getContext(), padding[3]), LayoutUtils.dpToPx(getContext(), padding[0]), LayoutUtils.dpToPx(getContext(), padding[1]), LayoutUtils.dpToPx(getContext(), padding[2]));
        }
    }
}
