/*
 * Shows a StepControl's value as plain text in a text view styled with stepTextStyle.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.StepControl;

public class TextWidget extends AppCompatTextView
{
    public TextWidget(Context context, BaseControl control)
    {
        this(context, null, control);
    }
    
    public TextWidget(Context context, AttributeSet attrs, BaseControl control){
        this(context, attrs, 0, control);
    }
    
    public TextWidget(Context context, AttributeSet attrs, int defStyle, BaseControl control)
    {
        // The defStyle argument is not passed on, so stepTextStyle is always used; the control
        // must be a StepControl, or the cast fails.
        super(context, attrs, AppResources.StyleIds.stepTextStyle);
        this.setText(((StepControl)control).getValue());
    }
}
