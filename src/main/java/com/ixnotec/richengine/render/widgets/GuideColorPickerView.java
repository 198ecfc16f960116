/*
 * Shows a ChoiceControl2 as a horizontally scrolling row of rounded color swatches, one per option
 * string, and marks the chosen swatch with a stroke ring that mirrors the control's selected
 * index. The constructor may first replace a lone unparsable '#' option with a computed color. It
 * then builds each RoundButton through its Builder from the control's style properties and
 * restores any stored selection. It registers with the choice renderer when layout info exists,
 * and always with the media renderer. A click stores the index on the control, moves the ring and
 * dispatches to all. onNotify re-evaluates visibility and re-reads the index, while onDestroy and
 * onChange disable or enable every swatch.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.ixnotec.chat.AppResources.Drawables;
import com.ixnotec.chat.AppResources.ViewIds;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.ChoiceControl2;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

import app.automaton.GuideViewConfig;
import app.event.EventDispatcher;

public class GuideColorPickerView extends LinearLayout
		implements KeyedListenerHub.KeyedListener, ControlListenerHub.ControlListener {
	private final ChoiceControl2 control;
	private final LinearLayout buttonRow;
	private final HorizontalScrollView scrollView;
	/**
	 * Copied into each button's pendingIndex; it stays -1 unless resetDefaultIndex replaces it
	 * with the click-blocking marker.
	 */
	private int defaultIndex = -1;
	/**
	 * The swatch currently drawn with the selection ring; deselectCurrent clears its ring before
	 * another swatch takes its place.
	 */
	private RoundButton selectedButton;
	private int selectedIndex;

	public GuideColorPickerView(Context context, BaseControl control) {
		super(context);
		this.control = (ChoiceControl2) control;
		LayoutUtils.initVerticalLayout(this);

		buttonRow = new LinearLayout(context);
		LayoutParams buttonRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonRowParams.gravity = Gravity.CENTER_VERTICAL;
		buttonRow.setLayoutParams(buttonRowParams);
		buttonRow.setOrientation(HORIZONTAL);
		buttonRow.setGravity(Gravity.CENTER_VERTICAL);

		// A single '#' option that is not a parsable color is resolved through the control
		if (isSingleHexColor()) {
			// Has to run before addButtons, because Builder.build hands each option to
			// Color.parseColor, which throws IllegalArgumentException on the unparsable spec.
			resolveHexColorSpec();
			resetDefaultIndex();  // Buttons built with this marker ignore clicks
		}

		// Add buttons next
		addButtons();

		// Wrap buttons in horizontal scroll view
		scrollView = new HorizontalScrollView(context);
		scrollView.setLayoutParams(buttonRowParams);
		scrollView.addView(buttonRow);

		// A value of -1 on the control means nothing is selected. The index is copied here and
		// refreshed by onNotify.
		if(hasSelection()){
			selectedIndex = this.control.getSelectedIndex();
			restoreSelection();
		}

		// Final assembly
		addView(scrollView);
		setTag(ViewIds.guideTag, true);

		if(this.control.getLayoutInfo() != null){
			// Registered for onNotify under the layout info's message; onNotify then reads the
			// prompt from that same layout info.
			this.control.getEventListener().getChoiceRenderer().addKeyedListener(this.control.getLayoutInfo().getMessage(), this);
		}
		control.getEventListener().getMediaRenderer().addListener(this);
	}

	private boolean isConditionMet(String condition) {
		return GuideViewConfig.getInstance().evaluate(condition, control.getEventListener());
	}

	private void addButtons() {
		// Extract common properties
		final String border = getBorderColor();
		final int borderRadius = getBorderRadius();
		final int width = getButtonWidth();
		final int height = getButtonHeight();
		final int borderWidth = getBorderWidth();
		final String selectedOutlineColor = getSelectedOutlineColor();

		for (int i = 0; i < control.getOptions().size(); i++) {
			final RoundButton button = createButton(
					border,
					borderRadius,
					borderWidth,
					width,
					height,
					selectedOutlineColor,
					control.getOptions().get(i));

			button.setIndex(i);
			// Every button receives the same value, so the click marker applies to the whole row
			// or to none of it.
			button.setPendingIndex(defaultIndex);

			setOnClickListener(button);
			buttonRow.addView(button);
		}
	}

	private String getBorderColor() {
		return control.getProperties().hasValue("border")
				? (String) control.getProperties().getValue("border")
				: null;
	}

	private int getBorderRadius() {
		return control.getProperties().hasValue("borderRadius")
				? (int) control.getProperties().getValue("borderRadius")
				: -1;
	}

	private int getBorderWidth() {
		return control.getProperties().hasValue("borderWidth")
				? (int) control.getProperties().getValue("borderWidth")
				: -1;
	}

	private int getButtonHeight() {
		return control.getProperties().hasValue("height")
				? (int) control.getProperties().getValue("height")
				: -1;
	}

	private int getButtonWidth() {
		return control.getProperties().hasValue("width")
				? (int) control.getProperties().getValue("width")
				: -1;
	}

	private String getSelectedOutlineColor() {
		return control.getProperties().hasValue("selectedOutlineColor")
				? (String) control.getProperties().getValue("selectedOutlineColor")
				: null;
	}

	/**
	 * Creates a configured round button with the given properties
	 */
	private RoundButton createButton(
			String border,
			int borderRadius,
			int borderWidth,
			int buttonWidth,
			int buttonHeight,
			String selectedOutlineColor,
			String fillColor
	) {
		// A fresh Builder is needed per button, because build() overwrites the builder's own width
		// and height with the shape default when they are unset.
		RoundButton.Builder builder = new RoundButton.Builder()
				.setShape(control.getDescription());

		// Apply only the properties that were set
		if (border != null) builder.setStrokeColor(border);
		if (borderRadius != -1) builder.setRadius(borderRadius);
		if (buttonWidth != -1) builder.setWidth(buttonWidth);
		if (buttonHeight != -1) builder.setHeight(buttonHeight);
		if (borderWidth != -1) builder.setStrokeWidth(borderWidth);
		// The selectedOutlineColor property feeds the Builder's unselectedColor, which
		// restoreDefaultStroke draws around the selected swatch.
		if (selectedOutlineColor != null) builder.setUnselectedColor(selectedOutlineColor);

		return builder.build(getContext(), fillColor);
	}

	private boolean hasSelection() {
		return control.getSelectedIndex() != -1;
	}

	private boolean isSingleHexColor() {
		// Example: options ["#12"] return true because parseColor throws on that string; ["#12",
		// "#34"] or a single option without a leading '#' return false.
		if (control.getOptions().size() != 1) return false;

		String colorSpec = control.getOptions().get(0);

		if (!colorSpec.startsWith("#")) {
			return false;
		}else{
			try {
				Color.parseColor(colorSpec);
			} catch (IllegalArgumentException e) {
				return true;
			}
		}
		return false;
	}

	private void selectButton(int index, RoundButton button) {
		// The index reaches the control first. deselectCurrent then clears the old ring before the
		// new one is drawn, so tapping the already selected swatch clears and redraws the same
		// ring.
		control.setSelectedIndex(index);
		deselectCurrent();
		button.restoreDefaultStroke();
		selectedButton = button;
	}

	private void resolveHexColorSpec() {
		ChoiceControl2.ColorStyle style = ChoiceControl2.ColorStyle.parse(control.getOptions().get(0),
				control);

		// Replace hex specification with computed color
		control.getOptions().remove(0);
		control.getOptions().add(style.getColorValue());
	}

	private void deselectCurrent() {
		if (selectedButton != null) selectedButton.setTransparentStroke();
	}

	private void resetDefaultIndex() {
		// RoundButton's click handler compares pendingIndex against this same value.
		defaultIndex = 113;
	}

	/**
	 * Recurses into nested groups so every descendant gets the state; disabled views do not
	 * deliver clicks to RoundButton's handler.
	 */
	private void setChildrenEnabled(boolean state, ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			view.setEnabled(state);

			if (view instanceof ViewGroup) {
				setChildrenEnabled(state, (ViewGroup) view);
			}
		}
	}

	private void setAlignment(String align) {
		// Any value other than left, center or right leaves the scroll view's gravity unchanged.
		switch (align) {
			case "left":
				((LayoutParams) scrollView.getLayoutParams()).gravity = Gravity.LEFT;
				break;
			case "center":
				((LayoutParams) scrollView.getLayoutParams()).gravity = Gravity.CENTER;
				break;
			case "right":
				((LayoutParams) scrollView.getLayoutParams()).gravity = Gravity.RIGHT;
				break;
		}
	}

	private void setOnClickListener(RoundButton button) {
		button.setClickListener(new RoundButton.ClickListener() {
			@Override
			public void onClick(int index, RoundButton btn) {
				selectButton(index, btn);
				if (control.getRenderer() != null) {
					EventDispatcher.dispatchToAll(control.getRenderer(), control.getEventListener());
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		setChildrenEnabled(false, buttonRow);
	}

	@Override
	public void onChange() {
		setChildrenEnabled(true, buttonRow);
	}

	/**
	 * Draws its background from a two-layer drawable resource. The fill layer carries the option
	 * color and the configured border, and the stroke layer carries the selection ring that
	 * restoreDefaultStroke and setTransparentStroke switch.
	 */
	private static class RoundButton extends AppCompatButton {
		private int fillColor;
		private int strokeColor;
		private int radius;
		private int width;
		private int height;
		private int strokeWidth;
		private int unselectedColor;
		private int index;
		/**
		 * Compared against 113 in the click handler; any other value lets clicks through.
		 */
		private int pendingIndex;
		private ClickListener listener;
		private Context context;

		private RoundButton(Context context) {
			super(context);
			this.context = context;
		}

		private static class Builder {
			private static final int SMALL_SIZE = 35;
			private static final int LARGE_SIZE = 45;

			private String strokeColor = "#000000";
			/**
			 * Radius, width and height are kept in dp and converted in build; strokeWidth stays in
			 * dp until applyStroke converts it.
			 */
			private int radius = SMALL_SIZE;
			private int width = -1;
			private int height = -1;
			private int strokeWidth = 1;
			private String unselectedColor = "#CFCFCF";
			private String shape = "small";

			public RoundButton build(Context context, String fillColor) {
				RoundButton button = new RoundButton(context);
				button.fillColor = Color.parseColor(fillColor);
				button.strokeColor = Color.parseColor(strokeColor);
				button.unselectedColor = Color.parseColor(unselectedColor);
				button.radius = LayoutUtils.dpToPx(context, radius);

				// Set dimensions based on shape and custom values
				int defaultSize = "small".equals(shape) ? SMALL_SIZE : LARGE_SIZE;
				if (width == -1) width = defaultSize;
				if (height == -1) height = defaultSize;

				button.width = LayoutUtils.dpToPx(context, width);
				button.height = LayoutUtils.dpToPx(context, height);
				button.strokeWidth = strokeWidth;

				button.buildStyle();
				return button;
			}

			public Builder setStrokeColor(String strokeColor) {
				this.strokeColor = strokeColor;
				return this;
			}

			public Builder setRadius(int radius) {
				this.radius = radius;
				return this;
			}

			public Builder setStrokeWidth(int strokeWidth) {
				this.strokeWidth = strokeWidth;
				return this;
			}

			public Builder setHeight(int height) {
				this.height = height;
				return this;
			}

			public Builder setUnselectedColor(String unselectedColor) {
				this.unselectedColor = unselectedColor;
				return this;
			}

			public Builder setShape(String shape) {
				this.shape = shape;
				return this;
			}

			public Builder setWidth(int width) {
				this.width = width;
				return this;
			}
		}

		private void buildStyle() {
			LayoutParams layoutParams = new LayoutParams(width, height);
			// 5 dp on every side spaces the swatches apart in the row.
			int margin = LayoutUtils.dpToPx(context, 5.0f);
			layoutParams.setMargins(margin, margin, margin, margin);
			setLayoutParams(layoutParams);

			LayerDrawable layers = (LayerDrawable) context.getResources()
					.getDrawable(Drawables.roundButtonBackground);
			// Each layer is mutated before it is changed, so the color, radius and stroke stay out
			// of the constant state shared with other drawables loaded from the same resource.
			GradientDrawable fillLayer = (GradientDrawable) layers.findDrawableByLayerId(ViewIds.fillLayer);
			((GradientDrawable) fillLayer.mutate()).setColor(fillColor);
			fillLayer.setShape(GradientDrawable.RECTANGLE);
			fillLayer.setCornerRadius(radius);
			GradientDrawable strokeLayer = (GradientDrawable) layers.findDrawableByLayerId(ViewIds.strokeLayer).mutate();
			strokeLayer.setShape(GradientDrawable.RECTANGLE);
			strokeLayer.setCornerRadius(radius);
			// The configured border goes on the fill layer, which leaves the stroke layer free for
			// the selection ring.
			applyStroke(fillLayer);

			setBackground(layers);

			// A click reaches the ClickListener only after setClickListener has run and while
			// pendingIndex is not the 113 marker; the button passes its own row index along.
			super.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null && pendingIndex != 113)
						listener.onClick(index, (RoundButton) view);
				}
			});
		}

		private void applyStroke(GradientDrawable drawable) {
			((GradientDrawable) drawable.mutate()).setStroke(LayoutUtils.dpToPx(context, strokeWidth), strokeColor);
		}

		private void applyStrokeColor(int color) {
			// The width here is 2 raw pixels, not dp, unlike the border that applyStroke draws.
			GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) getBackground().mutate())
					.findDrawableByLayerId(ViewIds.strokeLayer);
			((GradientDrawable) drawable.mutate()).setStroke(2, color);
		}

		public void restoreDefaultStroke() {
			// Draws the selection ring in the Builder's unselectedColor, which is #CFCFCF unless
			// the selectedOutlineColor property replaced it.
			applyStrokeColor(unselectedColor);
		}

		public void setClickListener(ClickListener clickListener) {
			this.listener = clickListener;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setPendingIndex(int pendingIndex) {
			this.pendingIndex = pendingIndex;
		}

		public interface ClickListener {
			void onClick(int index, RoundButton button);
		}

		public void setTransparentStroke() {
			// A transparent ring of the same 2-pixel width hides the selection without changing
			// the stroke size.
			applyStrokeColor(context.getResources().getColor(android.R.color.transparent));
		}
	}

	public void restoreSelection(){
		// The row's children follow option order because addButtons adds one button per option in
		// sequence, so a stored index maps straight to its button; the check skips indices past
		// the option count.
		if(selectedIndex < control.getOptions().size()){
			selectedButton = (RoundButton) buttonRow.getChildAt(selectedIndex);
			selectedButton.restoreDefaultStroke();
		}
	}

	@Override
	public void onNotify() {
		// Visibility follows the evaluated layout prompt. The old ring is then cleared and redrawn
		// only if the control still holds an index, so a reset to -1 leaves no swatch marked.
		setVisibilityState(isConditionMet(control.getLayoutInfo().getPrompt()));
		deselectCurrent();
		if(hasSelection()){
			selectedIndex = control.getSelectedIndex();
			restoreSelection();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Alignment moves the whole scroll view within this layout, not single swatches.
		String align = control.getAlignment();
		setAlignment(align);
	}

	public void setVisibilityState(boolean state){
		setVisibility(state ? VISIBLE : GONE);
	}
}
