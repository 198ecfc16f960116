/*
 * Wraps a control's content in a flexbox that centres its items and wraps them, taking visibility
 * and box styling from the control. At construction it sets its visibility from the control's
 * layout prompt and registers for keyed notifications, so onNotify can check visibility again
 * later. When attached to a window it reads the control's style properties and applies border
 * width, stroke colour, fill, corner radius, margins and padding. Stroke, fill and radius all edit
 * one GradientDrawable background, which ensureBackground creates the first time it is needed.
 */
package com.ixnotec.richengine.render.styled;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.render.widgets.ItemStyleable;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlStatus;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;
import app.automaton.GuideViewConfig;

public class FlexContainerView extends FlexboxLayout implements KeyedListenerHub.KeyedListener, ItemStyleable {

    private BaseControl node;
    private int borderWidth;

    public FlexContainerView(Context context, BaseControl control) {
        super(new ContextThemeWrapper(context, AppResources.Styles.FlexContainer));
        this.node = control;

        LayoutParams flp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        setJustifyContent(JustifyContent.CENTER);
        setFlexWrap(FlexWrap.WRAP);
        setLayoutParams(flp);

        // With no control, or a control without layout info, the view stays visible and never
        // registers for notifications.
        ControlStatus cs = control != null ? control.getLayoutInfo() : null;
        if ( cs != null ){
            setVisibilityState(evaluateVisibility(cs.getPrompt()));
            control.getEventListener().getChoiceRenderer().addKeyedListener(cs.getMessage(), this);
        }
    }

    private boolean evaluateVisibility(String prompt){
        return GuideViewConfig.getInstance().evaluate(prompt, node.getEventListener());
    }

    private void ensureBackground(){
        if ( this.getBackground() == null ){
            Drawable grad = LayoutUtils.transparentBackground(getContext().getResources());
            setBackground(grad);
        }
    }

    @Override
    public void applyBorder() {
        // Requires the parent to have given this view LinearLayout.LayoutParams; the cast throws
        // otherwise.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)getLayoutParams();
        LayoutUtils.applyItemMargins(getContext(), lp, node);
    }

    @Override
    public void applyBackground() {
        LayoutUtils.applyItemPadding(getContext(), node, this);
    }

    @Override
    public void onNotify() {
        setVisibilityState(evaluateVisibility(node.getLayoutInfo().getPrompt()));
    }

    @Override
    public void applyPadding() {
        StyleProps styleProps = node.getProperties();
        // Uses the stroke width computed by applyText, so applyText must run first;
        // onAttachedToWindow keeps that order.
        if ( styleProps.hasValue("itemBorder")){
            ensureBackground();
            // Assumes the background is a GradientDrawable, as created by ensureBackground when
            // none was set.
            GradientDrawable gd = (GradientDrawable)getBackground();
            // Color.parseColor throws IllegalArgumentException for a string it does not recognise.
            int border = Color.parseColor((String) styleProps.getValue("itemBorder"));
            gd.setStroke(borderWidth, border);
        }
    }

    @Override
    public void applyMargin() {
        StyleProps styleProps = node.getProperties();
        if ( styleProps.hasValue("itemBackground") ){
            ensureBackground();
            GradientDrawable gd = (GradientDrawable)getBackground();
            gd.setColor(Color.parseColor((String)styleProps.getValue("itemBackground")));
        }
    }

    @Override
    public void applyText() {
        StyleProps styleProps = node.getProperties();

        //border padding
        if ( styleProps.hasValue("itemBorderWidth")){
            // The stored value must be an Integer for this cast; when the property is absent the
            // border defaults to 2dp.
            borderWidth = LayoutUtils.dpToPx(getContext(), (int)styleProps.getValue("itemBorderWidth"));
        } else {
            borderWidth = LayoutUtils.dpToPx(getContext(), 2f);
        }
    }

    @Override
    public void applyState() {
        StyleProps styleProps = node.getProperties();
        if ( styleProps.hasValue("itemBorderRadius") ){
            ensureBackground();
            GradientDrawable gd = (GradientDrawable)getBackground();
            gd.setCornerRadius(LayoutUtils.dpToPx(getContext(), (int)styleProps.getValue("itemBorderRadius")));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // No styling runs without a control and its property map, since the apply methods
        // dereference both.
        if ( node != null && node.getProperties() != null) {
            this.applyState();
            this.applyMargin();
            this.applyText();
            this.applyPadding();
            this.applyBackground();
        }
    }

    public void setVisibilityState(boolean visible){
        // GONE rather than INVISIBLE, so a hidden container takes no space in its parent's layout.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
