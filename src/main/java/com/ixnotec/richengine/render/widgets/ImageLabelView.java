/*
 * Text input laid out as a row under a title label, with a hint badge on the left and an edit text
 * beside it. The hint is shown through a HeadingTextView built from a separate StepControl at
 * level 5, so it renders at 16 sp. The view registers with the text renderer only when the control
 * has a style source.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.FieldControl;
import com.ixnotec.richengine.store.nodestore.controls.HintControl;
import com.ixnotec.richengine.store.nodestore.controls.StepControl;

public class ImageLabelView extends TextInputView {

    private final HeadingTextView headingView;

    public ImageLabelView(Context context, BaseControl baseControl) {
        super(context);
        // The control must be both a FieldControl and a HintControl, since it is cast to each.
        control = (FieldControl) baseControl;

        LayoutUtils.initVerticalLayout(this);

        addView(container = new LinearLayout(context));
        LayoutUtils.initVerticalLayout(container);

        TextLabel label = createTitleView(context);

        LinearLayout headingContainer = new LinearLayout(context);
        LayoutUtils.initVerticalLayout(headingContainer);
        // Orientation is set after the vertical init so the hint and the input end up side by
        // side.
        headingContainer.setOrientation(LinearLayout.HORIZONTAL);

        StepControl hint = new StepControl();
        hint.setValue(((HintControl) baseControl).getHint());
        hint.setStep(5);
        headingView = new HeadingTextView(context, hint);
        headingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headingView.setBackground(context.getResources().getDrawable(AppResources.Drawables.labelBackground));

        // 10dp of horizontal padding only; the badge gets no vertical padding.
        int padding = LayoutUtils.dpToPx(getContext(), 10);
        headingView.setPadding(padding, 0, padding, 0);
        headingView.setGravity(Gravity.CENTER);
        headingContainer.addView(headingView);

        createEditText();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(layoutParams);
        editText.setBackground(context.getResources().getDrawable(AppResources.Drawables.inputBackground));

        headingContainer.addView(editText);

        container.addView(headingContainer);

        updateError(context, null);
        setHelperText(context);

        setTag(AppResources.ViewIds.customLayoutTag, true);
        setViewContext(label);

        if (control.getStyleSource() != null) {
            baseControl.getEventListener().getTextRenderer().addHandler(this);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Done once attached so the badge stretches to the row's full height next to the edit text
        // instead of wrapping its text.
        headingView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
