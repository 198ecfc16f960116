/*
 * Wraps a RadioProps control's radio group with an optional label above it, optional helper text
 * below it and an error line at the bottom, all in one inner vertical container. The constructor
 * builds these in that order. A direction of exactly "inline" selects a RadioButtonGroup, and any
 * other direction a ChoiceRadioGroup. Errors arrive through handle, keyed by the control name, and
 * showErrorText shows or hides the error line while telling the group to switch its tint between
 * the error and normal colors. Choosing an item or hiding the view clears the error.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ChangeDispatcher;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.RadioProps;
import com.ixnotec.richengine.store.nodestore.controls.StyleProps;

public class LabeledRadioContainer extends LinearLayout implements KeyedListenerHub.KeyedListener, ControlListenerHub.ControlListener, ChangeDispatcher.ChangeHandler{
    
    private final LinearLayout container;
    private TextLabel labelView;
    /**
     * Holds either group type as a ControlStateListener, so showErrorText can recolor it without
     * knowing which type it is.
     */
    private ControlStateListener radioGroup;
    private TextLabel errorView;
    private RadioProps control;

    public LabeledRadioContainer(Context context, BaseControl control) {
        super(context);
        this.control = (RadioProps) control;
        LayoutUtils.initVerticalLayout(this);
        container = new LinearLayout(context);
        LayoutUtils.initVerticalLayout(container);
        // The label is added to the container here, so it sits above the group added next.
        labelView = getLabel();
        radioGroup = getRadioGroup();

        // The cast matches the branch taken in getRadioGroup, since both depend on isInline.
        container.addView(isInline() ? (RadioButtonGroup)radioGroup : (ChoiceRadioGroup)radioGroup);

        setHelperText(context);
        applyLabelStyle();

        addView(container);
        // The first call creates the error line hidden with a null message and sets the normal
        // tint; later calls reuse that line, so they may pass a null context.
        showErrorText(context,null);

        // Registered with the text renderer only when the control has a style source; handle then
        // receives keyed messages.
        if(this.control.getStyleSource() != null){
            control.getEventListener().getTextRenderer().addHandler(this);
        }

        setTag(AppResources.ViewIds.renderedControl, true);
     }
    
    private boolean isInline(){
        // Only the exact value "inline" matches; "inlineGrow" goes to ChoiceRadioGroup, which sets
        // up its own horizontal layout.
        return this.control.getDirection().equals("inline");
    }
     
    @Override
    public boolean handle(String key, String error)
    {
        // Returns true only for this control's name, so the caller knows the message was taken.
        if (key.equals(this.control.getName()))
        {
            showErrorText(getContext(),error);
            return true;
        }
        return false;
    }

    @Override
    public void onNotify() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onChange() {

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Clearing on GONE also resets the group's tint to normal.
        if(visibility == View.GONE){
            showErrorText(null, null);
        }
    }

    protected void showErrorText(final Context context,String message)
    {
        if(errorView==null)
        {
            this.errorView = new TextLabel(context, null, AppResources.StyleIds.errorTextStyle, message);
            this.container.addView(errorView);
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)errorView.getLayoutParams();
            // The top margin is 10 raw pixels and, unlike the label margin, is not converted from
            // dp.
            params.setMargins(0, 10, 0, 0);
        }
        
        // Null and empty messages both hide the line; passing true to onStateChanged selects the
        // error tint.
        if(TextUtils.isEmpty(message))
        {
            errorView.setVisibility(GONE);
            radioGroup.onStateChanged(false);
        }
        else
        {
            errorView.setVisibility(VISIBLE);
            errorView.setText(message);
            radioGroup.onStateChanged(true);
        }
    }
     
     TextLabel getLabel(){
         // Returns null without adding anything when the label is null or empty, in which case
         // applyLabelStyle later does nothing.
         if(TextUtils.isEmpty(this.control.getLabel())) { return null; }

         final TextLabel label = new TextLabel(getContext(), this.control.getLabel());
         container.addView(label);
         final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) label.getLayoutParams();
         int margin = LayoutUtils.dpToPx(getContext(), 5);
         params.setMargins(0, 0, 0, margin);
         return label;
     }
     
    ControlStateListener getRadioGroup(){
        return isInline() ? getFloatingRadioGroup() : getGuideRadioGroup();
    }

    private RadioButtonGroup getFloatingRadioGroup(){

        RadioButtonGroup view = new RadioButtonGroup(getContext(), control);
        // Any item click clears an error that is being shown.
        view.setListener(new ChoiceRadioGroup.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                showErrorText(null, null);
            }
        });

        return view;
    }

    private ChoiceRadioGroup getGuideRadioGroup(){
        ChoiceRadioGroup group = new ChoiceRadioGroup(getContext(), control);
        // Any item click clears an error that is being shown.
        group.setItemClick(new ChoiceRadioGroup.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                showErrorText(null, null);
            }
        });
        return group;
    }

    public void applyLabelStyle() {
        if(control == null || labelView == null) return;

        // TEXT is parsed as a color string and TEXT_SIZE is applied in sp; each is applied only
        // when present.
        if(control.getProperties().hasValue(StyleProps.TEXT)){
            labelView.setTextColor(Color.parseColor((String) control.getProperties().getValue(StyleProps.TEXT)));
        }
        labelView.setTextStyle(control.getProperties());
        if(control.getProperties().hasValue(StyleProps.TEXT_SIZE)){
            int size = (int) control.getProperties().getValue(StyleProps.TEXT_SIZE);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        applyLabelAlignment();
    }

    private void applyLabelAlignment(){
        if(control.getProperties().hasValue(StyleProps.TEXT_ALIGN)) {
            String textAlgn = (String) control.getProperties().getValue(StyleProps.TEXT_ALIGN);

            // Unmatched values leave the label's gravity unchanged.
            switch (textAlgn) {
                case "left":
                    labelView.setGravity(Gravity.LEFT);
                    break;
                case "right":
                    labelView.setGravity(Gravity.RIGHT);
                    break;
                case "center":
                    labelView.setGravity(Gravity.CENTER);
                    break;
                default:
                    break;
            }
        }
    }

    protected void setHelperText(Context context){
        // Helper text is added after the group, so it appears between the group and the error
        // line.
        if(!TextUtils.isEmpty(this.control.getHelperText())) {
            TextLabel m_helperText = new TextLabel(context, null, AppResources.Styles.HelperText, this.control.getHelperText());
            container.addView(m_helperText);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_helperText.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
        }
    }


    public void setVisibilityState(boolean state){
        setVisibility(state ? VISIBLE : GONE);
    }
 }
