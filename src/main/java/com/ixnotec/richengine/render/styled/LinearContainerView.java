/*
 * Builds a vertical container with an inner vertical LinearLayout that holds the content, and
 * splits styling between the two. Margins, width, alignment and top margin go on this outer view's
 * layout params, while fill, border, corner radius and padding go on the inner container.
 * Visibility follows the control's layout prompt, is checked again in onNotify and is also written
 * back to the control's layout info. All layout and style steps run in onAttachedToWindow, so
 * setTopMargin and setLeftMargin must be called before attachment to affect that pass.
 */
package com.ixnotec.richengine.render.styled;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.render.widgets.ItemStyleable;
import com.ixnotec.richengine.render.widgets.ViewListener;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlStatus;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;
import app.automaton.GuideViewConfig;

public class LinearContainerView extends LinearLayout implements KeyedListenerHub.KeyedListener, ItemStyleable, ViewListener {

    private BaseControl node;
    private LinearLayout container;
    private int borderWidth;
    /**
     * Spacing passed to applyVerticalSpacing for the inner container; it stays 10 until
     * setTopMargin changes it.
     */
    private int topMargin = 10;
    /**
     * -1 marks that no left margin was given, so applyLeftMargin leaves the margins alone.
     */
    private int leftMargin = -1;

    public LinearContainerView(Context context, BaseControl control) {
        super(new ContextThemeWrapper(context, AppResources.Styles.Container));
        this.node = control;

        setOrientation(LinearLayout.VERTICAL);

        // Created with the unthemed context, so the Container style applies only to the outer
        // view.
        container = new LinearLayout(context);

        int w = LayoutParams.MATCH_PARENT;
        int h = LayoutParams.MATCH_PARENT;
        container.setLayoutParams(new LayoutParams(w, h));
        container.setOrientation(LinearLayout.VERTICAL);

        // Runs before addView, so any view onClear adds to this layout comes ahead of the inner
        // container.
        onClear();
        addView(container);

        ControlStatus cs = control != null ? control.getLayoutInfo() : null;
        if ( cs != null ){
            setVisibilityState(evaluateVisibility(cs.getPrompt()));
            control.getEventListener().getChoiceRenderer().addKeyedListener(cs.getMessage(), this);
        }
        // Marks this view as a container under the container_marker tag key.
        this.setTag(AppResources.ViewIds.container_marker, true);
    }

    private boolean evaluateVisibility(String prompt){
        return GuideViewConfig.getInstance().evaluate(prompt, node.getEventListener());
    }

    private void ensureBackground(){
        // Checks the inner container, not this view, because all background styling lives there.
        if ( container.getBackground() == null ){
            Drawable grad = LayoutUtils.transparentBackground(getContext().getResources());
            container.setBackground(grad);
        }
    }

    @Override
    public void onBind() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        LayoutUtils.applyWidth(getContext(), node, lp);
    }

    @Override
    public void applyBorder() {
        // Unlike onUpdate and onDetach, this casts without checking, so the params must already be
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)getLayoutParams();
        LayoutUtils.applyItemMargins(getContext(), lp, node);
    }

    @Override
    public void applyBackground() {
        LayoutUtils.applyItemPadding(getContext(), node, container);
    }

    @Override
    public void onNotify() {
        setVisibilityState(evaluateVisibility(node.getLayoutInfo().getPrompt()));
    }

    @Override
    public void onUpdate() {
        // Skipped unless the parent supplied LinearLayout params, which avoids a failed cast.
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) getLayoutParams();
            LayoutUtils.applyTopMargin(getContext(), node, flp);
        }
    }

    @Override
    public void onClear() {
        if (node != null) {
            LayoutUtils.addDivider(node, this);
        }
    }

    @Override
    public void applyPadding() {
        StyleProps styleProps = node.getProperties();
        if ( styleProps.hasValue("itemBorder")){
            ensureBackground();
            // mutate() gives this drawable its own state, so changing the stroke does not change
            // other drawables that share the same resource state.
            GradientDrawable gd = (GradientDrawable)container.getBackground().mutate();
            int border = Color.parseColor((String) styleProps.getValue("itemBorder"));
            gd.setStroke(borderWidth, border);
            // applyState runs after this in onAttachedToWindow, so an itemBorderRadius value
            // replaces this 4dp radius.
            gd.setCornerRadius(LayoutUtils.dpToPx(getContext(), 4f));
        }
    }

    public LinearLayout getParentContainer(){
        return container;
    }

    @Override
    public void onRefresh() {
        LayoutUtils.applyVerticalSpacing(node, container, topMargin);
    }

    @Override
    public void applyMargin() {
        StyleProps styleProps = node.getProperties();
        if ( styleProps.hasValue("itemBackground") ){
            ensureBackground();
            GradientDrawable gd = (GradientDrawable)container.getBackground().mutate();
            gd.setColor(Color.parseColor((String)styleProps.getValue("itemBackground")));
        }
    }

    @Override
    public void applyText() {
        StyleProps styleProps = node.getProperties();

        //border padding
        if ( styleProps.hasValue("itemBorderWidth")){
            borderWidth = LayoutUtils.dpToPx(getContext(), (int)styleProps.getValue("itemBorderWidth"));
        } else {
            // Falls back to 1dp here, thinner than the 2dp default in the flex and relative
            // containers.
            borderWidth = LayoutUtils.dpToPx(getContext(), 1f);
        }
    }

    @Override
    public void onDetach() {
        // Alignment is applied only when the params are LinearLayout.LayoutParams, the same guard
        // as onUpdate.
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams)getLayoutParams();
            LayoutUtils.applyAlignment(node, flp);
        }
    }

    @Override
    public void applyState() {
        StyleProps styleProps = node.getProperties();
        if ( styleProps.hasValue("itemBorderRadius") ){
            ensureBackground();
            GradientDrawable gd = (GradientDrawable)container.getBackground().mutate();
            gd.setCornerRadius(LayoutUtils.dpToPx(getContext(), (int)styleProps.getValue("itemBorderRadius")));
        }
    }

    public void applyLeftMargin(){
        // left margin overlaps and overwrites
        // important, properties should be set first
        if ( leftMargin != -1 &&  !node.getProperties().hasValue("itemMarginLeft")) {
            // Runs after applyBorder, so it overwrites the left margin set there; for example,
            // after setLeftMargin(24) on a control without itemMarginLeft, the margins become 24
            // on the left with top, right and bottom unchanged.
            LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) getLayoutParams();
            flp.setMargins(leftMargin, flp.topMargin, flp.rightMargin, flp.bottomMargin);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if ( node != null ) {
            // These layout steps run whether or not the control has properties; the style steps
            // below need the property map.
            this.onRefresh();
            this.onBind();
            this.onDetach();
            this.onUpdate();

            if (node.getProperties() != null) {
                // applyText precedes applyPadding so the stroke uses the computed width rather
                // than the field's initial zero.
                this.applyText();
                this.applyPadding();
                this.applyState();
                this.applyMargin();
                this.applyBackground();
                this.applyBorder();
                this.applyLeftMargin();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setLeftMargin(int left){
        leftMargin = left;
    }

    public void setTopMargin(int top){
        topMargin = top;
    }

    public void setVisibilityState(boolean visible){
        // Also writes the state to the control's layout info, so this requires a control that has
        // layout info.
        node.getLayoutInfo().setActive(visible);
        setVisibility(visible ? VISIBLE : GONE);
    }
}
