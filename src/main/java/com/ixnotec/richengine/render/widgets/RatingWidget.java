/*
 * Shows a DropdownProps control as a RatingBar, with an optional label above and a message line
 * below. The star count and the maximum both equal the control's item count, and the initial
 * rating is the control's default index. A user rating is stored back as the selected index before
 * a dispatch to all listeners. Messages arrive through handle, keyed by the control name, and
 * onNotify shows or hides the widget by evaluating the layout prompt; hiding resets the control
 * and restores the default rating.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;

import app.automaton.GuideViewConfig;
import app.event.EventDispatcher;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ChangeDispatcher;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.DropdownProps;

public class RatingWidget extends LinearLayout implements KeyedListenerHub.KeyedListener, ControlListenerHub.ControlListener, ChangeDispatcher.ChangeHandler {
    private final LinearLayout container;
    private DropdownProps control;
    private RatingBar ratingBar;

    private TextLabel helperView;

    public RatingWidget(Context context, BaseControl control)
    {
        super(context);
        this.control = (DropdownProps)control;

        LayoutUtils.initVerticalLayout(this);

        this.container = new LinearLayout(context);
        LayoutUtils.initVerticalLayout(container);

        createLabel(context);

        View view = View.inflate(context, AppResources.LayoutIds.ratingView, null);

        ratingBar = view.findViewById(AppResources.ViewIds.ratingBar);

        this.ratingBar.setNumStars(this.control.getItemCount());
        // Setting the maximum equal to the star count makes each step one whole star, e.g. 5 items
        // give 5 stars with a max of 5.
        this.ratingBar.setMax(this.control.getItemCount());
        // Set before any listener exists, so this initial rating neither writes to the control nor
        // dispatches.
        applyRating();

        // When getVisible returns true, the bar is disabled and no listener or handler is
        // registered, so it takes no input and receives no messages or notifications.
        if(control.getVisible()){
            this.ratingBar.setEnabled(false);
        }
        else {
            this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // The float rating is truncated, e.g. 3.0 stores 3 and 2.5 stores 2.
                    RatingWidget.this.control.setSelectedIndex((int) v);
                    // A new rating hides any message that is being shown.
                    showHelperText(null, null);
                    if (RatingWidget.this.control.getRenderer() != null)
                        EventDispatcher.dispatchToAll(RatingWidget.this.control.getRenderer(), RatingWidget.this.control.getEventListener());
                }
            });

            if (control.getStyleSource() != null) {
                control.getEventListener().getTextRenderer().addHandler(this);
            }

            control.getEventListener().getMediaRenderer().addListener(this);
        }

        container.addView(view);

        // The first call creates the message line hidden; later calls may pass a null context.
        showHelperText(context, null);

        addView(container);

        setTag(AppResources.ViewIds.renderedControl, true);
    }


    private boolean isVisibleFor(String statement){
        return GuideViewConfig.getInstance().evaluate(statement, this.control.getEventListener());
    }


    @Override
    public boolean handle(String key, String value) {
        if(key.equals(control.getName())){
            showHelperText(getContext(), value);
            return true;
        }
        else
            return false;
    }

    @Override
    public void onDestroy() {
        // Puts the widget in the same state as a disabled one: the control is marked visible, the
        // bar is disabled and the rating listener is removed.
        control.setVisible(true);
        ratingBar.setEnabled(false);
        ratingBar.setOnRatingBarChangeListener(null);
    }

    @Override
    public void onNotify() {
        // The prompt result chooses VISIBLE or GONE; GONE then triggers the reset in
        // onVisibilityChanged.
        setVisibilityState(isVisibleFor(control.getLayoutInfo().getPrompt()));
    }

    @Override
    public void onChange() {
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.GONE){
            showHelperText(null, null);
            // The control is reset before applyRating, so the bar shows the default index that
            // applies after the reset.
            control.reset();
            applyRating();
        }
    }

    public void applyRating(){
        ratingBar.setRating(control.getDefaultIndex());
    }

    protected void showHelperText(Context context, String message)
    {
        if(helperView==null)
        {
            this.helperView = new TextLabel(context, null, AppResources.StyleIds.errorTextStyle, message);
            this.container.addView(helperView);
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)helperView.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
        }

        if(TextUtils.isEmpty(message))
        {
            helperView.setVisibility(GONE);
        }
        else
        {
            helperView.setVisibility(VISIBLE);
            helperView.setText(message);
        }
    }

    TextLabel createLabel(Context context){
        // Only null skips the label; an empty string still adds one.
        if(this.control.getLabel() == null) { return null; }
        final TextLabel label = LayoutUtils.addWidget(context, this.container, this.control.getLabel());
        label.setGravity(3);
        return label;
    }

    public void setVisibilityState(boolean state){
        setVisibility(state ? VISIBLE : GONE);
    }
}
