/*
 * Builds one button per reply option and records which one the user taps. A position2 value
 * containing "justify" puts the buttons in a vertical LinearLayout. Otherwise they sit in a
 * wrapping flexbox, and applyAlignment aligns either kind on attach. A tap binds the button
 * through the shared GuideButtonStyler, stores the button's id as the selected index and
 * dispatches to the renderer. A preselection from the control is applied at build time and again
 * on each onNotify, which also shows or hides the view from the layout info's prompt condition.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.automaton.GuideViewConfig;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ColorControl;
import com.ixnotec.richengine.store.nodestore.controls.QuickReplyProps;
import com.ixnotec.richengine.store.nodestore.controls.TitleControl;
import app.event.EventDispatcher;

import java.util.List;

public class GuideQuickReplyButton extends LinearLayout implements KeyedListenerHub.KeyedListener {
    private ViewGroup container;
    private QuickReplyProps control;
    /**
     * Stays -1 unless the control reported a selection when built, which decides whether onNotify
     * reselects.
     */
    private int selectedIndex = -1;
    private GuideButtonStyler selector;

    public GuideQuickReplyButton(Context context, final BaseControl control) {
        super(context);
        this.control = (QuickReplyProps) control;

        initLayout();
        // For example, "justifyLeft" gives the linear container with left gravity, while "left"
        // gives the flexbox with FLEX_START.
        if (isJustified()) createLinearContainer(); else createFlexContainer();
        List<String> items = this.control.getOptions();
        int startIndex = 0;
        // a single "#" option is replaced by the parsed reply item; its buttons get no click handling
        if (hasSingleHashItem(items)) {
            // The parsed item's text replaces the "#" entry in the list returned by getOptions.
            // Its value is added to the control, and its item too when there is one.
            QuickReplyProps.ReplyItem item = QuickReplyProps.ReplyItem.fromJson(items.get(0),control);
            items.remove(0);
            items.add(item.getText());
            this.control.addValue(item.getValue());
            if (item.getItem() != null) this.control.addItem(item.getItem());
            startIndex = 1;
        }
        selector = new GuideButtonStyler(control);
        // Rewrites the link value before the loop, so every button is built from it: "block"
        // becomes null and "outline-block" becomes "outline".
        applyButtonStyle();
        for (int optionValue = 0; optionValue < items.size(); optionValue++) {
            String option = items.get(optionValue);
            // One control object is reused for every button. Its text and info are overwritten
            // before each GuideImageButtonView is built, so each button reads the current option.
            TitleControl tc =(TitleControl) control;
            tc.setText(option);
            if(this.control.getItems()!=null && this.control.getItems().size()>0){
                TitleControl.TitleInfo info = new TitleControl.TitleInfo();
                // Uses the option index into getItems, so that list needs at least as many entries
                // as there are options.
                ColorControl.PositionInfo orig = this.control.getItems().get(optionValue);
                info.setName(orig.getName());
                info.setPosition(orig.getPosition());
                info.setAlign(orig.getAlign());
                tc.setInfo(info);
            }

            setLabel(optionValue);
            GuideImageButtonView button = new GuideImageButtonView(context, control);
            button.setCentered(true);
            container.addView(button);
            // The id equals the option index, and both the click handler and selectPreselected
            // read it back as the selected index.
            button.setId(optionValue);
            if( startIndex ==0 )
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selector.bind(view);
                        ((QuickReplyProps)control).setSelectedIndex(view.getId());
                        if (control.getRenderer() != null) {
                            EventDispatcher.dispatchToAll(control.getRenderer(),control.getEventListener());
                        }
                    }
                });
        }
        // The styler captures its state from the first button; this is skipped when there are no
        // options.
        if (this.container.getChildCount() > 0) selector.captureState((GuideImageButtonView) this.container.getChildAt(0));

        if (this.control.hasSelection()) {
            selectedIndex = this.control.getSelectedIndex();
            selectPreselected();
        }

        // Registers for keyed notifications under the layout info's message, and only when layout
        // info exists.
        if (control.getLayoutInfo()!=null)
            control.getEventListener().getChoiceRenderer().addKeyedListener(control.getLayoutInfo().getMessage(),this);

        setTag(AppResources.ViewIds.TAG_KEY, true);
    }

    public GuideQuickReplyButton(Context context, BaseControl control, int themeId) {
        this(context, control);
    }

    private boolean checkCondition(String condition) {
        return GuideViewConfig.getInstance().evaluate(condition, control.getEventListener());
    }

    private boolean isJustified() {
        return !TextUtils.isEmpty(this.control.getPosition2()) && this.control.getPosition2().contains("justify");
    }

    /**
     * True only for exactly one option that begins with "#"; ["#x"] qualifies, while ["#x", "y"]
     * does not.
     */
    private boolean hasSingleHashItem(List<String> items) {
        return items.size() == 1 && items.get(0).startsWith("#");
    }

    /** applies justification to flexBox container of this Buttons layout **/
    private void applyFlexJustify() {
        // Values not listed, and the justify* values, leave the CENTER set in createFlexContainer.
        FlexboxLayout flex = (FlexboxLayout) this.container;
        switch (control.getPosition2()) {
            case "center":
                flex.setJustifyContent(JustifyContent.CENTER);
                break;
            case "left":
                flex.setJustifyContent(JustifyContent.FLEX_START);
                break;
            case "right":
                flex.setJustifyContent(JustifyContent.FLEX_END);
                break;
        }
    }

    private void createFlexContainer() {
        this.container = new FlexboxLayout(new ContextThemeWrapper(getContext(), AppResources.Styles.FLEX_CONTAINER_STYLE));
        ((FlexboxLayout) this.container).setJustifyContent(JustifyContent.CENTER);
        ((FlexboxLayout) this.container).setFlexWrap(FlexWrap.WRAP);
        addView(this.container);
    }

    private void createLinearContainer() {
        this.container = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerStyle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.container.setLayoutParams(containerStyle);
        ((LinearLayout) this.container).setOrientation(VERTICAL);
        addView(this.container);
    }

    private void applyLinearGravity() {
        LinearLayout linear = (LinearLayout) this.container;
        // Only the three justify* values change gravity, so a position2 of just "justify" keeps
        // the default.
        switch (control.getPosition2()) {
            case "justifyCenter":
                linear.setGravity(Gravity.CENTER);
                break;
            case "justifyLeft":
                linear.setGravity(Gravity.LEFT);
                break;
            case "justifyRight":
                linear.setGravity(Gravity.RIGHT);
                break;
        }
    }

    private void applyButtonStyle() {
        if (this.control.getLink() == null) return;
        switch (this.control.getLink()) {
            case "block":
                this.control.setLink(null);
                break;
            case "outline-block":
                this.control.setLink("outline");
                break;
        }
    }
    /**
     * The child at selectedIndex is bound, and its id is written back, which equals that index.
     */
    public void selectPreselected() {
        View selectedButton = container.getChildAt(selectedIndex);
        selector.bind(selectedButton);
        control.setSelectedIndex(selectedButton.getId());
    }


    @Override
    public void onNotify() {
        setVisibilityState(checkCondition(control.getLayoutInfo().getPrompt()));
        // selectedIndex starts at -1 and only changes when the control has a selection. Without
        // one, no button is bound here.
        if( selectedIndex != -1) selectPreselected();
    }

    void applyAlignment() {
        // Runs on attach, and does nothing when position2 is empty.
        if (TextUtils.isEmpty(control.getPosition2())) return;
        if (container instanceof FlexboxLayout) applyFlexJustify();
        else applyLinearGravity();
    }

    protected void initLayout() {
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyAlignment();
    }

    /**
     * Sets the control's selected option to the extras entry at the same index as the option;
     * skipped when there are no extras.
     */
    public void setLabel(int position) {
        if (this.control.getExtras() == null) return;
        if (this.control.getExtras().size() <= 0) return;
        String value = this.control.getExtras().get(position);
        this.control.setSelectedOption(value);
    }

    public void setVisibilityState(boolean visible){
        setVisibility(visible?VISIBLE: GONE);
    }
}
