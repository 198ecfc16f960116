/*
 * Text button that, when attached inside a relative parent, applies its layout width and positions
 * itself from the control's alignment. In other parents it adds nothing.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class GuideTextButton extends GuideButton {
    public GuideTextButton(Context context, BaseControl control) {
        super(context, control);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout parent = (RelativeLayout) getParent();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            // Integer.MIN_VALUE means no width was given, so the existing width stays.
            if(layoutWidth != Integer.MIN_VALUE) {
              layoutParams.width = layoutWidth;
            }
            applyAlignment(parent, layoutParams);
        }
    }

    /**
     * An empty alignment chains all siblings left to right: each is placed RIGHT_OF the previous
     * id with wrap width, and the previous one is tagged as chained. It also gives this button a
     * 20px left margin when it has siblings and centers the group through the parent's gravity.
     * Otherwise "left", "right" or "center" adds the matching parent rule (-1 is
     * RelativeLayout.TRUE), other values add none, and no vertical centering rule is added.
     */
    void applyAlignment(RelativeLayout parent, RelativeLayout.LayoutParams layoutParams) {
        if (TextUtils.isEmpty(control.getAlignment())) {
            if(parent.getChildCount() > 1) {
                for (int i = 1; i < parent.getChildCount(); i++) {
                    View first = parent.getChildAt(i);
                    View previous = parent.getChildAt(i-1);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params.addRule(RelativeLayout.RIGHT_OF, previous.getId());
                    previous.setTag(AppResources.ViewIds.chainedTag, true);
                }
                layoutParams.setMargins(20,0,0,0);
            }
            parent.setGravity(Gravity.CENTER);
            return;
        }
        switch (control.getAlignment()) {
            case "left":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                break;
            case "right":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                break;
            case "center":
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                break;

        }
    }
}
