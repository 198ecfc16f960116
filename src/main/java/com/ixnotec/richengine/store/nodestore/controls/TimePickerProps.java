package com.ixnotec.richengine.store.nodestore.controls;

/**
 * TimePicker: start hour and minute are the start and end value, the end hour the capacity, the
 * step the offset, the format the category and the alignment the fifth label.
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
        setLabel5(align);
    }
}
