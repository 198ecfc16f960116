/*
 * Wraps a GuideButton in an inner vertical layout nested inside this vertical layout, so the inner
 * layout can be sized to the button's width and centered once attached. The constructor builds the
 * tree and tags this view under the rich-widget view id. The listener callbacks onDestroy,
 * onChange and onNotify are each passed straight to the button. Background access also goes to the
 * button.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ColorControl;

/**
 * Container view for a single button. This allows the button to be centered horizontally.
 */
public class ButtonContainer extends LinearLayout implements ControlListenerHub.ControlListener,
		KeyedListenerHub.KeyedListener {
	/**
	 * Inner layout that holds only the button; on attach its width is set to the button's
	 * layoutWidth.
	 */
	protected final LinearLayout container;
	protected GuideButton button;
	protected ColorControl node;

	public ButtonContainer(Context c, BaseControl node) {
		super(c);
		// The node must be a ColorControl or this cast throws; the button itself receives the
		// uncast node.
		this.node = (ColorControl) node;
		LayoutUtils.initVerticalLayout(this);

		container = new LinearLayout(c);
		LayoutUtils.initVerticalLayout(container);

		// Assigns the field and adds the button in one step, so button is set before any callback
		// can reach it.
		container.addView(button = new GuideButton(c, node));

		// add to parent
		addView(container);
		setTag(AppResources.ViewIds.richWidgetTag, Boolean.TRUE);
	}

	protected void setupLayout() {
		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onDestroy() {
		button.onDestroy();
	}

	@Override
	public void onChange() {
		button.onChange();
	}

	@Override
	public void onNotify() {
		button.onNotify();
	}

	public Drawable getButtonBackGround() {
		// getCurrent returns the drawable in use for the button's present state, which for a
		// state-list background is the selected entry; this assumes the button has a background.
		return button.getBackground().getCurrent();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs after super so the layout params, created when the container was added in the
		// constructor, can be resized; CENTER gravity then centers the narrower container
		// horizontally within this full-width vertical layout.
		container.getLayoutParams().width = button.layoutWidth;
		((LinearLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.CENTER;
	}

    public void setButtonBackground(Drawable background) {
        button.setBackground(background);
    }
}
