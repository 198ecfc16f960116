package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.ixnotec.chat.AppResources;

/**
 * This layout borders its children by restyling the first state of a StateListDrawable background,
 * using the CustomerTextInput attributes.
 */
public class InputContainer extends RelativeLayout {


    /* Corner radius of the border */
    private float borderRadius;
    /* Thickness of the border */
    private float borderWidth;
    /* Color of the border */
    private int strokeColor;
    /* The color of the fill */
    private int fillColor;
    /**
     * Creates an input container.
     * @param context A reference to the Android context object.
     */
    public InputContainer(Context context) {
        super(context);
    }

    /**
     * Creates an input container styled by xml attributes.
     * @param context A reference to the Android context object.
     * @param attrs The attribute set for this view.
     */
    public InputContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Creates an input container. Custom colors and styles can be provided using xml attrs.
     * @param context A reference to the Android context object.
     * @param attrs The attribute set for this view.
     * @param defStyle The style to use for this view.
     */
    public InputContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    protected static float dpToPx(float dp, Context context) {
        // This scales by densityDpi over the 160 dpi baseline. For example, 2 dp at 480 dpi gives
        // 6 px.
        float derivedDPmultiplier = (float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return dp * derivedDPmultiplier;
    }

    /**
     * Read the attributes for customizable properties found on this class.
     * @param attrs The attribute set for this view.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Attrs.CustomerTextInput);
        // Only a StateListDrawable background is restyled, and its first child must be a
        // GradientDrawable. Any other background leaves padding unchanged.
        if (this.getBackground() instanceof StateListDrawable) {
            StateListDrawable stateDrawable = ((StateListDrawable)this.getBackground());

            DrawableContainer.DrawableContainerState containerState = (DrawableContainer.DrawableContainerState) stateDrawable.getConstantState();

            GradientDrawable gd = ((GradientDrawable) containerState.getChildren()[0].mutate());

            strokeColor = a.getColor(AppResources.Attrs.CustomerTextInput_strokeColor, Color.WHITE);

            int strokeWidth = (int) a.getDimension(AppResources.Attrs.CustomerTextInput_strokeWidth, dpToPx(2, this.getContext()) );

            // Padding grows by the stroke width on every side, so children sit inside the border.
            int l = getPaddingLeft() + strokeWidth;
            int t = getPaddingTop() + strokeWidth;

            int r  = getPaddingRight() + strokeWidth;
            int b  = getPaddingBottom() + strokeWidth;

            this.setPadding(l, t, r, b);

            // Color.WHITE, the default, is -1 as an int. Without the attribute, or with white, the
            // drawable keeps its own stroke, though padding is still added.
            if (strokeColor != -1) {
                gd.setStroke(strokeWidth, strokeColor);
            }

            borderRadius = a.getDimension(AppResources.Attrs.CustomerTextInput_cornerRadius, -1);

            if (borderRadius != -1) {
                gd.setCornerRadius(borderRadius);
            }

            fillColor = a.getColor(AppResources.Attrs.CustomerTextInput_fillColor, Color.WHITE);
            // The same rule applies here: a white fill, including the default, keeps the
            // drawable's own fill.
            if (fillColor != -1) {
                gd.setColor(fillColor);
            }
        }
        a.recycle();
    }


        /**
         * Set the background to the named drawable resource, if it exists.
         * @param resourceName A string identifying the name of the drawable resource
         *                     to use as a background.
         */
    public void setResourceIdentifier(String resourceName) {
        int resource = getResources().getIdentifier(resourceName, "drawable", getContext().getPackageName());
        // getIdentifier returns 0 for an unknown name, and the background is then left unchanged.
        if (resource != 0) {
            setBackgroundResource(resource);
        }
    }

}
