/*
 * Renders a ColorControl as a clickable text button whose rounded background is a
 * ButtonBackgroundDrawable. The constructor sets the text and tags, styles the background and
 * width from the control's properties and link value, evaluates the visibility and enabled
 * conditions through GuideViewConfig, and registers with the control's renderers so onNotify and
 * onChange can re-evaluate them later. The chosen width is kept in layoutWidth and is applied to
 * the parent's layout params in onAttachedToWindow or applyLayout. Clicks dispatch a reset, error,
 * refresh or renderer event according to the control's align value.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ColorControl;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlState;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlStatus;
import app.automaton.GuideViewConfig;
import app.event.EventDispatcher;

/*This class represents a Colors model based Button.  Draws its own resizable background
with round corners. Colors come from the theme style and from the control. */
public class GuideButton extends AppCompatTextView implements View.OnClickListener, ControlListenerHub.ControlListener, KeyedListenerHub.KeyedListener {
    private static String logTag = GuideButton.class.getSimpleName();
    ColorControl control;

    ControlState enabledCondition;
    ControlStatus visibilityCondition;
    private ButtonBorderStyler styler;
    /**
     * Integer.MIN_VALUE means no style chose a width, so onAttachedToWindow keeps the width the
     * parent gave.
     */
    int layoutWidth = Integer.MIN_VALUE;

    public GuideButton(Context context, BaseControl control) {
        this(context, (AttributeSet) null, control);
    }

    public GuideButton(Context context, AttributeSet attrs, BaseControl control) {
        // -1 is passed as defStyleAttr; the four-argument constructor uses neither attrs nor
        // defStyleAttr.
        this(context, attrs, -1, control);
    }

    public GuideButton(Context context, BaseControl control, int defStyleAttr) {
        this(context, null, defStyleAttr, control);
    }

    public GuideButton(Context context, AttributeSet attrs, int defStyleAttr, BaseControl control) {
        // Wrapping the context applies the guide_button style to this view's theme.
        super(new ContextThemeWrapper(context, AppResources.Styles.guide_button));
        this.control = (ColorControl) control;
        setText(this.control.getText());
        this.setOnClickListener(this);
        setTag(AppResources.ViewIds.tag_control_name, this.control.getName());
        if (this.control != null) {
            // Installed before any styling, because every style method casts getBackground() to
            // ButtonBackgroundDrawable.
            setBackground(new ButtonBackgroundDrawable(this.getContext()));
            // Tags the view as styled only when the control carried properties.
            if (applyControlStyle(context)) {
                setTag(AppResources.ViewIds.tag_styled,true);
            }
            visibilityCondition = this.control.getLayoutInfo();
            // When a layout-info condition exists, the initial visibility is evaluated now. When
            // the control also reports not visible, the button subscribes under the condition's
            // message key so onNotify can re-evaluate it.
            if (visibilityCondition != null) {
                setVisibilityState(evaluateVisible(visibilityCondition.getPrompt()));
                if (!this.control.getVisible()) {
                    this.control.getEventListener().getChoiceRenderer().addKeyedListener(visibilityCondition.getMessage(), this);
                }
            }
            // A control whose getVisible() is true starts the button disabled and subscribes to
            // nothing. onDestroy sets that flag, so a button built later for the same control
            // takes this branch.
            if (this.control.getVisible()){
                setEnabledState(false);
            }else {
                enabledCondition = this.control.getActions();
                // With an actions condition, the enabled state is evaluated now and again on keyed
                // notifications; without one, the button only joins the media renderer's general
                // listeners.
                if (enabledCondition != null) {
                    setEnabledState(evaluateEnabled(enabledCondition.getPrompt()));
                    control.getEventListener().getMediaRenderer().addKeyedListener(enabledCondition.getMessage(), this);
                } else {
                    control.getEventListener().getMediaRenderer().addListener(this);
                }
            }
                // Runs after the color style and works on the same background drawable.
                styler = new ButtonBorderStyler(getContext(), this.control);
                styler.applyBorder((ButtonBackgroundDrawable) getBackground());

        }

    }

    /**
     * Both conditions are evaluated the same way: the prompt expression is run against the
     * control's event listener through the shared GuideViewConfig.
     */
    private boolean evaluateEnabled(String prompt) {
        return GuideViewConfig.getInstance().evaluate(prompt, control.getEventListener());
    }

