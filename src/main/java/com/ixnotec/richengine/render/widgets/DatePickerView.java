/*
 * Shows an optional heading above a platform calendar for an InputControl whose text holds a
 * month/day/year date. The constructor parses that text into the initial date, applies the
 * control's min and max bounds, and then either pins the calendar to that date or records changes,
 * depending on the control's visible flag. Selections are written back to the control as text and
 * kept in selectedDate, which onDestroy later uses to pin the calendar and set the flag that locks
 * it on the next build. onNotify shows or hides the view by evaluating the layout info's prompt as
 * a condition.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.automaton.GuideViewConfig;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.InputControl;
import com.ixnotec.richengine.store.nodestore.controls.StepControl;

import java.util.Calendar;

public class DatePickerView extends LinearLayout implements KeyedListenerHub.KeyedListener,
        android.widget.CalendarView.OnDateChangeListener, ControlListenerHub.ControlListener {
    private android.widget.CalendarView calendarView;
    private final LinearLayout container;
    private InputControl inputControl;
    /**
     * Last date in month/day/year text, either the control's initial text or the latest selection;
     * onDestroy pins the calendar to it.
     */
    private String selectedDate;

    public DatePickerView(Context c, BaseControl node) {
        super(c);
        inputControl = (InputControl) node;
        configureLayout();

        // The container gets the date picker theme through a wrapped context, while the calendar
        // layout below is inflated with the plain context.
        container = new LinearLayout(new ContextThemeWrapper(c, AppResources.Styles.datePickerTheme));
        // Must run after container is assigned, because the heading is added to container.
        createTitleView();

        View calendarContainer = inflate(c, AppResources.LayoutIds.calendarLayout, null);
        calendarView = calendarContainer.findViewById(AppResources.ViewIds.calendarView);
        // Bounds are set before setDate, so the initial date is shown within the range they allow.
        applyMinMaxDates();
        // The control's text must be in month/day/year form with slashes; null or malformed text
        // makes parseDate throw.
        selectedDate = inputControl.getText();
        long date = parseDate(selectedDate);
        // The two flags animate the move and center the date in the calendar.
        calendarView.setDate(date, true, true);
        container.addView(calendarContainer);
        addView(container);
        // Setting min and max to the same day leaves only that day selectable, which locks the
        // picker. Otherwise changes are recorded, and the view listens on the hub for onDestroy.
        if (inputControl.getVisible()) {
            calendarView.setMinDate(date);
            calendarView.setMaxDate(date);
        } else {
            calendarView.setOnDateChangeListener(this);
            node.getEventListener().getMediaRenderer().addListener(this);
        }
        setTag(AppResources.ViewIds.richWidgetTag, Boolean.TRUE);
    }

    private boolean isConditionMet(String attributeValue) {
        // The attribute is a condition expression evaluated by the shared GuideViewConfig against
        // the control's event listener.
        return GuideViewConfig.getInstance().evaluate(attributeValue, inputControl.getEventListener());
    }

    @Override
    public void onDestroy() {
        // Min and max are set to the same day so only that day stays selectable, and the change
        // listener is dropped so nothing more is recorded.
        long date = parseDate(selectedDate);
        calendarView.setMinDate(date);
        calendarView.setMaxDate(date);
        calendarView.setOnDateChangeListener(null);
        // The flag set here makes the constructor lock the picker if the view is built again.
        inputControl.setVisible(true);
    }

    @Override
    public void onChange() {
    }

    @Override
    public void onNotify() {
        // The layout info's prompt holds the visibility condition, so layout info must be present
        // when the hub calls this.
        setVisibilityState(isConditionMet(inputControl.getLayoutInfo().getPrompt()));
    }

    /**
     * Splits on "/" in month, day, year order, so three numeric parts are required or this throws.
     * The time of day and time zone come from Calendar.getInstance, and only year, month and day
     * are replaced. Month is made zero-based: text month 3 becomes Calendar month 2. The default
     * calendar is lenient, so an out-of-range day rolls into the next month.
     */
    long parseDate(String dateString) {
        String[] dateComponents = dateString.split("/");
        int month = Integer.parseInt(dateComponents[0]);
        int day = Integer.parseInt(dateComponents[1]);
        int year = Integer.parseInt(dateComponents[2]);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, day);
        return cal.getTimeInMillis();
    }

    protected void configureLayout() {
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A non-empty label becomes a heading built from a throwaway StepControl with step 5 and a 20
     * px bottom margin; with no label nothing is added and null is returned.
     */
    HeadingTextView createTitleView() {
        // Add label if any
        if (!TextUtils.isEmpty(inputControl.getLabel())) {
            StepControl stepControl = new StepControl();
            stepControl.setValue(inputControl.getLabel());
            stepControl.setStep(5);
            HeadingTextView titleText = new HeadingTextView(getContext(), stepControl);
            // Adding to the LinearLayout gives the heading LinearLayout params, which the margin
            // cast on the next line depends on.
            container.addView(titleText);
            ((LinearLayout.LayoutParams) titleText.getLayoutParams()).setMargins(0, 0, 0, 20);
            return titleText;
        }
        return null;
    }

    /**
     * An empty bound leaves the calendar's existing limit. getMaxDate holds the max date.
     */
    void applyMinMaxDates() {
        // Bounds use the same month/day/year parsing as the selected date, so a malformed bound
        // throws.
        if (!TextUtils.isEmpty(inputControl.getMinDate())) {
            calendarView.setMinDate(parseDate(inputControl.getMinDate()));
        }

        if (!TextUtils.isEmpty(inputControl.getMaxDate())) {
            calendarView.setMaxDate(parseDate(inputControl.getMaxDate()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onSelectedDayChange(@NonNull android.widget.CalendarView view, int year, int month, int dayOfMonth) {
        // the calendar reports a zero-based month, the stored date uses one-based months
        selectedDate = "" + (month + 1) + "/" + dayOfMonth + "/" + year;
        // The text carries no leading zeros: month index 0, day 5 becomes "1/5/" plus the year,
        // which parseDate reads back unchanged.
        inputControl.setCurrentText(selectedDate);
    }

    public void setVisibilityState(boolean isVisible) {
        // GONE, unlike INVISIBLE, frees the view's space in the parent layout.
        setVisibility(isVisible ? VISIBLE : GONE);
    }
}
