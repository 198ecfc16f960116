/*
 * Builds a full-width horizontal row around one child view. The child is created from the
 * control's parent node by GuideViewBuilder and wrapped in a LinearContainerView held in nodeView.
 * Styling waits until the row is attached, because it edits LayoutParams that the parent may
 * replace. At that point it applies size, then horizontal and vertical alignment, then border
 * colour, corner radius and background colour from the BoxProps properties. The three colour and
 * radius steps share one background drawable created on demand.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.GuideViewBuilder;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.render.styled.LinearContainerView;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.BoxProps;

public class HorizontalControlView extends LinearLayout {

    private final BoxProps control;

    private LinearContainerView nodeView;

    public HorizontalControlView(Context context, BaseControl control) {
        super(context);
        this.control = (BoxProps) control;
        this.control.getPadding();

        setOrientation(HORIZONTAL);
        // These initial params are overwritten by applySize when the row is attached.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addNodeView();
        setTag(AppResources.ViewIds.widgetTag, true);
    }

    /**
     * The default gravity is CENTER. Only "left" and "right" change it, and any other value keeps
     * the row centred. The cast requires the parent to be a LinearLayout.
     */
    private void applyHorizontalAlignment() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        if (!TextUtils.isEmpty(control.getBoxAlign())) {
            switch (control.getBoxAlign()) {
                case "left":
                    layoutParams.gravity = Gravity.LEFT;
                    break;
                case "right":
                    layoutParams.gravity = Gravity.RIGHT;
                    break;
            }
        }
    }

    private void applySize() {
        // Integer.MAX_VALUE stands for no explicit size: the view fills its parent
        getLayoutParams().width = control.getPadding().getWidth() == Integer.MAX_VALUE ? LayoutParams.MATCH_PARENT : LayoutUtils.dpToPx(getContext(), control.getPadding().getWidth());
        // Height follows the same rule as width: Integer.MAX_VALUE gives MATCH_PARENT, and any
        // other value is taken as dp.
        getLayoutParams().height = control.getPadding().getHeight() == Integer.MAX_VALUE ? LayoutParams.MATCH_PARENT : LayoutUtils.dpToPx(getContext(), control.getPadding().getHeight());

    }

    /**
     * An existing background is kept, so repeated calls reuse one drawable. The callers cast this
     * drawable to GradientDrawable.
     */
    private void ensureBackground() {
        if (getBackground() == null) {
            setBackground(LayoutUtils.transparentBackground(getContext().getResources()));
        }
    }

    private void applyVerticalAlignment() {
        // nodeView is null when the control has no parent node or when building the child failed,
        // so alignment is skipped.
        if (nodeView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nodeView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;

            // "end" maps to BOTTOM and "top" maps to TOP. Any other value leaves the child
            // vertically centred.
            if (!TextUtils.isEmpty(control.getItemAlign())) {
                switch (control.getItemAlign()) {
                    case "end":
                        layoutParams.gravity = Gravity.BOTTOM;
                        break;
                    case "top":
                        layoutParams.gravity = Gravity.TOP;
                        break;
                }
            }
        }
    }

    public void applyBackgroundColor() {
        // Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
        // on an unknown value.
        if (control.getProperties().hasValue("backgroundColor")) {
            ensureBackground();
            ((GradientDrawable) getBackground()).setColor(Color.parseColor((String) control.getProperties().getValue("backgroundColor")));
        }
    }

    public void applyBorderColor() {
        if (control.getProperties().hasValue("borderColor")) {
            // The stroke width is a fixed 2 pixels, not converted from dp.
            ensureBackground();
            ((GradientDrawable) getBackground()).setStroke(2, Color.parseColor((String) control.getProperties().getValue("borderColor")));
        }
    }

    public void applyBorderRadius() {
        // The radius is stored in dp as an Integer and converted to pixels here.
        if (control.getProperties().hasValue("borderRadius")) {
            ensureBackground();
            ((GradientDrawable) getBackground()).setCornerRadius(LayoutUtils.dpToPx(getContext(), (Integer) control.getProperties().getValue("borderRadius")));
        }
    }

    public void applyBoxPadding() {
        // The same dp value becomes the padding on all four sides. For example, 8 gives 8dp left,
        // top, right and bottom.
        if (control.getProperties().hasValue("boxPadding")) {
            int padding = LayoutUtils.dpToPx(getContext(), (Integer) control.getProperties().getValue("boxPadding"));
            this.setPadding(padding, padding, padding, padding);
        }
    }

    public void addNodeView() {
        if (control.getParent() != null) {
            // If building the child throws, the stack trace is printed and the row stays without a
            // child.
            try {
                View view = GuideViewBuilder.createView(getContext(), control.getParent());
                nodeView = new LinearContainerView(getContext(), control.getParent());
                nodeView.getParentContainer().addView(view);

                this.addView(nodeView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applySize();
        applyHorizontalAlignment();
        applyVerticalAlignment();
        // Without properties, size and alignment still apply but the row gets no border, radius or
        // colour.
        if (control.getProperties() != null) {
            applyBorderColor();
            applyBorderRadius();
            applyBackgroundColor();
        }
    }
}
