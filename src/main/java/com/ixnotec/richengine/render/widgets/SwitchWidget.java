/*
 * A vertical wrapper around an inflated switch layout whose toggle mirrors a toggle control's
 * checked flag. User changes are written to the node, and onNotify copies the node value back and
 * shows or hides the widget by a GuideViewConfig permission check. A set visible flag disables and
 * dims the switch. Otherwise the widget listens to the media renderer, and when layout info is
 * present it also listens on the choice renderer under that info's message key.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ToggleControl;
import app.automaton.GuideViewConfig;

public class SwitchWidget extends LinearLayout implements KeyedListenerHub.KeyedListener, ControlListenerHub.ControlListener {
    private final View view;
    Switch toggle;
    private ToggleControl node;

    public SwitchWidget(Context context, BaseControl control) {
        super(context);
        node = (ToggleControl) control;
        LayoutUtils.initVerticalLayout(this);
        view = inflate(context, AppResources.LayoutIds.switchItem, null);
        toggle = (Switch) view.findViewById(AppResources.ViewIds.toggleSwitch);
        if (node.getChecked()) toggle.setChecked(true);
        // Writes every user change straight to the node; a setChecked call in onNotify also
        // triggers this when it changes the state.
        toggle.setOnCheckedChangeListener((button, checked) -> node.setChecked(checked));
        if (node.getVisible()) {
            toggle.setEnabled(false);
            toggle.setAlpha(0.5f);
        } else {
            control.getEventListener().getMediaRenderer().addListener(this);
        }
        addView(view);
        this.setTag(AppResources.ViewIds.widgetTag, true);
        if (node.getLayoutInfo() != null) {
            node.getEventListener().getChoiceRenderer().addKeyedListener(node.getLayoutInfo().getMessage(), this);
        }
    }

    private boolean checkPermission(String currentPermission) {
        return GuideViewConfig.getInstance().evaluate(currentPermission, node.getEventListener());
    }

    /**
     * Disables and dims the switch as the constructor's visible branch does, and sets the node's
     * visible flag so a later widget for this node starts disabled.
     */
    @Override
    public void onDestroy() {
        toggle.setEnabled(false);
        toggle.setAlpha(0.5f);
        node.setVisible(true);
    }

    @Override
    public void onChange() {

    }

    /**
     * getLayoutInfo() is read without a null check; the keyed registration in the constructor
     * happens only when it is non-null.
     */
    @Override
    public void onNotify() {
        setVisibilityState(checkPermission(node.getLayoutInfo().getPrompt()));
        if (node.getChecked()) toggle.setChecked(true);
        else toggle.setChecked(false);
    }

    public void setVisibilityState(boolean state) {
        setVisibility(state ? VISIBLE : GONE);
    }

}
