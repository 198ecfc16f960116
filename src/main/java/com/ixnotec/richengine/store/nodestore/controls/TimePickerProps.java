package com.ixnotec.richengine.store.nodestore.controls;

/**
 * TimePicker: start hour and minute are the start and end value, the end hour the capacity, the
 * step the offset and the format the category; the alignment is kept as it is.
 */
public class TimePickerProps extends TimeSlotControl {

    public void setStartHour(int hour) {
        setStartValue(hour);
    }

    public void setStartMinute(int minute) {
        setEndValue(minute);
    }

    public void setEndHour(int hour) {
        setCapacity(hour);
    }

    public void setStep(int step) {
        setOffset(step);
    }

    public void setFormat(String format) {
        setCategory(format);
    }

    public void setAlign(String align) {
        setAlignment(align);
    }
}
