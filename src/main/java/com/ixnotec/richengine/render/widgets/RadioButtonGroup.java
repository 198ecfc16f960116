/*
 * Wrapping flex row of radio buttons, one per value in the radio props, acting as a single-choice
 * group. The group tracks the checked button itself. Checking a new button unchecks the previous
 * one, records the new one, resets tints, notifies the click listener, stores the index in the
 * model and dispatches to the renderer. The model's selected index is applied at construction and
 * again on reset, and the left margin from the props is applied once attached.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.RadioProps;

import app.event.EventDispatcher;

class RadioButtonGroup extends FlexboxLayout implements ControlStateListener {
    final RadioProps model;
    ChoiceRadioGroup.ItemClickListener listener;
    private RadioButton checkedButton;

    public RadioButtonGroup(Context context, RadioProps model) {
        super(context);
        this.model = model;
        setupLayout();
        createButtons();
        applySelectedIndex();
    }

    private void createButtons() {
        for (int i = 0; i < model.getValues().size(); i++) {

            int style = pickButtonStyle();
            RadioButton newButton = new RadioButton(new ContextThemeWrapper(getContext(), style), null, style);

            // A listener class that carries the index is used because the loop variable changes on
            // each pass and cannot be captured by an anonymous class.
            IndexedCheckedChangeListener checkedChangeListener = new IndexedCheckedChangeListener(i) {
                @Override
                void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the previous button (below) calls back here too; only the newly
                    // checked button goes on.
                    if (!isChecked) return;
                    clearCheck();
                    setCheckedButton((RadioButton) buttonView);
                    onStateChanged(false);

                    if (listener != null) {
                        listener.onItemClick(buttonView);
                    }

                    model.setSelectedIndex(this.getIndex());

                    if (model.getRenderer() != null) {
                        EventDispatcher.dispatchToAll(model.getRenderer(), model.getEventListener());
                    }
                }
            };
            newButton.setOnCheckedChangeListener(checkedChangeListener);

            if (model.getLabels() != null && model.getLabels().size() > 0) {
                newButton.setText((CharSequence) model.getLabels().get(i));
            }

            addView(newButton);
            // Ids are consecutive from a fixed base, so button i gets the base plus i.
            newButton.setId(1996 + i);
        }
    }

    private int pickButtonStyle() {
        // Both getLayout and getDirection must be non-null. A vertical layout whose direction
        // contains "inline" picks the inline style.
        boolean stacked = model.getLayout().equals("vertical") && model.getDirection().contains("inline");
        return stacked ? AppResources.Styles.inlineRadioButton : AppResources.Styles.radioButton;
    }

    final void clearCheck() {
        RadioButton checkedButton = this.checkedButton;
        if (checkedButton != null) {
            checkedButton.setChecked(false);
        }

    }

    final void setCheckedButton(RadioButton radioButton) {
        this.checkedButton = radioButton;
    }

    private void applySelectedIndex() {
        int index = model.getSelectedIndex();
        // -1 means no selection. Checking the button fires its listener, so this runs the full
        // selection path. At construction the click listener is still null, the model gets the
        // same index back and the renderer is dispatched if set. The index must be below the
        // button count.
        if (index == -1) {
            return;
        }

        RadioButton button = ((RadioButton) RadioButtonGroup.this.getChildAt(model.getSelectedIndex()));
        button.setChecked(true);

    }

    private void setupLayout() {
        ViewGroup.MarginLayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts with a -5dp left margin, which applyLeftMargin replaces once attached if the
        // props give marginLeft.
        layoutParams.setMargins(LayoutUtils.dpToPx(this.getContext(), -5), 0, 0, 0);

        setLayoutParams(layoutParams);
        setJustifyContent(JustifyContent.FLEX_START);
        setFlexWrap(FlexWrap.WRAP);
    }

    private void applyLeftMargin() {
        if (!model.getProperties().hasValue("marginLeft")) {
            return;
        }
        // The parent must give LinearLayout params, and marginLeft must be an Integer in dp. The
        // other three margins are kept.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.setMargins(LayoutUtils.dpToPx(this.getContext(), (int) model.getProperties().getValue("marginLeft")), params.topMargin, params.rightMargin, params.bottomMargin);
    }

    public void setListener(ChoiceRadioGroup.ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStateChanged(boolean isPressed) {
        // The checked and default states get the same color, so the tint only switches all buttons
        // between the normal and the pressed color.
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked},
                new int[]{}};

        int[] colors = new int[]{Color.parseColor( isPressed ? "#8A0302" : "#007BFE"),
                Color.parseColor( isPressed ? "#8A0302" :  "#007BFE")};

        for (int i = 0; i < RadioButtonGroup.this.getChildCount(); i++) {
            CompoundButton buttonView = (CompoundButton) getChildAt(i);
            CompoundButtonCompat.setButtonTintList(buttonView, new ColorStateList(states, colors));
        }
    }

    // Check-change listener that remembers the index of the button it belongs to
    abstract class IndexedCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final int index;

        public IndexedCheckedChangeListener(int index) {
            this.index = index;
        }
        public int getIndex() {
            return index;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onCheckedChange(buttonView, isChecked);
        }
        abstract void onCheckedChange(CompoundButton buttonView, boolean isChecked);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyLeftMargin();
    }

    @Override
    public void reset() {
        onStateChanged(false);
        clearCheck();
        applySelectedIndex();
    }

}
