/*
 * A vertical group that shows a choice control's check view, with an optional label above, an
 * error message line below and optional helper text last, all stacked in an inner container.
 * Errors arrive through handle, which shows the entity text when the message key matches the node
 * name and tints the check view through applyColors(true). Clicking an item or hiding the group
 * clears the message. Label colour, text style, size in sp and alignment come from the node's
 * style properties.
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
import androidx.annotation.NonNull;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ChangeDispatcher;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ChoiceControl;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

public class GuideCheckGroup extends LinearLayout implements KeyedListenerHub.KeyedListener, ControlListenerHub.ControlListener, ChangeDispatcher.ChangeHandler {
    /**
     * Holds the children in the order they are created: label, check view, message label, helper
     * text.
     */
    private final LinearLayout container;
    protected TextLabel messageLabel;
    private GuideCheckView checkView;
    private ChoiceControl node;

    /**
     * Call order matters here. createCheckView must run before updateMessage, which calls
     * applyColors on the check view. updateMessage runs here with a Context so the message label
     * exists before any later call passes null.
     */
    public GuideCheckGroup(Context context, BaseControl control) {
        super(context);
        node = (ChoiceControl) control;
        LayoutUtils.initVerticalLayout(this);

        container = new LinearLayout(context);
        LayoutUtils.initVerticalLayout(container);
        TextLabel label = createLabel(context);
        createCheckView(context);
        updateMessage(context, null);
        // Only nodes with a style source are registered with the text renderer, so only they can
        // receive error messages through handle.
        if (node.getStyleSource() != null) {
            control.getEventListener().getTextRenderer().addHandler(this);
        }
        setHelperText(context);
        StyleProps props = node.getProperties();
        if (props != null && label != null) {
            if (props.hasValue(StyleProps.TEXT)) {
                // Color.parseColor throws IllegalArgumentException on an unrecognised colour
                // string, which would abort construction.
                label.setTextColor(Color.parseColor((String) props.getValue(StyleProps.TEXT)));
            }
            label.setTextStyle(props);
            if (props.hasValue(StyleProps.TEXT_SIZE)) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) props.getValue(StyleProps.TEXT_SIZE));
            }
            applyGravity(label, props);
        }
        addView(container);
        this.setTag(AppResources.ViewIds.widgetTag, true);
    }

    /**
     * "right" and "center" map to their gravity; any other value gives left.
     */
    private void applyGravity(TextLabel label, StyleProps props) {
        if (props.hasValue(StyleProps.TEXT_ALIGN)) {
            int gravity;
            switch ((String) props.getValue(StyleProps.TEXT_ALIGN)) {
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

    /**
     * Returns true only when the message key equals the node name, in which case entity is shown
     * as the error; all other keys return false and change nothing.
     */
    @Override
    public boolean handle(String message, String entity) {
        if (message.equals(node.getName())) {
            updateMessage(getContext(), entity);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onChange() {

    }

    @Override
    public void onNotify() {
    }

    GuideCheckView createCheckView(Context context) {
        checkView = new GuideCheckView(context, node);
        checkView.setItemClick(new GuideCheckView.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // A null Context is enough here because the message label already exists, so
                // updateMessage only hides it and resets the colours.
                updateMessage(null, null);
            }
        });
        container.addView(checkView);
        return checkView;
    }

    /**
     * Creates the message label only on the first call, with a 10 pixel top margin. An empty or
     * null text hides it and resets the check view colours; any other text shows it and switches
     * the check view to error colours.
     */
    protected void updateMessage(Context context, String text) {
        if (messageLabel == null) {
            messageLabel = new TextLabel(context, null, AppResources.StyleIds.errorText, text);
            container.addView(messageLabel);
            ((LinearLayout.LayoutParams) messageLabel.getLayoutParams()).setMargins(0, 10, 0, 0);
        }
        if (TextUtils.isEmpty(text)) {
            messageLabel.setVisibility(GONE);
            checkView.applyColors(false);
        } else {
            messageLabel.setVisibility(VISIBLE);
            messageLabel.setText(text);
            checkView.applyColors(true);
        }

    }

    /**
     * Adds a label with a 20 pixel bottom margin when the node label is non-empty and returns it
     * for styling. Otherwise it returns null, and the constructor's style block is skipped.
     */
    TextLabel createLabel(@NonNull Context context) {
        if (!TextUtils.isEmpty(node.getLabel())) {
            TextLabel label = new TextLabel(context, node.getLabel());
            container.addView(label);
            ((LinearLayout.LayoutParams) label.getLayoutParams()).setMargins(0, 0, 0, 20);
            return label;
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the group clears any error, so the error is not shown when the group becomes
        // visible again.
        if (visibility == GONE) {
            updateMessage(null, null);
        }
    }

    /**
     * Helper text is added only when non-empty, and after the message label, so it sits at the
     * bottom.
     */
    protected void setHelperText(Context context) {
        if (!TextUtils.isEmpty(node.getHelperText())) {
            TextView label = new TextLabel(context, null, AppResources.StyleIds.helperText, node.getHelperText());
            container.addView(label);
            ((LinearLayout.LayoutParams) label.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
    }

    public void setVisibilityState(boolean state) {
        setVisibility(state ? VISIBLE : GONE);
    }


}
