/*
 * Date picker for an InputControl built on this package's CalendarView rather than the platform
 * one. The constructor adds an optional heading, then optionally renders the control's formatter
 * node into one or two FlexItemView fields that echo the chosen dates. The builder maps the
 * control's flags onto the calendar: required turns on range mode, visible locks it, read-only
 * sets enabled, and the hint and placeholder give the saved range. Day clicks write MM/dd/yyyy
 * text to the control's current text, and range picks write the start to the hint and the end to
 * the placeholder. The media renderer hub locks and unlocks selection, the choice renderer hub
 * drives visibility, and hiding the view resets the calendar.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.automaton.GuideViewConfig;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.GuideViewBuilder;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.render.styled.AltFlexContainer;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.InputControl;
import com.ixnotec.richengine.store.nodestore.controls.StepControl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class DateRangeView extends LinearLayout implements KeyedListenerHub.KeyedListener,
        ControlListenerHub.ControlListener {

    /**
     * Shared by every instance; gives two-digit month and day and a four-digit year, so month 3
     * day 7 formats as "03/07/" plus the year.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Holds, in order, the optional heading, the optional formatter fields and the calendar.
     */
    private final LinearLayout labelContainer;
    private final CalendarView calendar;
    private InputControl inputControl;
    /**
     * Set only when the formatter renders exactly one child; it shows the single selected date.
     */
    private FlexItemView singleDateView;
    /**
     * Start and end fields are set only when the formatter renders exactly two children; otherwise
     * they stay null and the text setters do nothing.
     */
    private FlexItemView startDateView;
    private FlexItemView endDateView;
    /**
     * Both fields are cleared first, so a selection with no end date leaves the end field empty
     * rather than stale. The start date is stored as the control's hint and the end date as its
     * placeholder, the fields the calendar reads as its range when it is built.
     */
    CalendarView.RangeSelectListener rangeListener = new CalendarView.RangeSelectListener() {
        @Override
        public void onRangeSelected(CalendarView.DayItem firstSelection, CalendarView.DayItem secondSelection) {
            setStartDateText("");
            setEndDateText("");
            // A null date leaves its field empty but keeps the control's earlier hint or
            // placeholder, since only the displayed text was cleared.
            if (firstSelection.getDate() != null) {
                String startDate = dateFormat.format(firstSelection.getDate());
                inputControl.setHint(startDate);
                setStartDateText(startDate);
            }
            if (secondSelection.getDate() != null) {
                String endDate = dateFormat.format(secondSelection.getDate());
                inputControl.setPlaceholder(endDate);
                setEndDateText(endDate);
            }
        }
    };

    public DateRangeView(Context c, BaseControl node) {
        super(c);
        inputControl = (InputControl) node;
        configureLayout();

        // Must exist before createTitleView, which adds the heading to it.
        labelContainer = new LinearLayout(getContext());
        labelContainer.setOrientation(LinearLayout.VERTICAL);
        labelContainer.setGravity(Gravity.CENTER);
        labelContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        createTitleView();

        if (inputControl.getFormatter() != null) {
            LinearLayout layout = new LinearLayout(c);
            LayoutUtils.initVerticalLayout(layout);
            labelContainer.addView(layout);
            // The formatter node is rendered into a fresh vertical layout with an empty map and
            // builder, and its first child is then assumed to be an AltFlexContainer.
            GuideViewBuilder.appendNode(c, layout, new HashMap<>(), new StringBuilder(), inputControl.getFormatter());
            AltFlexContainer container = (AltFlexContainer) layout.getChildAt(0);

            // With two children, the first is the start field and the second the end field; both
            // are made read-only and have their own onDestroy run.
            if (container.getChildCount() == 2) {
                startDateView = (FlexItemView) container.getChildAt(0);
                endDateView = (FlexItemView) container.getChildAt(1);
                startDateView.setEditable(false);
                endDateView.setEditable(false);
                startDateView.onDestroy();
                endDateView.onDestroy();
            }

            // The two child counts exclude each other; any other count leaves all three field
            // references null.
            if (container.getChildCount() == 1) {
                singleDateView = (FlexItemView) container.getChildAt(0);
                singleDateView.onDestroy();
                singleDateView.setEditable(false);
                // Fills the single field from the control's current text so a saved date shows at
                // once.
                updateSingleDateText();
            }
        }

        // The max date is taken from getMaxDate.
        calendar = new CalendarView.Builder()
                .setMinDate(inputControl.getMinDate())
                .setMaxDate(inputControl.getMaxDate())
                .setSelectedDate(inputControl.getText())
                .setRangeMode(inputControl.isRequired())
                .setLocked(inputControl.getVisible())
                .setEnabled(inputControl.isReadOnly())
                .setRangeStartDate(inputControl.getHint())
                .setRangeEndDate(inputControl.getPlaceholder())
                .build(getContext());

        // A plain day click stores the formatted date as the control's current text and, when a
        // single field exists, shows it there too.
        calendar.setCalendarItemClickListener(new CalendarView.DayClickListener() {
            @Override
            public void onDayClick(CalendarView.DayItem firstSelection) {
                String selectedText = dateFormat.format(firstSelection.getDate());
                inputControl.setCurrentText(selectedText);
                if(singleDateView != null) {
                    singleDateView.setText(selectedText);
                }
            }
        });

        // The same listener is set again whenever the view goes GONE, before the calendar is
        // reset.
        registerRangeListener();
        labelContainer.addView(calendar);
        addView(labelContainer);

        // A control already flagged visible starts with selection locked. Otherwise this view
        // joins the listener hub, and onDestroy locks it later.
        if (!inputControl.getVisible())
            node.getEventListener().getMediaRenderer().addListener(this);
        else {
            calendar.lockSelection();
        }

        // Marks this view under the rich-widget view id.
        setTag(AppResources.ViewIds.richWidgetTag, Boolean.TRUE);
        // onNotify reads the layout info's condition, so it needs layout info to be
        // present.
        if (node.getLayoutInfo() != null) {
            // Keyed by the layout info's message, so onNotify runs when that key is notified on
            // the choice renderer.
            node.getEventListener().getChoiceRenderer().addKeyedListener(node.getLayoutInfo().getMessage(), this);
        }
    }

    private boolean isConditionMet(String attributeValue) {
        return GuideViewConfig.getInstance().evaluate(attributeValue, inputControl.getEventListener());
    }

    private void refreshDateViews() {
        // Each field that exists gets its own onNotify; absent fields are skipped.
        if (singleDateView != null) singleDateView.onNotify();
        if (startDateView != null) startDateView.onNotify();
        if (endDateView != null) endDateView.onNotify();
    }

    @Override
    public void onDestroy() {
        // Setting visible afterwards makes the constructor lock selection if the view is built
        // again.
        calendar.lockSelection();
        inputControl.setVisible(true);
    }

    @Override
    public void onChange() {
        // Only unlocks the calendar; the control's visible flag is left as it was.
        calendar.unlockSelection();
    }

    @Override
    public void onNotify() {
        // Evaluates the layout info's prompt as a condition; the listener is registered only when
        // layout info exists.
        setVisibilityState(isConditionMet(inputControl.getLayoutInfo().getPrompt()));
    }

    protected void configureLayout() {
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void updateSingleDateText() {
        // Null text or a missing single field leaves the field unchanged.
        if (inputControl.getText() != null && singleDateView != null) {
            singleDateView.setText(inputControl.getText());
        }
    }

    HeadingTextView createTitleView() {
        // Add label if any
        if (!TextUtils.isEmpty(inputControl.getLabel())) {
            StepControl stepControl = new StepControl();
            stepControl.setValue(inputControl.getLabel());
            stepControl.setStep(5);
            HeadingTextView titleText = new HeadingTextView(getContext(), stepControl);
            // Left alignment keeps the heading at the edge although labelContainer centers its
            // children.
            titleText.setTextAlignment("left");
            labelContainer.addView(titleText);
            ((LinearLayout.LayoutParams) titleText.getLayoutParams()).setMargins(0, 0, 0, 20);
            return titleText;
        }
        return null;
    }

    public void registerRangeListener() {
        calendar.setCalendarRangeItemClickListener(rangeListener);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE) {
            refreshDateViews();
            updateSingleDateText();
            registerRangeListener();
            calendar.reset();
        }
    }

    public void setEndDateText(String endDate) {
        if (endDateView != null) {
            endDateView.setText(endDate);
        }
    }

    public void setStartDateText(String startDate) {
        if (startDateView != null) {
            startDateView.setText(startDate);
        }
    }

    public void setVisibilityState(boolean isVisible) {
        setVisibility(isVisible ? VISIBLE : GONE);
    }
}
