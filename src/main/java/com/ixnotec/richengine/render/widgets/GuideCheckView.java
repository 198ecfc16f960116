/*
 * Renders a ChoiceControl as a vertical column of themed checkboxes, one per option, and keeps
 * each option's selected flag in step with its box. The constructor builds the boxes first. It
 * then either dims and disables them when getVisible() is true, or evaluates the binding prompt to
 * set their enabled state and registers with the media renderer for later onChange and onDestroy
 * calls. A click writes the new state back to the tapped Choice and dispatches to all through the
 * control's renderer. Hiding the view resets the control, clears the boxes and dispatches to the
 * form.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ChoiceControl;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlState;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

import app.automaton.GuideViewConfig;
import app.event.EventDispatcher;

import java.util.ArrayList;

public class GuideCheckView extends LinearLayout implements View.OnClickListener, ControlListenerHub.ControlListener {
	private ArrayList<AppCompatCheckBox> checkBoxes = new ArrayList<>();
	private ChoiceControl control;
	private OnItemClickListener itemClickListener;
	/**
	 * Assigned only when getVisible() is false; while it stays null, onChange has nothing to
	 * evaluate.
	 */
	ControlState binding;
	public interface OnItemClickListener {
		void onItemClick(View view);
	}

	public GuideCheckView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, BaseControl control) {
		super(new ContextThemeWrapper(context, AppResources.Styles.checkViewTheme), attrs, AppResources.Styles.checkViewTheme);
		this.control = (ChoiceControl) control;
		setOrientation(VERTICAL);
		// The boxes must exist before setEnabledState runs, because that method only walks the
		// checkBoxes list and would change nothing on an empty one.
		addCheckBoxes();
		// onDestroy sets this same flag to true, so a view rebuilt for an already destroyed
		// control starts disabled at half opacity and registers no listener.
		if (this.control.getVisible()) {
			setEnabledState(false);
			setAlpha(0.5f);
		} else {
			binding = this.control.getActions();
			if (binding != null) {
				setEnabledState(isConditionMet(binding.getPrompt()));
				// Registered under binding.getMessage(), so onChange can re-evaluate the prompt
				// and toggle the boxes.
				control.getEventListener().getMediaRenderer().addKeyedListener(binding.getMessage(), this);
			}else{
				// Without a binding the view still registers, but onChange returns at once, so
				// only onDestroy has an effect.
				control.getEventListener().getMediaRenderer().addListener(this);
			}
		}
	}

	public GuideCheckView(@NonNull Context context, @Nullable AttributeSet attributeSet, BaseControl control) {
		this(context, attributeSet, 0, control);
	}

	public GuideCheckView(@NonNull Context context, BaseControl control) {
		this(context, null, control);
	}

	private void addCheckBoxes() {
		for (ChoiceControl.Choice choice : control.getOptions()) {
			CheckBox checkBox = new AppCompatCheckBox(
					new ContextThemeWrapper(getContext(), AppResources.Styles.checkBoxStyle),
					null,
					AppResources.Styles.checkBoxStyle);
			checkBox.setText(choice.text);
			addView(checkBox);
			checkBox.setOnClickListener(this);
			// The tag carries the Choice so that onClick can write the box's new state back to the
			// model.
			checkBox.setTag(choice);
			checkBox.setChecked(choice.selected);
			checkBoxes.add((AppCompatCheckBox) checkBox);
		}
	}

	private boolean isConditionMet(String condition) {
		return GuideViewConfig.getInstance().evaluate(condition, control.getEventListener());
	}

	private void applyMargins() {
		if (control.getProperties().hasValue(StyleProps.MARGIN_LEFT)) {
			// Layout params exist only once a parent holds this view, which is why this runs from
			// onAttachedToWindow; the cast requires LinearLayout params. Only the left margin
			// changes, converted from dp to pixels.
			LayoutParams params = (LayoutParams) getLayoutParams();
			params.setMargins(LayoutUtils.dpToPx(getContext(), (int) control.getProperties().getValue(StyleProps.MARGIN_LEFT)),
					params.topMargin, params.rightMargin, params.bottomMargin);
		}
	}

	private void setEnabledState(boolean enabled) {
		for (AppCompatCheckBox checkBox : checkBoxes) {
			checkBox.setEnabled(enabled);
		}
	}

	@Override
	public void onDestroy() {
		setEnabledState(false);
		this.control.setVisible(true);
		setAlpha(0.5f);
	}

	@Override
	public void onChange() {
		if (binding == null) {
			return;
		}
		setEnabledState(isConditionMet(binding.getPrompt()));
	}

	public void uncheckAll() {
		applyColors(false);
		for (AppCompatCheckBox checkBox : checkBoxes) {
			// setChecked does not fire onClick, so Choice.selected is left untouched here;
			// onVisibilityChanged pairs this call with control.reset().
			checkBox.setChecked(false);
		}
	}

	protected void applyColors(boolean isError) {
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_checked},
				new int[]{}
		};
		// Both state entries get the same color, so the tint does not change between checked and
		// unchecked; isError only picks which color is used.
		int[] colors = isError ? new int[]{Color.parseColor("#8A0302"), Color.parseColor("#8A0302")}
				: new int[]{Color.parseColor("#007BFE"), Color.parseColor("#007BFE")};
		for (AppCompatCheckBox checkBox : checkBoxes) {
			CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		applyMargins();
	}

	@Override
	public void onClick(View view) {
		applyColors(false);
		if (itemClickListener != null) {
			itemClickListener.onItemClick(view);
		}
		ChoiceControl.Choice choice = (ChoiceControl.Choice) view.getTag();
		// A CompoundButton toggles before its click listener runs, so isChecked already reports
		// the new state.
		choice.selected = ((CheckBox) view).isChecked();
		if (control.getRenderer() != null) {
			EventDispatcher.dispatchToAll(control.getRenderer(), control.getEventListener());
		}
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// This callback also fires when an ancestor changes visibility, so hiding a parent clears
		// the selection as well.
		if (visibility == GONE) {
			control.reset();
			uncheckAll();
			if (control.getRenderer() != null) {
				EventDispatcher.dispatchToForm(control.getRenderer(), control.getEventListener());
			}
		}
	}

	public void setItemClick(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
}
