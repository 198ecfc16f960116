/*
 * Renders a container control's child nodes into an inner vertical layout through
 * GuideViewBuilder.appendNode. The listener callbacks are empty, so events sent to this view
 * change nothing.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixnotec.richengine.render.GuideViewBuilder;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ContainerControl;

import java.util.HashMap;

import com.ixnotec.chat.AppResources;

public class RichTextView extends LinearLayout implements KeyedListenerHub.KeyedListener, ControlListenerHub.ControlListener {

    private ContainerControl containerControl;
    /**
     * Holds the views built from the children, nested inside this outer vertical layout.
     */
    private final LinearLayout contentLayout;


    public RichTextView(Context context, BaseControl control) {
        super(context);

        containerControl = (ContainerControl) control;
        LayoutUtils.initVerticalLayout(this);

        contentLayout = new LinearLayout(context);
        LayoutUtils.initVerticalLayout(contentLayout);
        addView(contentLayout);
        if (containerControl.getChildren() != null) {
            // A fresh map and StringBuilder are passed on each build, and neither is kept
            // afterwards. Null children leave the inner layout empty.
            GuideViewBuilder.appendNode(context, contentLayout, new HashMap<>(),
                    new StringBuilder(), containerControl.getChildren());
        }
        setTag(AppResources.ViewIds.richWidgetTag, true);
    }

    /**
     * Empty callbacks, so registration would have no effect.
     */
    @Override
    public void onChange() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNotify() {

    }
}
