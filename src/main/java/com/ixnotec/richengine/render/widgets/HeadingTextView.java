/*
 * Heading view built from a step control, with a TextView nested in a vertical wrapper inside this
 * vertical layout. The constructor sizes the text from the step level and applies color and
 * alignment from the control's style properties. It then resolves references in the control's
 * value and renders the result as HTML. Public setters let callers restyle the inner TextView
 * afterwards.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.StepControl;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

import app.expression.ValueResolver;

public class HeadingTextView extends LinearLayout {

    private final TextView textView;
    private final LinearLayout wrapper;
    private StepControl model;

    public HeadingTextView(Context context, AttributeSet attrs, int defStyleAttr, BaseControl baseControl) {
        super(context);
	    // The control must be a StepControl; any other type fails here with a ClassCastException.
	    model = (StepControl) baseControl;

        LayoutUtils.initVerticalLayout(this);

        wrapper = new LinearLayout(context);
        LayoutUtils.initVerticalLayout(wrapper);

            textView = new TextView(context, attrs, AppResources.StyleIds.headingTextStyle);
            // Centered by default; setContext below can replace this with left or right from the
            // style props.
            textView.setGravity(Gravity.CENTER);
            setLevelProperty(model.getStep());
            setContext(model.getProperties());

            // References are resolved through the control's event listener before HTML parsing. An
            // empty result leaves the TextView with no text.
            String value = ValueResolver.replaceReferences(model.getValue(), baseControl.getEventListener());
            if (!TextUtils.isEmpty(value)) {
                textView.setText(Html.fromHtml(value));
            }


            wrapper.addView(textView);
            addView(wrapper);
            setTag(AppResources.ViewIds.customLayoutTag, true);
    }

    public HeadingTextView(Context context, AttributeSet attrs, BaseControl baseControl) {
        this(context, attrs, 0, baseControl);
    }

    public HeadingTextView(Context context, BaseControl baseControl) {
        this(context, null, baseControl);
    }

    /**
     * Levels 1 to 6 map to 24 down to 14 sp in 2 sp steps, so step 5 gives 16 sp. Any other level
     * keeps the size from the heading text style.
     */
    private void setLevelProperty(int level) {
        float size;
        switch (level) {
            case 1:
                size = 24;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case 2:
                size = 22;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case 3:
                size = 20;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case 4:
                size = 18;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case 5:
                size = 16;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case 6:
                size = 14;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            default:
                return;
        }
    }
    private void setTextAlignment(StyleProps props) {
        if (props.hasValue(StyleProps.TEXT_ALIGN)) {
            setTextAlignment((String) props.getValue(StyleProps.TEXT_ALIGN));
        }
    }
    public void applyTypeface(Typeface typeface, int style) {
        textView.setTypeface(typeface, style);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Applies style props, not an Android Context. Null props change nothing, and a TEXT value
     * must be a color string that Color.parseColor accepts or it throws.
     */
    void setContext(StyleProps styleProps) {
        if (styleProps == null) {
            return;
        }

        if( styleProps.hasValue(StyleProps.TEXT) ) {
            textView.setTextColor(Color.parseColor((String) styleProps.getValue(StyleProps.TEXT)));
        }
        setTextAlignment(styleProps);
    }


    /**
     * Matching ignores case through the root locale, and unknown values fall back to NORMAL. With
     * a null typeface Android uses its default family for the style, so a family set through
     * applyTypeface is replaced.
     */
    public void setHeadingStyle(String headingStyle) {
        switch (headingStyle.toUpperCase(Locale.ROOT)) {
            case "ITALIC":
                textView.setTypeface(null, Typeface.ITALIC);
                break;
            case "BOLD":
                textView.setTypeface(null, Typeface.BOLD);
                break;
            case "BOLD_ITALIC":
                textView.setTypeface(null, Typeface.BOLD_ITALIC);
                break;
            default:
                textView.setTypeface(null, Typeface.NORMAL);
        }
    }


    public void setHeadingTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }


    /**
     * Lines past the limit are cut with an ellipsis at the end.
     */
    public void setMaxLine(int lines) {

        textView.setMaxLines(lines);
        textView.setEllipsize(TextUtils.TruncateAt.END);

    }

    /**
     * Sets plain text, unlike the constructor, which parses the value as HTML.
     */
    public void setText(String s) {
        textView.setText(s);
    }

    /**
     * Only "center", "left" and "right" change the gravity; other values keep the current one.
     */
    public void setTextAlignment(String alignment) {

        switch (alignment) {
            case "center":
                textView.setGravity(Gravity.CENTER);
                break;
            case "left":
                textView.setGravity(Gravity.LEFT);
                break;
            case "right":
                textView.setGravity(Gravity.RIGHT);
                break;
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