    private boolean evaluateVisible(String prompt) {
        return GuideViewConfig.getInstance().evaluate(prompt, control.getEventListener());
    }

    /**
     * Chooses fill, outline and width from the link value. No link, or an unknown one, gives the
     * filled default style at wrap-content width, and "block" gives a fill at full width.
     * "outline" gives a transparent fill with the style color as outline, and "outline-block"
     * gives the same at full width. Outline text uses textColor when the properties define it,
     * otherwise the border color. Returns false for no link and for "block", true otherwise.
     */
    private boolean applyColorStyle(ColorControl.ColorStyle style) {
        String link = control.getLink();
        if (link == null) {
            setDefaultStyle(style);
            return false;
        }
        switch (link) {
            case "block":
                layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                // Calls the String overload directly, so layoutWidth stays MATCH_PARENT instead of
                // being reset to WRAP_CONTENT.
                setDefaultStyle(style.getColor());
                setTextColor(Color.parseColor(style.getTextColor()));
                return false;
            case "outline":
                setOutline(style.getColor());
                setTextColor(Color.parseColor(control.getProperties().hasValue("textColor") ? style.getTextColor() : style.getBorder()));
                return true;
            case "outline-block":
                layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                setOutline(style.getColor());
                setTextColor(Color.parseColor(control.getProperties().hasValue("textColor") ? style.getTextColor() : style.getBorder()));
                return true;
            default:
                setDefaultStyle(style);
                return true;
        }
    }

    private void setDefaultStyle(ColorControl.ColorStyle style) {
        layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        setDefaultStyle(style.getColor());
        setTextColor(Color.parseColor(style.getTextColor()));
    }

    private void setDefaultStyle(String color) {
        // mutate() keeps the color change from reaching other drawables that share this one's
        // constant state.
        ButtonBackgroundDrawable drawable = (ButtonBackgroundDrawable) getBackground().mutate();
        int actualColor = Color.parseColor(color);
        drawable.setColor(actualColor);
        int transparent = 0;
        // A zero-width stroke in the fill color means no separate border is drawn.
        drawable.setStroke(transparent,actualColor);

    }

