/*
 * A GridView that can be switched to take the full height of its content instead of the height it
 * is given. With expanded set, onMeasure measures every row under a very large AT_MOST bound and
 * writes the result into the layout params' height; otherwise it measures normally.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class GuideGrid extends GridView {
    boolean expanded = false;
    public GuideGrid(Context context) {
        super(context);
    }

    public GuideGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
                    View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // getLayoutParams() must be non-null here, which requires a parent; storing the height
            // fixes the size the parent lays out.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        // No requestLayout follows, so a change takes effect at the next measure pass.
        this.expanded = expanded;
    }
}
