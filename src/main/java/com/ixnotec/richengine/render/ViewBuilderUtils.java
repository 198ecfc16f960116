/*
 * Turns a list of ViewAttribute entries into layout params on a view. applyAttributes chooses a
 * params object whose class matches the parent's layout type, lets apply write each attribute into
 * it in list order, and then sets it on the view. resolveViewId separately finds the string id a
 * widget is known by.
 */
package com.ixnotec.richengine.render;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Applies the layout attributes collected for a widget to its layout params before it is added to
 * its parent.
 */
public class ViewBuilderUtils {

    public static void applyAttributes(View view, List<ViewAttribute> attrs, ViewGroup parent,
                                       HashMap<String, Integer> ids) {
        ViewGroup.LayoutParams current = view.getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        // A LinearLayout or FrameLayout parent needs its own params class, and only those classes
        // have gravity. Params of the right class are changed in place; others are copied with
        // their width and height, and a view with none gets MATCH_PARENT width and WRAP_CONTENT
        // height.
        if (parent instanceof LinearLayout) {
            params = current == null
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : current instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) current
                    : new LinearLayout.LayoutParams(current);
        } else if (parent instanceof FrameLayout) {
            params = current == null
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : current instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) current
                    : new FrameLayout.LayoutParams(current);
        } else if (current instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) current;
        } else {
            params = current == null
                    ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new ViewGroup.MarginLayoutParams(current);
        }
        if (attrs != null) {
            // Later attributes override earlier ones: layout_margin 8 then layout_marginTop 0
            // gives left, top, right, bottom margins of 8, 0, 8, 8, while the reverse order gives
            // 8 on every side.
            for (ViewAttribute attr : attrs) {
                apply(view, params, attr);
            }
        }
        view.setLayoutParams(params);
    }

    private static void apply(View view, ViewGroup.MarginLayoutParams params, ViewAttribute attr) {
        Object value = attr.getValue();
        if (attr.getType() == ViewAttribute.AttributeType.DRAWABLE) {
            // Only a drawable named background is used; any other DRAWABLE attribute has no
            // effect.
            if (value instanceof Drawable && "background".equals(attr.getName())) {
                view.setBackground((Drawable) value);
            }
            return;
        }
        if (!(value instanceof Number)) {
            return;
        }
        // Numbers are truncated, so 12.7 becomes 12, and names not listed below change nothing.
        int number = ((Number) value).intValue();
        switch (attr.getName()) {
            case "layout_width":
                params.width = number;
                break;
            case "layout_height":
                params.height = number;
                break;
            case "layout_margin":
                params.setMargins(number, number, number, number);
                break;
            case "layout_marginLeft":
                params.leftMargin = number;
                break;
            case "layout_marginRight":
                params.rightMargin = number;
                break;
            case "layout_marginTop":
                params.topMargin = number;
                break;
            case "layout_marginBottom":
                params.bottomMargin = number;
                break;
            case "layout_gravity":
                // Params of any other class have no gravity field, so the value is dropped for
                // them.
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).gravity = number;
                } else if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).gravity = number;
                }
                break;
        }
    }

    /**
     * The string id a widget is known by in the render's id map: the value of an "id" attribute,
     * or null when there is none.
     */
    public static String resolveViewId(View view, ArrayList<ViewAttribute> attrs) {
        if (attrs != null) {
            for (ViewAttribute attr : attrs) {
                // The first id with a non-null value wins and is turned into text, so an Integer 5
                // yields "5".
                if ("id".equals(attr.getName()) && attr.getValue() != null) {
                    return String.valueOf(attr.getValue());
                }
            }
        }
        return null;
    }
}
