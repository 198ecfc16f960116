/*
 * Edit text that draws a fixed prefix string, taken from the view's tag, in front of the typed
 * text. After each measure pass the left padding is widened once by the prefix's rendered width,
 * and each draw paints the prefix in the space this frees.
 */
package com.att.firstnet.firstnetassist.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PrefixEditText extends AppCompatEditText {

    /**
     * Compound left padding before the prefix width was added; -1 means not yet computed, and it
     * is the x position where onDraw paints the prefix.
     */
    private float mOriginalLeftPadding = -1;

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Widens the left padding once so the text starts after the prefix held in the view's tag
    private void calculatePrefix()
    {
        if (mOriginalLeftPadding == -1) {
            String prefix =(String) getTag();
            float[] widths = new float[prefix.length()];
            getPaint().getTextWidths(prefix, widths);
            float textWidth = 0;
            for (float w : widths)
            {
                textWidth += w;
            }
            mOriginalLeftPadding = getCompoundPaddingLeft();

            setPadding((int) (textWidth + mOriginalLeftPadding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String prefix = (String) getTag();
        canvas.drawText(prefix, mOriginalLeftPadding, getLineBounds(0, null), getPaint());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculatePrefix();
    }
}
