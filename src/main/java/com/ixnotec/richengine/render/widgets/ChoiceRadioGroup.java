/*
 * Renders a RadioProps control as a radio group with one RadioButton per value, and keeps the
 * control's selected index in step with the checked button. Button ids are the option index plus
 * 1996, so index and id convert by adding or subtracting that offset throughout. The constructor
 * sets the inline flag before it builds the buttons and checks the stored selection. Only then
 * does it attach itself as the change listener, so the initial check does not dispatch. Enabled
 * state comes from evaluating the control's action prompt, and onStateChanged recolors every
 * button's tint for the normal or error state.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.CompoundButtonCompat;

import app.automaton.GuideViewConfig;
import app.event.EventDispatcher;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.RadioProps;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlState;

import java.util.ArrayList;

public class ChoiceRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener, ControlListenerHub.ControlListener, ControlStateListener
{
    /**
     * Cast from the BaseControl given to the constructor; a control of any other type fails there
     * with ClassCastException.
     */
    RadioProps control;
    /**
     * Set by setInlineLayout and read by applyInlineWeight, so it must already be true when
     * addOptions runs for inline buttons to get equal weight.
     */
    private boolean inlineGrow;

    public interface ItemClickListener
    {
        void onItemClick(View view);
    }
    
    private ItemClickListener itemClickListener;
    
    public ChoiceRadioGroup(Context context, BaseControl control)
    {     
        this(context, null, control);
    }
    
    public ChoiceRadioGroup(final Context context, final AttributeSet attrs, final BaseControl control)
    {
        super(new ContextThemeWrapper(context, AppResources.Styles.RadioGroupTheme), attrs);
        this.control=(RadioProps)control;
        // Runs before addOptions because applyInlineWeight checks inlineGrow as each button is
        // added.
        applyInlineGrow();
        addOptions();
        checkSelection();

        // Registered after checkSelection, so the initial check neither updates the control nor
        // dispatches events.
        setOnCheckedChangeListener(this);
        // When getVisible returns true, every button is disabled and no listener is registered;
        // otherwise enabling follows the action prompt and is re-evaluated in onChange.
        if(control.getVisible()){
            setEnabledState(false);
        }
        else{
            ControlState actions = control.getActions();
            if(actions != null){
                // Keyed by the action message, so onChange re-evaluates the prompt when that key
                // fires.
                setEnabledState(evaluateEnabled(actions.getPrompt()));
                control.getEventListener().getMediaRenderer().addKeyedListener(actions.getMessage(), this);
            }
            else {
                control.getEventListener().getMediaRenderer().addListener(this);
            }
        }
    }
    
    private void addOptions()
    {
        final int id = getTheme();
        final ArrayList<String> labels = control.getLabels();
        RadioButton rb;
        // One button per entry in getValues; if there are fewer labels than values, the extra
        // buttons get no text, e.g. 3 values and 2 labels leave the third button blank.
        for(int i=0;i<control.getValues().size();i++)
        {
            // The same style id serves both as the wrapping theme and as the button's third
            // constructor argument.
            ContextThemeWrapper radioContext = new ContextThemeWrapper(getContext(), id);
            rb=new RadioButton(radioContext, null, id);
            if(labels != null && labels.size() > i)
                rb.setText(labels.get(i));
            addView(rb);
            // Must follow addView, because the button has LinearLayout layout params only after it
            // has been added to this group.
            applyInlineWeight(rb);
            // option ids start at 1996; the option index is the id minus 1996
            rb.setId(i+1996);
        }
    }

    private boolean evaluateEnabled(String statement){
        return GuideViewConfig.getInstance().evaluate(statement, control.getEventListener());
    }

    private void checkSelection(){
        if(control.getSelectedIndex()==-1)
            return;
        // For example, a stored index of 2 checks the button with id 1998.
        check(control.getSelectedIndex() + 1996);
    }

    private void setInlineLayout(){
        inlineGrow = true;

        // Full width and wrapped height, with a weight equal to the number of options.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(-1,-2, control.getValues().size());
        int i = LayoutUtils.dpToPx(getContext(), -5);
        setPadding(i, lp.topMargin, lp.rightMargin, i);
        setLayoutParams(lp);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void applyInlineGrow(){
        switch (control.getDirection()){
            case "inlineGrow":
                setInlineLayout();
                break;
            default:
        }
    }

    /**
     * Picks the compact style when there are no labels, or when the layout is "vertical" and the
     * direction contains "inline"; otherwise it picks the labeled style.
     */
    private int getTheme(){
        int id = 0;
        if(control.getLabels() == null || ((control.getLayout().equals("vertical") && control.getDirection().contains("inline"))))
            id = AppResources.Styles.RadioButtonCompact;
        else
            id = AppResources.Styles.RadioButtonLabeled;
        return id;
    }

    /**
     * Layout params exist only after attachment, which is why onAttachedToWindow calls this;
     * marginLeft is given in dp and converted to pixels, and the cast expects LinearLayout-type
     * params from the parent.
     */
    private void applyMarginLeft() {
        if(control.getProperties().hasValue("marginLeft")){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            int marginLeft = (int) control.getProperties().getValue("marginLeft");
            params.setMargins(LayoutUtils.dpToPx(getContext(), marginLeft), params.topMargin, params.rightMargin, params.bottomMargin);
        }
    }

    private void applyInlineWeight(RadioButton button){
        // Only inline-grow groups get weights; each button gets weight 1, so all buttons share the
        // row width equally.
        if(!inlineGrow) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.weight = 1;

        // Unlabeled inline buttons have their top and bottom padding replaced by -15dp and 15dp,
        // while left and right padding are kept.
        if(control.getLabels() == null) {
            int d1 = LayoutUtils.dpToPx(getContext(), -15);
            int d2 = LayoutUtils.dpToPx(getContext(), 15);
            button.setPadding(button.getPaddingLeft(), d1, button.getPaddingRight(), d2);
        }
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int id)
    {
        // clearCheck reports View.NO_ID; returning here leaves the stored index untouched while
        // the group is cleared.
        if(id == View.NO_ID)
            return;
        // Any new selection restores the normal tint before the item listener and the dispatch
        // run.
        onStateChanged(false);
        if(itemClickListener!=null) {
            itemClickListener.onItemClick(group.findViewById(id));
        }
        // For example, id 1997 stores index 1.
        control.setSelectedIndex(id-1996);
        if(control.getRenderer()!=null)
            EventDispatcher.dispatchToAll(control.getRenderer(), control.getEventListener());
    }
    
    public void setItemClick(ItemClickListener itemClick)
    {
        itemClickListener=itemClick;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        applyMarginLeft();
    }

    /**
     * Applies to each child button; the group view itself keeps its own enabled flag.
     */
    private void setEnabledState(boolean state){
        for (int i=0;i<getChildCount();i++) {
            getChildAt(i).setEnabled(state);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the group clears its answer: the control is reset, the group is re-synced through
        // reset(), and then any button still checked is unchecked, with a form dispatch sent for
        // it.
        if(visibility == View.GONE){
            control.reset();
            reset();
            for(int i = 0; i < getChildCount(); i++){
                if(((RadioButton)getChildAt(i)).isChecked()){
                    ((RadioButton)getChildAt(i)).setChecked(false);
                    if(control.getRenderer() != null){
                        EventDispatcher.dispatchToForm(control.getRenderer(), control.getEventListener());
                    }
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        // Leaves the group disabled and marks the control visible, the same flag the constructor
        // uses to start the group disabled.
        setEnabledState(false);
        control.setVisible(true);
    }

    @Override
    public void onChange() {
        // Re-evaluates the action prompt and enables or disables every button with the result.
        setEnabledState(evaluateEnabled(control.getActions().getPrompt()));
    }

    @Override
    public void reset() {
        // Sets the normal tint first, then calls clearCheck, which onCheckedChanged ignores as
        // NO_ID. It then re-checks the control's stored index, and that check does update the
        // control and dispatch through onCheckedChanged.
        onStateChanged(false);
        clearCheck();
        checkSelection();
    }

    @Override
    public void onStateChanged(boolean valid) {

        ColorStateList colorStateList;
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}                              // any other state
        };
        final String borderColor = "#007BFE";
        final String borderErrorColor = "#8A0302";

        if(valid){
            final int[] colors = new int[]{
                    Color.parseColor(borderErrorColor), // Color when the button is checked
                    Color.parseColor(borderErrorColor)  // Color in any other state
            };
            colorStateList = new ColorStateList(states, colors);
        }
        else {
            // Define the colors corresponding to each state
            final int[] colors = new int[]{
                    Color.parseColor(borderColor), // Color when the button is checked
                    Color.parseColor(borderColor)  // Color in any other state
            };
            colorStateList = new ColorStateList(states, colors);
        }

        // Casts each child to CompoundButton, which holds because addOptions adds only
        // RadioButtons.
        for (int i = 0; i < this.getChildCount(); i++){
            View view = (View) this.getChildAt(i);
            CompoundButtonCompat.setButtonTintList((CompoundButton) view, colorStateList);
        }
    }
}
