/*
 * Slider built from an inflated SeekBar with one tick per step from min to max, colored from the
 * control's properties. Labels need the bar's width, so they are built after the first layout pass
 * into a FrameLayout. In striped mode one fixed label sits at each end and a single moving label
 * jumps to precomputed positions; in list mode there is one label per value. Each progress change
 * gives the old label the highlight color and the new one black, and stores the new label's text
 * as the selected tick. The media renderer hub disables or enables the bar, and onNotify shows or
 * hides it.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import app.automaton.GuideViewConfig;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ProgressControl;

/**
 * Slider container
 */
public class SliderView extends LinearLayout implements KeyedListenerHub.KeyedListener,
        ControlListenerHub.ControlListener {
    private SeekBar seekBar;
    private ProgressControl controlNode;
    /**
     * Moving label for striped mode only; it stays null in list mode.
     */
    private LabelView measureLabel;
    /**
     * Moving-label x position for each tick, indexed by progress; index 0 is never filled because
     * the first tick uses the fixed first label.
     */
    private float[] labelPositions;
    /**
     * Label whose text is the published value; it is null until labels are laid out.
     */
    private LabelView currentLabel;
    /**
     * Color given to the label being left when progress changes; the newly current label is set to
     * black.
     */
    final private int highlightColor = Color.parseColor("#7C7D94");
    private FrameLayout labelLayout;
    /**
     * Only progress changes are forwarded, and fromUser is ignored, so changes made in code move
     * the labels too.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            SliderView.this.onProgressChanged(seekBar, progress);
        }
    };

    public SliderView(Context c, BaseControl node) {
        super(c);
        controlNode = (ProgressControl) node;
        LayoutUtils.initVerticalLayout(this);
        View slider = View.inflate(c, AppResources.LayoutIds.sliderLayout, null);
        seekBar = (SeekBar) slider.findViewById(AppResources.ViewIds.seekBar);
        labelLayout = slider
                .findViewById(AppResources.ViewIds.sliderLabels);
        // Bar max is the step count: min 0, max 100, step 10 gives 10, that is progress 0 to 10.
        // Integer division drops a remainder (max 95 gives 9), and step must be non-zero.
        seekBar.setMax((controlNode.getMax() - controlNode.getMin()) / controlNode.getStep());
        seekBar.setOnSeekBarChangeListener(seekListener);
        // The bar's progress drawable must be a LayerDrawable with a GradientDrawable background
        // layer and a ClipDrawable progress layer for these casts.
        LayerDrawable layerDrawable = (LayerDrawable) seekBar
                .getProgressDrawable();
        // A single backgroundColor is applied first; a from/to pair, when both are present, then
        // replaces it with a two-color gradient.
        setBackgroundContextProperty(layerDrawable);
        if (controlNode.getProperties().hasValue("backgroundColorTo") && controlNode.getProperties().hasValue("backgroundColorFrom")) {
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable
                    .findDrawableByLayerId(android.R.id.background);
            int[] colors = new int[2];
            colors[0] = Color.parseColor((String) controlNode.getProperties().getValue("backgroundColorFrom"));
            colors[1] = Color.parseColor((String) controlNode.getProperties().getValue("backgroundColorTo"));
            gradientDrawable.setColors(colors);
        }

        if (controlNode.getProperties().hasValue("progressColor")) {
            ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
            // DARKEN keeps the darker of the tint and the drawable's own pixels in each channel.
            clipDrawable.setColorFilter(Color.parseColor((String) controlNode.getProperties().getValue("progressColor")), PorterDuff.Mode.DARKEN);
        }
        addView(slider);
        setTag(AppResources.ViewIds.richWidgetTag, Boolean.TRUE);

        // Joins the media renderer hub so onDestroy and onChange can disable or enable the bar.
        controlNode.getEventListener().getMediaRenderer().addListener(this);
        // The bar's width is zero until its first layout, so label positions are computed from
        // this callback, once.
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Remove listener to prevent multiple callbacks
                        seekBar.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        layoutLabels();
                    }
                });
    }

    private void updateLabelsRange(int progress) {
        // Striped mode: a middle tick shows the moving label with that tick's value at its
        // precomputed x, while the first and last ticks hide it and make the fixed end label
        // current. Child 0 is the first label and the last child the last label, as
        // layoutIntegerLabels adds them.
        if (isMiddlePosition(progress)) {
            measureLabel.setVisibility(VISIBLE);
            setLabelText(measureLabel, progress);
            measureLabel.setX(labelPositions[progress]);
            currentLabel = measureLabel;
        }

        if (isFirstPosition(progress)) {
            measureLabel.setVisibility(GONE);
            currentLabel = (LabelView) labelLayout.getChildAt(0);
        }

        if (isEndPosition(progress)) {
            measureLabel.setVisibility(GONE);
            currentLabel = (LabelView) labelLayout.getChildAt(labelLayout
                    .getChildCount() - 1);
        }

        resetLabelColor(currentLabel);
        publishValue();
    }

    private void updateLabelAt(int progress) {
        // List mode: the child index equals progress because labels are added in tick order, which
        // holds only when the values list has one entry per tick.
        currentLabel = (LabelView) labelLayout.getChildAt(progress);
        resetLabelColor(currentLabel);
        publishValue();
    }

    private void highlightLabel(LabelView label) {
        label.setTextColor(highlightColor);
    }

    private void resetLabelColor(LabelView label) {
        label.setTextColor(Color.BLACK);
    }

    private boolean isConditionMet(String attributeValue) {
        return GuideViewConfig.getInstance().evaluate(attributeValue, controlNode.getEventListener());
    }

    /**
     * Striped mode gives the step count (min 0, max 100, step 10 gives 10), list mode gives the
     * number of values, and neither gives -1.
     */
    private int getLabelCount() {
        if (controlNode.isStriped()) {
            return (controlNode.getMax() - controlNode.getMin()) / controlNode.getStep();
        }
        if (hasLabels()) {
            return controlNode.getValues().size();
        }
        return -1;
    }

    private float labelPosition(SeekBar seekBar, int index) {
        // x is the bar's x plus index times the usable track width (width minus twice the thumb
        // offset) over the bar max, plus half the thumb offset, in integer math with
        // multiplication first. Width 1000, thumb offset 20, max 10 and index 3 give 3*960/10 =
        // 288, plus 10.
        int offset = index * (seekBar.getWidth() - seekBar.getThumbOffset() * 2)
                / seekBar.getMax();
        return seekBar.getX() + offset
                + (seekBar.getThumbOffset() / 2);
    }

    /**
     * Multiplies the index by the step and adds min. For example, min 0, step 5 and index 3 give
     * "15".
     */
    private String labelText(int index) {
        return String.valueOf(index * controlNode.getStep() + controlNode.getMin());
    }

    private float labelOffset(float x) {
        // The first label sits 20 px right of tick 0.
        return x + 20;
    }

    private float labelLeftEdge(LabelView label, float x) {
        // Measuring with 0 specs (UNSPECIFIED) sizes the label to its text; subtracting the width
        // puts its right edge at x, which keeps the last label inside the track.
        label.measure(0, 0);
        return x - label.getMeasuredWidth();
    }

    /**
     * Move label horizontal center to x position
     */
    private float labelCenteredAt(LabelView label, int offset, float x) {
        // The int argument is the tick's progress, passed on as the progress used for the
        // half-range shift, with no extra offset.
        label.measure(0, 0);
        return labelCenteredOffset(label, offset, x, 0);
    }

    /**
     * Move label horizontal center to x position plus more
     */
    private float labelCenteredOffset(LabelView label, int progress, float x,
                                      float offset) {
        // Labels below half of the range shift 25 px right. For example, with min 0, step 10 and
        // max 100, progress 4 (40) shifts and progress 5 (50) does not.
        int progressOffset = progress * controlNode.getStep() < (controlNode.getMax() - controlNode.getMin()) / 2 ? 25 : 0;
        // Integer halving of the width: width 60, x 400 and progress 4 with min 0, step 10 and max
        // 100 give 400 - 30 + 25 - 0 = 395.
        return x - (label.getMeasuredWidth() / 2) + progressOffset - offset;
    }

    /**
     * Text appearance from the slider label style; the context-taking setter is used below API 23,
     * where the single-argument form does not exist.
     */
    private class LabelView extends AppCompatTextView {
        public LabelView(Context c) {
            super(c);
            setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            if (Build.VERSION.SDK_INT < 23) {
                super.setTextAppearance(c, AppResources.Styles.sliderLabelText);
            } else {
                super.setTextAppearance(AppResources.Styles.sliderLabelText);
            }
        }
    }

    private boolean hasLabels() {
        // A null or empty values list counts as no labels.
        return (controlNode.getValues() != null && controlNode.getValues().size() > 0);
    }

    private boolean isFirstPosition(int index) {
        return index == 0;
    }

    private boolean isLastValue(int index) {
        // The end is reached when progress times step equals max minus min.
        return index * controlNode.getStep() == controlNode.getMax() - controlNode.getMin();
    }

    private boolean isEndPosition(int index) {
        return isLastValue(index);
    }

    private boolean isMiddlePosition(int index) {
        return !isFirstPosition(index) && !isLastValue(index);
    }

    /**
     * Placed 20 px right of tick 0, this label is current until progress first changes.
     */
    private void addFirstLabel() {
        float x = labelPosition(seekBar, 0);
        LabelView leftLabel = new LabelView(getContext());
        setFirstPositionLabel(leftLabel);
        labelLayout.addView(leftLabel);
        leftLabel.setX(labelOffset(x));
        currentLabel = leftLabel;
    }

    private void setBackgroundContextProperty(LayerDrawable drawable) {
        if (controlNode.getProperties().hasValue("backgroundColor")) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.findDrawableByLayerId(android.R.id.background);
            int[] colors = new int[2];
            // Both gradient ends get the same color, so the background is solid.
            colors[0] = (colors[1] = Color.parseColor((String) controlNode.getProperties().getValue("backgroundColor")));
            gradientDrawable.setColors(colors);
        }
    }

    private void setFirstPositionLabel(LabelView leftLabel) {
        // Striped mode shows min and list mode the first value; with neither the text stays empty.
        if (controlNode.isStriped()) {
            leftLabel.setText(String.valueOf(controlNode.getMin()));
        } else if (hasLabels()) {
            leftLabel.setText(controlNode.getValues().get(0).toString());
        }
    }

    private void setLastPositionLabel(LabelView rightLabel) {
        // Striped mode shows max and list mode the last value; with neither the text stays empty.
        if (controlNode.isStriped()) {
            rightLabel.setText(String.valueOf(controlNode.getMax()));
        } else if (hasLabels()) {
            rightLabel.setText(controlNode.getValues().get(controlNode.getValues().size() - 1).toString());
        }
    }

    private void addLastLabel() {
        LabelView rightLabel = new LabelView(getContext());
        setLastPositionLabel(rightLabel);
        labelLayout.addView(rightLabel);
        // The last position is (max - min)/step, measured from index 0.
        int max = (controlNode.getMax() - controlNode.getMin()) / controlNode.getStep();
        // The text is set before labelLeftEdge measures, so the label's right edge lands on the
        // last tick.
        float x = labelLeftEdge(rightLabel, labelPosition(seekBar, max));
        rightLabel.setX(x);
    }

    private void setLabelText(LabelView label, int index) {
        // Striped mode computes the tick value; list mode reads the value at that index, which
        // must exist.
        if (controlNode.isStriped()) {
            label.setText(labelText(index));
        } else if (hasLabels()) {
            label.setText(controlNode.getValues().get(index).toString());
        }
    }

    private void layoutLabels() {
        // With no values and no striping no labels are made, and onProgressChanged returns early
        // for the same test.
        if (controlNode.getValues() == null && !controlNode.isStriped()) {
            return;
        }

        if(controlNode.isStriped()) {
            layoutIntegerLabels();
        } else {
            layoutListLabels();
        }
    }

    private void layoutIntegerLabels() {
        float x;
        int rangeSize = getLabelCount();
        // One slot per tick from 0 to the step count; with 10 steps, positions 1 to 10 are filled,
        // including the last tick although it uses the fixed label.
        labelPositions = new float[rangeSize + 1];
        measureLabel = new LabelView(getContext());
        addFirstLabel();
        // the first label is added before the loop; positions of the following
        // labels are precomputed for the single label that moves with the progress
        for (int progress = 1; progress < rangeSize + 1; progress++) {
            // The text is set before measuring so each tick is centered on the width of its own
            // value.
            setLabelText(measureLabel, progress);
            x = labelPosition(seekBar, progress);
            labelPositions[progress] = labelCenteredAt(measureLabel, progress,
                    x);
        }

        // Added between the first and last labels, giving the child order first, moving, last that
        // updateLabelsRange reads by index.
        labelLayout.addView(measureLabel);
        measureLabel.setVisibility(GONE);
        addLastLabel();
        // Starts with the first label black and published as the selected tick.
        resetLabelColor(currentLabel);
        publishValue();
    }

    private void layoutListLabels() {
        LabelView label;
        float x;
        // The loop covers only the middle values: five values give listSize 4 and indexes 1 to 3,
        // with the end labels as children 0 and 4. An empty list gives -2, no middle labels and
        // blank end labels.
        int listSize = getLabelCount() - 1;
        addFirstLabel();
        // the first label is added before the loop and the last one after it
        for (int progress = 1; progress < listSize; progress++) {
            label = new LabelView(getContext());
            labelLayout.addView(label);
            setLabelText(label, progress);
            x = labelPosition(seekBar, progress);
            label.setX(labelCenteredAt(label, progress, x));
        }
        addLastLabel();
        resetLabelColor(currentLabel);
        publishValue();
    }

    private void onProgressChanged(SeekBar seekBar, int progress) {
        if (controlNode.getValues() == null && !controlNode.isStriped()) {
            return;
        }
        // The label being left gets the highlight color before the current label is replaced.
        highlightLabel(currentLabel);

        if (controlNode.isStriped()) {
            updateLabelsRange(progress);
        } else {
            updateLabelAt(progress);
        }
    }

    private void publishValue() {
        // The slider's value is the visible text of the current label, stored as the selected tick.
        controlNode.setSelectedTick(currentLabel.getText().toString());
    }

    @Override
    public void onDestroy() {
        // Disables dragging and sets the control's visible flag; onChange undoes both.
        seekBar.setEnabled(false);
        controlNode.setVisible(true);
    }

    @Override
    public void onChange() {
        seekBar.setEnabled(true);
        controlNode.setVisible(false);
    }

    @Override
    public void onNotify() {
        // Evaluates the layout info's prompt as a condition, so layout info must be present when
        // this is called.
        setVisibilityState(isConditionMet(controlNode.getLayoutInfo().getPrompt()));
    }

    public void setVisibilityState(boolean isVisible) {
        setVisibility(isVisible ? VISIBLE : GONE);
    }
}
