/*
 * Vertical container styled from a node's widget properties. In the constructor, background color,
 * border and corner radius are painted onto one shared GradientDrawable, and padding is set.
 * Margins and centered gravity wait until attach, because they change layout params that the
 * parent assigns. Every numeric property is read as an Integer in dp.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.LayoutUtils;

import app.storage.model.Node;

public class WidgetContainerLayout extends LinearLayout {

    private Node style;

    public WidgetContainerLayout(Context context, Node style) {
        super(new ContextThemeWrapper(context, AppResources.Styles.widgetContainer));

        this.style = style;
        setOrientation(VERTICAL);

        // Each of the three paint steps creates a transparent background only when none is set,
        // and all of them cast it to GradientDrawable, so any background already present must be
        // one. The first step whose property is present creates it.
        applyBackgroundColor();
        applyBorderColor();
        applyBorderRadius();
        applyPadding();
    }

    private void applyBorderColor() {
        if (style.hasProperty("widgetContainerBorderColor")) {
            if (getBackground() == null) {
                setBackground(LayoutUtils.transparentBackground(getContext().getResources()));
            }

            GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
            // Stroke width is 2 raw pixels, not dp.
            gradientDrawable.setStroke(2, Color.parseColor((String) style.getProperty("widgetContainerBorderColor")));
        }
    }

    private void applyBorderRadius() {
        if (style.hasProperty("widgetContainerBorderRadius")) {
            if (getBackground() == null) {
                setBackground(LayoutUtils.transparentBackground(getContext().getResources()));
            }

            int radius = LayoutUtils.dpToPx(getContext(), (int) style.getProperty("widgetContainerBorderRadius"));
            GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
            gradientDrawable.setCornerRadius(radius);
        }
    }

    private void applyBackgroundColor() {
        if (style.hasProperty("widgetContainerBackgroundColor")) {
            if (getBackground() == null) {
                setBackground(LayoutUtils.transparentBackground(getContext().getResources()));
            }

            GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
            gradientDrawable.setColor(Color.parseColor((String) style.getProperty("widgetContainerBackgroundColor")));
        }
    }

    private void applyMargins(){
        // Index 0 is left and index 2 is right, in the order setMargins expects. Top and bottom
        // always stay 0, and any margins set before are overwritten.
        int[] margins = new int[4];
        if (style.hasProperty("widgetMarginLeft")) {
            margins[0] = LayoutUtils.dpToPx(getContext(), (int) style.getProperty("widgetMarginLeft"));
        }
        if (style.hasProperty("widgetMarginRight")) {
            margins[2] = LayoutUtils.dpToPx(getContext(), (int) style.getProperty("widgetMarginRight"));
        }
        ((LinearLayout.LayoutParams)getLayoutParams()).setMargins(margins[0], margins[1], margins[2],margins[3]);
    }

    private void applyPadding() {
        int padding = 0;
        int left,right,top,bottom;

        // A general padding is the fallback for each side, and a side-specific value overrides it.
        // For example, padding 8 with left padding 4 gives 4dp on the left and 8dp elsewhere, each
        // converted to pixels.
        if (style.hasProperty("widgetContainerPadding")) {
            padding = LayoutUtils.dpToPx(getContext(), (int) style.getProperty("widgetContainerPadding"));
        }
        left = style.hasProperty("widgetContainerLeftPadding") ? LayoutUtils.dpToPx(getContext(), (int) style.getProperty("widgetContainerLeftPadding")) : padding;
        right = style.hasProperty("widgetContainerRightPadding") ? LayoutUtils.dpToPx(getContext(), (int) style.getProperty("widgetContainerRightPadding")) : padding;
        top = style.hasProperty("widgetContainerTopPadding") ? LayoutUtils.dpToPx(getContext(), (int) style.getProperty("widgetContainerTopPadding")) : padding;
        bottom = style.hasProperty("widgetContainerBottomPadding") ? LayoutUtils.dpToPx(getContext(), (int) style.getProperty("widgetContainerBottomPadding")) : padding;

        setPadding(left,top,right,bottom);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((LayoutParams)getLayoutParams()).gravity = Gravity.CENTER;

        applyMargins();
    }
}
