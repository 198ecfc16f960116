package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Calendar: the selected date is the text, the range start the hint and the range end the
 * placeholder; the end date is the calendar's maximum, the start date its minimum. Range mode is
 * kept as required and "weekends allowed" as read-only.
 */
public class CalendarProps extends InputControl {

    public void setSelectedDate(String date) {
        setText(date);
    }

    public void setStartDate(String date) {
        setMinDate(date);
    }

    public void setEndDate(String date) {
        setMaxDate(date);
    }

    public void setRangeStartDate(String date) {
        setHint(date);
    }

    public void setRangeEndDate(String date) {
        setPlaceholder(date);
    }

    public void setDateInputs(app.storage.model.Element inputs) {
        setFormatter(inputs);
    }

    public void setRangeSelect(boolean rangeSelect) {
        setRequired(rangeSelect);
    }

    public void setAllowedWeekends(boolean allowed) {
        setReadOnly(allowed);
    }
}
