package com.ixnotec.chatui.bubble;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Date;

/**
 * Shows the time of a chat message in the device's time format.
 */
public class TimeStampTextView extends AppCompatTextView {

    public TimeStampTextView(Context context) {
        super(context);
    }

    public TimeStampTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeStampTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param epochMillis milliseconds since the epoch, as digits
     */
    public String formatTime(String epochMillis) {
        return DateFormat.getTimeFormat(getContext()).format(new Date(Long.parseLong(epochMillis)));
    }
}
