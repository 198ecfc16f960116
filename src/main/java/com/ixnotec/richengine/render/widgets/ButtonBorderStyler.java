/*
 * Restyles a button background drawable from a control's border properties. applyBorder works out
 * the corner radius, stroke width and stroke colour and writes them onto the drawable. Each value
 * comes from the control when that property is set. Otherwise colour and width keep the drawable's
 * current stroke, and the radius uses 4 before conversion.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;

import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ColorControl;

/**
 * Applies the control's border style to a button background drawable.
 */

class ButtonBorderStyler {

    protected ColorControl control;
    private final Context context;
    private int color;
    private int width;
    private float radius;

    /**
     * Casts to ColorControl, so a control of any other kind throws ClassCastException here.
     */
    public ButtonBorderStyler(Context context, BaseControl control) {
        this.context = context;
        this.control = (ColorControl) control;
    }

    private int borderColor(GuideButton.ButtonBackgroundDrawable defaultLinear) {
        int color;
        // Color.parseColor throws IllegalArgumentException when the border string is not a colour
        // it recognises.
        if (control.getProperties().hasValue("border"))
            color = Color.parseColor((String) control.getProperties().getValue("border"));
        else
            color = defaultLinear.getStrokeColor();
        return color;
    }

    private float borderRadius(GuideButton.ButtonBackgroundDrawable defaultLinear) {
        Context context;
        float number;
        if (control.getProperties().hasValue("borderRadius")) {
            context = this.context;
            // The value must be a boxed Integer. It goes through LayoutUtils.dpToPx the same way
            // as the default of 4.
            number = (int) (Integer) control.getProperties().getValue("borderRadius");
        }
        else {
            context = this.context;
            number = 4f;
        }
        return LayoutUtils.dpToPx(context, number);
    }

    public int borderWidth(GuideButton.ButtonBackgroundDrawable defaultLinear) {
        return control.getProperties().hasValue("borderWidth") ?
                LayoutUtils.dpToPx(context, (int) (Integer) control.getProperties().getValue("borderWidth")) : defaultLinear.getStrokeWidth();
    }

    /**
     * Calls mutate() before each setter so that, under the Drawable contract, the new stroke and
     * radius are not shared with other drawables built from the same state.
     */
    public void applyBorder(GuideButton.ButtonBackgroundDrawable defaultLinear) {
        radius = borderRadius(defaultLinear);
        width = borderWidth(defaultLinear);
        color = borderColor(defaultLinear);
        ((GuideButton.ButtonBackgroundDrawable) defaultLinear.mutate()).setStroke(width, color);
        ((GuideButton.ButtonBackgroundDrawable) defaultLinear.mutate()).setCornerRadius(radius);
    }
}
