/*
 * A LinearContainerView whose inner container holds a GuideCardView, which updateCard rebinds to a
 * new control without rebuilding the view.
 */
package com.ixnotec.richengine.render.styled;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixnotec.richengine.render.widgets.GuideCardView;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class GuideCardContainer extends LinearContainerView {
    public GuideCardContainer(Context context, BaseControl control) {
        super(context, control);
    }

    public void updateCard(BaseControl control){
        LinearLayout ll = getParentContainer();
        // Assumes the card is child 0 of the inner container; an empty container returns null
        // here.
        GuideCardView gcv = (GuideCardView)ll.getChildAt(0);
        gcv.bindData(control);
    }
}
