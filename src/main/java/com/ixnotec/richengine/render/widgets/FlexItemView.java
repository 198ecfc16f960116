/*
 * Text input meant as a child of a FlexboxLayout, where siblings split the row through flex growth
 * instead of their own widths. Every item after the first in its parent gets a 10 dp left gap.
 * When the node has layout info, the item registers on the choice renderer hub under the layout
 * info's message.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;

import com.google.android.flexbox.FlexboxLayout;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

public class FlexItemView extends TextInputView {
    private final Context hostContext;

    public FlexItemView(Context context, BaseControl node) {
        super(context, node);
        hostContext = context;
        // Width 0 with a flex grow of 1, set on attach, makes siblings share the free row width
        // evenly; this relies on TextInputView having set layout params already.
        getLayoutParams().width = 0;
        if (node.getLayoutInfo() != null) {
            node.getEventListener().getChoiceRenderer().addKeyedListener(node.getLayoutInfo().getMessage(), this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((FlexboxLayout.LayoutParams) getLayoutParams()).setFlexGrow(1F);
        // 10 dp converted to pixels for the current display density.
        int viewAt = LayoutUtils.dpToPx(hostContext, 10);
        // The parent must be a FlexboxLayout or these casts throw; index 0 keeps no left margin,
        // so the gaps fall only between items.
        if (((FlexboxLayout) getParent()).indexOfChild(this) > 0)
            ((FlexboxLayout.LayoutParams) getLayoutParams()).setMargins(viewAt, 0, 0, 0);
    }
}
