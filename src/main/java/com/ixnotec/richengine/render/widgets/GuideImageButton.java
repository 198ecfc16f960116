/*
 * Image button that wraps its width, lets its container fill the height with content centered
 * vertically, and copies a relative parent's height onto itself after the first layout. When
 * attached inside a relative parent, it applies the width mode, the node's alignment and vertical
 * centering. Inside a linear parent, it only adds a top gap after the first child.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class GuideImageButton extends GuideImageButtonView {

    public GuideImageButton(Context context, BaseControl control) {
        super(context, control);

        // A generated id is needed because applyAlignment chains siblings with RIGHT_OF on the
        // previous view's id.
        setId(LayoutUtils.generateViewId());

        getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        container.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        contentView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        container.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

        container.setGravity(Gravity.CENTER_VERTICAL);

        setTag(AppResources.ViewIds.customLayoutTag, true);

        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first callback, so the parent's height is copied once and
                    // later resizes of the parent are not followed.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (getParent() instanceof RelativeLayout) {
                        RelativeLayout parent = (RelativeLayout) getParent();
                        getLayoutParams().height = parent.getHeight();
                        requestLayout();
                    }

                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout parent = (RelativeLayout) getParent();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            // Integer.MIN_VALUE marks that no width mode was set, so the wrap width from the
            // constructor stays.
            if(widthMode != Integer.MIN_VALUE) {
                layoutParams.width = widthMode;
            }
            applyAlignment(parent, layoutParams);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        }else{
            if(((LinearLayout)getParent()).indexOfChild(this)>0)
            {
                ((LinearLayout.LayoutParams)container.getLayoutParams()).setMargins(0,LayoutUtils.dpToPx(getContext(),10f),0,0);
            }
        }
    }

    /**
     * With no alignment, every child from the second on is placed RIGHT_OF the one before it with
     * wrap width, and each predecessor is tagged as chained. For example, three children give
     * child 1 right of child 0 and child 2 right of child 1, with children 0 and 1 tagged. The
     * loop covers all siblings, and running it again sets the same rules. Otherwise only "left",
     * "right" and "center" add a rule, where -1 is RelativeLayout.TRUE.
     */
    void applyAlignment(RelativeLayout parent, RelativeLayout.LayoutParams layoutParams) {
        if (TextUtils.isEmpty(node.getAlignment())) {
            if(parent.getChildCount() > 1) {
                for (int i = 1; i < parent.getChildCount(); i++) {
                    View first = parent.getChildAt(i);
                    View previous = parent.getChildAt(i-1);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params.addRule(RelativeLayout.RIGHT_OF, previous.getId());
                    previous.setTag(AppResources.ViewIds.chainedTag, true);
                }
                // The 20 is raw pixels, since setMargins takes pixels, and it applies to this
                // button at any position once it has siblings.
                layoutParams.setMargins(20,0,0,0);
            }
            parent.setGravity(Gravity.CENTER);
            return;
        }
        switch (node.getAlignment()) {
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
