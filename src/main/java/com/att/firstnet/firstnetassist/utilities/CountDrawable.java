package com.att.firstnet.firstnetassist.utilities;

import android.content.Context;

import com.att.firstnet.firstnetassist.widget.BadgeDrawable;

/**
 * The notification-count badge of the toolbar bell: the red badge of BadgeDrawable, fed with the
 * count as text.
 */
public class CountDrawable extends BadgeDrawable {

    public CountDrawable(Context context) {
        super(context);
    }

    public void setCount(String count) {
        setCount(Integer.parseInt(count));
    }
}