    private void setEnabledState(boolean enabled) {
        setEnabled(enabled);
        // Disabled buttons are drawn at half opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }

    private void setOutline(String color) {
        ButtonBackgroundDrawable drawable = (ButtonBackgroundDrawable) getBackground().mutate();
        int black = 0x00000000;
        // A color of all zero ARGB bits is a fully transparent fill.
        drawable.setColor(black);
        drawable.setStrokeColor(Color.parseColor(color));
    }

    private void setVisibilityState(boolean visible) {
        Log.d(logTag , "going to set visiblity to "+ visible);
        // Mirrors the result into the layout info's active flag. GONE also removes the button from
        // layout, not just from sight.
        control.getLayoutInfo().setActive(visible);
        setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    @Override
    public void onDestroy() {
        setEnabledState(false);
        control.setVisible(true);
    }

    @Override
    public void onChange() {
        setEnabledState(evaluateEnabled(enabledCondition.getPrompt()));
    }

    @Override
    public void onNotify() {
        setVisibilityState(evaluateVisible(visibilityCondition.getPrompt()));
    }

    /**
     * Returns false and styles nothing when the control has no properties. Otherwise it defaults
     * the width to wrap-content and enlarges text and padding for the "large" size. It then
     * resolves the control's color scheme and applies the color style, which may widen layoutWidth
     * to match-parent.
     */
    boolean applyControlStyle(Context context){
        if (this.control.getProperties() == null){
            return false;
        }
        layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        String size = control.getDescription();
        if (size != null && size.equals("large")){
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            int leftRightPaddingInDp = 12;
            int topBottomPaddingInDp = 10;
            int leftRight = LayoutUtils.dpToPx(context, leftRightPaddingInDp);
            int topBottom =  LayoutUtils.dpToPx(context, topBottomPaddingInDp);
            setPadding(leftRight,topBottom,leftRight,topBottom);
        }
        control.applyColorScheme(context);
        applyColorStyle(control.getProperties());
        return true;
    }

    /**
     * Sets centered LinearLayout params that use layoutWidth as stored, with 5px margins and 10px
     * below.
     */
    void applyLayout(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(5,5,5,10);
        setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        if (this.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.getLayoutParams();
            if (layoutWidth != Integer.MIN_VALUE) {
                params.width = layoutWidth;
            }
            if (((LinearLayout)this.getParent()).indexOfChild(this) > 0) {
                params.setMargins(0, 15, 0, 0);
            }
        }

        if (this.getLayoutParams() instanceof FlexboxLayout.LayoutParams) {
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams)this.getLayoutParams();
            if (layoutWidth != Integer.MIN_VALUE) {
                params.width = layoutWidth;
            }
            params.setMargins(0, 0,15, 15);
        }
    }

    @Override
    public void onClick(View v) {
        control.setEnabled(true);
        String align = control.getAlign() != null ? control.getAlign() : "";
        if (align.equals("reset")){
            EventDispatcher.dispatchResetForm(control.getEventListener());
        }else if (align.equals("cancel")) {
            EventDispatcher.dispatchControlError(control, control.getEventListener());
        }else if (align.equals("end")) {
            EventDispatcher.dispatchRefresh(control, control.getEventListener());

        }else {
            if (control.getRenderer() != null) {
                EventDispatcher.dispatchToAll(control.getRenderer(), control.getEventListener());
            }
        }
    }

    /**
     * Places the drawable resource named by the icon at the start slot, or at the end slot for
     * position "right". An empty or null name leaves the button unchanged. The four slots follow
     * start, top, end, bottom order, so index 2 is the end.
     */
    void setIcon(ColorControl.PositionInfo icon) {
        if (!TextUtils.isEmpty(icon.getName())) {
            int index;
            switch (icon.getPosition()) {
                case "right":
                    index = 2;
                    break;
                default:
                    index = 0;
            }
            Resources res = getContext().getResources();
            // Looks up the drawable by resource name in the app's own package.
            Drawable drawable = res.getDrawable(res.getIdentifier(icon.getName(), "drawable", getContext().getPackageName()));
            final Drawable[] drawables = new Drawable[4];
            drawables[index] = drawable;
            // API 17 added relative start/end compound drawables, which follow the layout
            // direction; older versions use the left/top/right/bottom setter.
            if (Build.VERSION.SDK_INT >= 17) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
            } else {
                setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
            setCompoundDrawablePadding(LayoutUtils.dpToPx(getContext(), 5));
        }
    }

    /**
     * Rounded-rectangle background that also keeps its fill and stroke colors in fields, so they
     * can be read back through the getters.
     */
    public static class ButtonBackgroundDrawable extends GradientDrawable {
        public static final int CORNER_RADIUS_DP = 4;
        private Context context;
        public int fillColor;
        private int strokeColor;
        private int strokeWidth = 1;

        public int getStrokeColor() {
            return strokeColor;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public int getFillColor(){
            return fillColor;
        }

        /**
         * Starts with guide_button_color for the fill and for a 1dp stroke, with 4dp corners.
         * strokeWidth holds dp until it is converted to pixels here.
         */
        public ButtonBackgroundDrawable(Context context){
            super();
            this.context = context;
            setColor(context.getResources().getColor(AppResources.Colors.guide_button_color));
            strokeWidth = LayoutUtils.dpToPx(context,strokeWidth);
            int cornerRadii = LayoutUtils.dpToPx(context,CORNER_RADIUS_DP);
            ((GradientDrawable) mutate()).setStroke(strokeWidth, context.getResources().getColor(AppResources.Colors.guide_button_color));
            ((GradientDrawable) mutate()).setCornerRadii(new float[]{cornerRadii, cornerRadii, cornerRadii, cornerRadii,
                    cornerRadii, cornerRadii, cornerRadii, cornerRadii});
        }

        /**
         * Stores the color for getStrokeColor without calling GradientDrawable.setStroke.
         */
        public void setStrokeColor(int color){
            this.strokeColor = color;
        }

        @Override
        public void setColor(int color){
            super.setColor(color);
            this.fillColor = color;
        }

        @Override
        public void setStroke(int width, int color){
            super.setStroke(width, color);
            // a non-positive width resets the stored width to 1dp; a positive one leaves it unchanged
            strokeWidth = (width > 0)? strokeWidth : LayoutUtils.dpToPx(context,1);
            this.strokeColor = color;
        }
    }

}
