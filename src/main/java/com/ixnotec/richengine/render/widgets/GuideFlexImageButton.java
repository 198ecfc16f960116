/*
 * Image button that lays itself out according to its parent. Inside a flex parent with a single
 * line, it stretches its inner container to the row's height and centers the content vertically.
 * On attach, a node link that is set and is not "outline" means a vertical linear parent, so the
 * button gets a top gap. Otherwise the parent is a flex row, so the button takes the inherited
 * width mode and a left gap.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class GuideFlexImageButton extends GuideImageButtonView {
    public GuideFlexImageButton(Context context, BaseControl control) {
        super(context, control);

        // Once the flex parent is laid out in a single line, stretch the container
        // to the parent's height and center its content vertically.
        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener stays registered until the button sits in a flex parent with
                    // exactly one line, so it is checked again on every layout pass until then.
                    // With several lines, nothing is stretched.
                    if (getLayoutParams() instanceof FlexboxLayout.LayoutParams) {
                        FlexboxLayout parent = (FlexboxLayout) getParent();

                        if (parent.getFlexLines().size() == 1) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            container.getLayoutParams().height = parent.getHeight();

                            container.setGravity(Gravity.CENTER_VERTICAL);
                            requestLayout();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!(TextUtils.isEmpty(node.getLink()) || node.getLink().equals("outline"))) {
            int margin = 0;
            // Only buttons after the first get the 10dp gap: the second child gets a 10dp top
            // margin and the first gets none.
            if(((LinearLayout)getParent()).indexOfChild(this)>0)
            {
                margin =LayoutUtils.dpToPx(getContext(),10f);
            }
            ((LinearLayout.LayoutParams)container.getLayoutParams()).setMargins(0,margin,0,0);
        }
        else {
            getLayoutParams().width = widthMode;
            int margin =0;
            // Same rule along the row: the first button has no left margin and each later one gets
            // 10dp.
            if(((FlexboxLayout)getParent()).indexOfChild(this)>0)
            {
                margin =LayoutUtils.dpToPx(getContext(),10f);
            }
            ((LinearLayout.LayoutParams)container.getLayoutParams()).setMargins(margin,0,0,0);
        }
    }
}
