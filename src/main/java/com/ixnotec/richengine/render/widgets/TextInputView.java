/*
 * Labelled text field for a field control. It stacks an optional title, a FormEditText, an error
 * line that starts hidden, and an optional format hint in an inner container. Error text arrives
 * through handle() when the event name matches the control name; typing or hiding the view clears
 * it. onNotify evaluates the layout prompt as a condition to show or hide the view and records the
 * result in the layout info. Border and margin styling are applied when the view is attached.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.automaton.GuideViewConfig;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ChangeDispatcher;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.FieldControl;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

public class TextInputView extends LinearLayout implements KeyedListenerHub.KeyedListener, ControlListenerHub.ControlListener, ChangeDispatcher.ChangeHandler {

    protected FieldControl control;
    protected FormEditText editText;
    protected LinearLayout container;
    protected TextLabel helperText;

    /**
     * Leaves the control and every child view null, while most methods here dereference them.
     */
    public TextInputView(Context context) {
        super(context);
    }

    public TextInputView(Context context, BaseControl control) {
        super(context);
        this.control = (FieldControl) control;
        LayoutUtils.initVerticalLayout(this);
        container = new LinearLayout(context);
        LayoutUtils.initVerticalLayout(container);

        // The add order sets the vertical order: title, input, error line, then format hint.
        TextLabel titleText = createTitleView(context);
        container.addView(createEditText());
        // With null text, this creates the hidden error label and sets the normal input
        // background.
        updateError(context, null);
        // Registers for handle() calls only when a style source exists; otherwise errors never
        // arrive this way.
        if (this.control.getStyleSource() != null) {
            control.getEventListener().getTextRenderer().addHandler(this);
        }
        setHelperText(context);
        setViewContext(titleText);
        addView(container);
        setTag(AppResources.ViewIds.richWidgetTag, true);
    }

    /**
     * The condition is evaluated by the shared GuideViewConfig against this control's event
     * listener.
     */
    private boolean evaluateCondition(String condition) {
        return GuideViewConfig.getInstance().evaluate(condition, control.getEventListener());
    }

    private void applyStyle() {
        LayoutUtils.applyBorder(getContext(), editText, control);
    }

    private void refreshView() {
        applyStyle();
        applyLayoutParams();
    }

    private void ensureBackground() {
        if (container.getBackground() == null) {
            container.setBackground(LayoutUtils.transparentBackground(getContext().getResources()));
            container.setPadding(25, 20, 25, 20);
        }
    }

    private void applyLayoutParams() {
        // The cast holds because the edit text sits in a LinearLayout container.
        LayoutUtils.applyMargins(getContext(), (LinearLayout.LayoutParams) editText.getLayoutParams(), control);
    }

    /**
     * Absent alignment leaves the gravity as it is; any unrecognised value falls back to LEFT.
     */
    private void applyGravity(TextLabel titleText, StyleProps properties) {
        if (properties.hasValue(StyleProps.TEXT_ALIGN)) {
            String align = (String) properties.getValue(StyleProps.TEXT_ALIGN);
            switch (align) {
                case "center":
                    titleText.setGravity(Gravity.CENTER);
                    break;
                case "right":
                    titleText.setGravity(Gravity.RIGHT);
                    break;
                case "left":
                default:
                    titleText.setGravity(Gravity.LEFT);
                    break;
            }
        }
    }

    @Override
    public boolean handle(String eventHandler, String name) {
        // Returns true only when the event name matches this control's name; the second argument
        // then becomes the error text, and empty text hides it.
        if (eventHandler.equals(control.getName())) {
            updateError(getContext(), name);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        editText.onDestroy();
    }

    @Override
    public void onChange() {
        editText.onChange();
    }

    @Override
    public void onNotify() {
        // The layout prompt serves as the condition string, so this needs non-null layout info.
        setVisibilityState(evaluateCondition(control.getLayoutInfo().getPrompt()));
    }

    protected void updateError(Context context, String text) {
        // Created once on the first call; later calls only show, hide or retext it.
        if (helperText == null) {
            helperText = new TextLabel(context, null, AppResources.StyleIds.errorTextStyle, text);
            container.addView(helperText);
            // addView has already given the label default LinearLayout params, so they can be cast
            // and adjusted here.
            LayoutParams params = (LayoutParams) helperText.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
        }

        // TextUtils.isEmpty treats null and "" alike, so both clear the error state.
        if (TextUtils.isEmpty(text)) {
            helperText.setVisibility(View.GONE);
            // Zeros remove compound drawables; the error branch puts the icon at the end of the
            // field.
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            editText.setBackground(getContext().getResources().getDrawable(AppResources.Drawables.inputBackground));
        } else {
            helperText.setVisibility(View.VISIBLE);
            helperText.setText(text);
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.Drawables.errorIcon, 0);
            editText.setBackground(getContext().getResources().getDrawable(AppResources.Drawables.inputErrorBackground));
        }
    }

    FormEditText createEditText() {
        editText = new FormEditText(getContext(), control);
        editText.setOnEditTextChange(new FormEditText.OnTextEditListener() {
            @Override
            public void onTextEdited() {
                // A null context is fine here because helperText already exists, and the context
                // is used only to create it.
                updateError(null, null);
            }
        });
        return editText;
    }

    TextLabel createTitleView(Context context) {
        // Stays null when the label is empty; setViewContext then returns early.
        TextLabel titleText = null;
        if (!TextUtils.isEmpty(control.getLabel())) {
            titleText = new TextLabel(context, control.getLabel());
            container.addView(titleText);
            LayoutParams contentLp = (LayoutParams) titleText.getLayoutParams();
            contentLp.setMargins(0, 0, 0, 20);
        }
        return titleText;
    }

    public void setEditable(boolean isEditable) {
        editText.setDateMode(isEditable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Styling runs on attach, when the edit text's layout params are set.
        refreshView();
        int px = LayoutUtils.dpToPx(getContext(), 5);
        // 5 dp on each side; at a density of 2, that is 10 px.
        editText.setPadding(px, px, px, px);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view clears any error and restores the normal background.
        if (visibility == GONE) {
            updateError(null, null);
        }
    }

    protected void setHelperText(Context context) {
        if (!TextUtils.isEmpty(control.getFormat())) {
            TextLabel contentText = new TextLabel(context, null, AppResources.StyleIds.helperTextStyle, control.getFormat());
            container.addView(contentText);
            LayoutParams contentLp = (LayoutParams) contentText.getLayoutParams();
            contentLp.setMargins(0, 10, 0, 0);
        }
    }

    public void setText(String text) {
        editText.setText(text);
    }

    void setViewContext(TextLabel titleText) {
        StyleProps properties = control.getProperties();
        if ((properties == null) || (titleText == null)) {
            return;
        }

        // The TEXT colour goes through Color.parseColor, and the TEXT_SIZE value is applied in sp.
        if (properties.hasValue(StyleProps.TEXT)) {
            titleText.setTextColor(Color.parseColor((String) properties.getValue(StyleProps.TEXT)));
        }
        if (properties.hasValue(StyleProps.TEXT_SIZE)) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) properties.getValue(StyleProps.TEXT_SIZE));
        }
        titleText.setTextStyle(properties);
        applyGravity(titleText, properties);
    }

    public void setVisibilityState(boolean state) {
        // The active flag is recorded before the view is shown or hidden.
        control.getLayoutInfo().setActive(state);

        setVisibility(state ? View.VISIBLE : View.GONE);
    }
}
