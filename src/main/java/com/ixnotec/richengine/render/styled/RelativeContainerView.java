/*
 * Positions a control's content in a RelativeLayout. Its visibility follows the control's layout
 * prompt and is checked again through onNotify once the view registers as a keyed listener. On
 * attach it applies corner radius, fill colour, border width and stroke, then padding. Stroke,
 * fill and radius go onto one GradientDrawable background that is created on demand. Item margins
 * are applied only through applyBorder, which onAttachedToWindow does not call, while
 * setLeftMargin edits the current layout params directly.
 */
package com.ixnotec.richengine.render.styled;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.render.widgets.ItemStyleable;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlStatus;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;
import app.automaton.GuideViewConfig;

public class RelativeContainerView extends RelativeLayout implements KeyedListenerHub.KeyedListener, ItemStyleable {

    private BaseControl node;
    private int borderWidth;


    public RelativeContainerView(Context context, BaseControl control ) {
        super(new ContextThemeWrapper(context, AppResources.Styles.Container));
        this.node = control;
        // Only a control with layout info gets an initial visibility and a notification
        // registration.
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
        // Casts to LinearLayout.LayoutParams, so this works only while the parent supplies params
        // of that type.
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

    public void setLeftMargin(int left){
        // Needs RelativeLayout.LayoutParams already set on this view; only the left margin changes
        // and the other three are kept.
        RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams)getLayoutParams();
        flp.setMargins(left, flp.topMargin, flp.rightMargin, flp.bottomMargin);
    }

    @Override
    public void applyPadding() {
        StyleProps styleProps = node.getProperties();
        if ( styleProps.hasValue("itemBorder")){
            ensureBackground();
            // Relies on ensureBackground having left a GradientDrawable as the background.
            GradientDrawable gd = (GradientDrawable)getBackground();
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
            // Converts the dp value to pixels; the property must hold an Integer, and without it
            // the width falls back to 2dp.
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
        // applyText runs before applyPadding so the stroke uses the freshly computed width rather
        // than the field's initial zero.
        if ( node != null && node.getProperties() != null) {
            this.applyState();
            this.applyMargin();
            this.applyText();
            this.applyPadding();
            this.applyBackground();
        }
    }

    public void setVisibilityState(boolean visible){
        // Unlike LinearContainerView, this does not record the state on the control's layout info.
        setVisibility(visible ? VISIBLE : GONE);
    }

}
