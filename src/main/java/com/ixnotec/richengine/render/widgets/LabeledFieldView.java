/*
 * Builds a vertical form field for a selection control. labelContainer stacks, in this order, an
 * optional styled label, an error-style hint that starts hidden, itemContainer holding the item
 * selector, and optional helper text. showHint drives the hint and switches the selector's error
 * highlight along with it. handle shows an incoming value as the hint when its key matches the
 * control's name, while a selector item click or this view going GONE clears it. Margins and
 * selector padding are applied when the view is attached to a window.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ChangeDispatcher;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.SelectionControl;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

import app.automaton.GuideViewConfig;

/**
 * Shows an optional label above an item selector, followed by a hint message
 * and optional helper text.
 */
public class LabeledFieldView extends LinearLayout implements KeyedListenerHub.KeyedListener, ControlListenerHub.ControlListener, ChangeDispatcher.ChangeHandler {

    /**
     * Delegates to the shared GuideViewConfig instance, evaluating the expression against this
     * control's event listener.
     */
    private boolean isKnownValue(String evaluate) {
        return GuideViewConfig.getInstance().evaluate(evaluate, control.getEventListener());
    }

    /**
     * Created by the first showHint call, which the constructor makes, so it is non-null once
     * construction ends.
     */
    protected TextLabel hintView;
    private SelectionControl control;
    private final LinearLayout itemContainer;
    private final LinearLayout labelContainer;
    private StyledSpinner itemSelector;

    /**
     * Order matters here. createItemSelector must run before showHint, because showHint calls
     * itemSelector.setErrorHighlight. itemContainer is added after the hint, so the hint sits
     * between the label and the selector.
     */
    public LabeledFieldView(Context context, BaseControl item) {
        super(context);

        // Throws ClassCastException when the control is not a SelectionControl.
        control = (SelectionControl) item;
        LayoutUtils.initVerticalLayout(this);

        labelContainer = new LinearLayout(context);
        LayoutUtils.initVerticalLayout(labelContainer);

        itemContainer = new LinearLayout(context);
        LayoutUtils.initVerticalLayout(itemContainer);

        TextLabel label = createLabel(context);
        createItemSelector(context);
        showHint(context, null);

        // register for change notifications only when a value is already selected
        if (control.getSelectedValue() != null) {
            item.getEventListener().getTextRenderer().addHandler(this);
        }

        StyleProps styles = control.getProperties();

        // Styling is skipped when the control has no label, since createLabel then returns null.
        if (styles != null && label != null) {
            if (styles.hasValue(StyleProps.TEXT))
                label.setTextColor(Color.parseColor((String) styles.getValue(StyleProps.TEXT)));

            applyTextAlign(label, styles);
            label.setTextStyle(styles);
            // TEXT_SIZE must be a boxed Integer and is applied in sp units.
            if (styles.hasValue(StyleProps.TEXT_SIZE))
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (Integer) styles.getValue(StyleProps.TEXT_SIZE));
        }

        labelContainer.addView(itemContainer);
        // Runs after itemContainer is added, so the helper text follows the selector.
        setHelperText(context);

        addView(labelContainer);
        setTag(AppResources.ViewIds.widgetTag, true);
    }

    private void refreshSelector() {
        LayoutUtils.applyBorder(getContext(), itemSelector, control);
    }

    private void updatePadding() {
        // The cast holds because labelContainer was added to this LinearLayout, which gave it
        // LinearLayout.LayoutParams.
        LayoutUtils.applyMargins(getContext(), (LinearLayout.LayoutParams) labelContainer.getLayoutParams(), control);
    }

    private void applyLayout() {
        updatePadding();
    }

    private void applyTextAlign(TextLabel label, StyleProps quickRepliesStyles) {
        // An absent TEXT_ALIGN leaves the label's gravity unchanged. An unrecognised value falls
        // back to left, so for example "justify" gives Gravity.LEFT.
        if (quickRepliesStyles.hasValue(StyleProps.TEXT_ALIGN)) {

            String c = (String) quickRepliesStyles.getValue(StyleProps.TEXT_ALIGN);
            int gravity;

            switch (c) {
                case "left":
                    gravity = Gravity.LEFT;
                    break;
                case "right":
                    gravity = Gravity.RIGHT;
                    break;
                case "center":
                    gravity = Gravity.CENTER;
                    break;
                default:
                    gravity = Gravity.LEFT;
            }
            label.setGravity(gravity);
        }
    }

    @Override
    public void onChange() {
        // no-op
    }

    @Override
    public boolean handle(String key, String value) {
        // Returns true to mark the key handled. Any other key leaves the hint untouched and
        // returns false.
        if (key.equals(control.getName())) {
            showHint(getContext(), value);
            return true;
        }
        return false;
    }

    // an empty message hides the hint, otherwise it is shown
    protected void showHint(Context context, String e) {
        // The hint view is built once. Later calls only change its text, its visibility and the
        // selector highlight.
        if (hintView == null) {
            hintView = new TextLabel(context, null, AppResources.StyleIds.errorTextStyle, e);
            labelContainer.addView(hintView);
            ((LinearLayout.LayoutParams) hintView.getLayoutParams()).setMargins(0, 10, 0, 0);
        }

        // A null message counts as empty, so showHint(context, null) also clears the selector's
        // error highlight.
        if (TextUtils.isEmpty(e)) {
            itemSelector.setErrorHighlight(false);
            hintView.setVisibility(GONE);
        } else {
            itemSelector.setErrorHighlight(true);
            hintView.setVisibility(VISIBLE);
            hintView.setText(e);
        }
    }

    TextLabel createLabel(Context context) {
        // A null or empty label creates no view and returns null.
        if (!TextUtils.isEmpty(control.getLabel())) {
            TextLabel label = new TextLabel(context, control.getLabel());
            // Adding the label first gives it LinearLayout.LayoutParams, which the 20 px bottom
            // margin set next relies on.
            labelContainer.addView(label);
            ((LinearLayout.LayoutParams) label.getLayoutParams()).setMargins(0, 0, 0, 20);
            return label;
        }

        return null;
    }

    StyledSpinner createItemSelector(Context context) {
        itemSelector = new StyledSpinner(context, control);

        itemSelector.setItemClick(new StyledSpinner.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Any item click hides the hint and removes the selector's error highlight.
                LabeledFieldView.this.showHint(LabeledFieldView.this.getContext(), null);
            }
        });

        itemContainer.addView(itemSelector);
        return itemSelector;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Margins are reapplied on every attach, and the selector then gets 1 dp of padding on
        // each side.
        applyLayout();
        int dp = LayoutUtils.dpToPx(getContext(), 1);
        itemSelector.setPadding(dp, dp, dp, dp);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // clear hint message when collapsed
        if (visibility == View.GONE) {
            showHint(getContext(), null);
        }
    }

    @Override
    public void onNotify() {
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Adds the helper text below the selector when the control provides one.
     */
    protected void setHelperText(Context context) {
        // Helper text comes from getHelperText and is added last, so it sits after the selector.
        String helpText = control.getHelperText();

        // A null or empty helper text adds no view.
        if (!TextUtils.isEmpty(helpText)) {
            TextView helper = new TextLabel(context, null, AppResources.StyleIds.helperTextStyle, helpText);
            labelContainer.addView(helper);
            ((LinearLayout.LayoutParams) helper.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
    }

    public void setVisibilityState(boolean state) {
        // Passing false sets GONE, which reaches onVisibilityChanged and clears the hint.
        setVisibility(state ? VISIBLE : GONE);
    }
}
