/*
 * Builds a grid of time-slot buttons from a start time to an end time, stepping by the control's
 * offset in minutes. getTimePickerList produces the labels. Each label gets its own TitleControl,
 * styled from the picker's properties or from defaults. A tap binds the button through the shared
 * GuideButtonStyler, stores its label and id on the control as time and index, and dispatches to
 * the renderer. A preselected index is applied at build time and again on each onNotify, which
 * also resets the styler's colors and clears the stored time.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.automaton.GuideViewConfig;
import app.event.EventDispatcher;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.TimeSlotControl;
import com.ixnotec.richengine.store.nodestore.controls.TitleControl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GuideTimePicker extends LinearLayout implements KeyedListenerHub.KeyedListener {
    private TimeSlotControl control;
    /**
     * Copy of the control's index taken at build time, kept for onNotify.
     */
    private int selectedIndex = -1;
    private final FlexboxLayout flexContainer;
    private GuideButtonStyler selector;

    public GuideTimePicker(Context context, final BaseControl control) {
        super(context);
        this.control = (TimeSlotControl) control;

        initLayout();
        flexContainer = new FlexboxLayout(new ContextThemeWrapper(context, AppResources.Styles.FLEX_CONTAINER_STYLE));
        addView(flexContainer);
        flexContainer.setJustifyContent(JustifyContent.CENTER);
        // Runs after the CENTER default, so an alignment of "left" or "right" overrides it.
        applyJustify();
        flexContainer.setFlexWrap(FlexWrap.WRAP);
        List<String> timeList = getTimePickerList();
        selector = new GuideButtonStyler(control);
        for (int count = 0; count < timeList.size(); count++) {
            String timeValue = timeList.get(count);
            // A fresh control per button, so each one holds its own label and style values.
            TitleControl btnControl = new TitleControl();
            btnControl.setText(timeValue);
            btnControl.getProperties().setTextColor(getTextColor());
            btnControl.getProperties().putInt("borderRadius", getBorderRadius());
            btnControl.getProperties().putString("border", getBorderColor());
            btnControl.getProperties().putInt("borderWidth", getBorderWidth());
            btnControl.getProperties().setColor(getButtonBackgroundColor());
            btnControl.setEventListener(control.getEventListener());
            GuideImageButtonView timeButton = new GuideImageButtonView(context, btnControl);

            flexContainer.addView(timeButton);
            // The id equals the slot's index, stored as the control's index on tap.
            timeButton.setId(count);


            timeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selector.bind(view);
                    ((TimeSlotControl)control).setTime(((GuideImageButtonView)view).getText().toString());
                    ((TimeSlotControl)control).setIndex(view.getId());
                    if (control.getRenderer() != null) {
                        EventDispatcher.dispatchToAll(control.getRenderer(),control.getEventListener());
                    }
                }
            });


        }
        // The styler captures its state from the first slot button; this is skipped when the list
        // is empty.
        if (this.flexContainer.getChildCount() > 0) selector.captureState((GuideImageButtonView) this.flexContainer.getChildAt(0));
        // An index of -1 means no preselection. selectedIndex then stays -1, so onNotify binds no
        // slot.
        if(  hasPreselected()) {
            selectedIndex = this.control.getIndex();
            selectPreselected();
        }

        if (control.getLayoutInfo()!=null)
            control.getEventListener().getChoiceRenderer().addKeyedListener(control.getLayoutInfo().getMessage(),this);

        setTag(AppResources.ViewIds.TAG_KEY, true);
    }

    /**
     * Adds a leading zero only to single-digit hours: 7 gives "07" and 12 stays "12".
     */
    private String padHour(int hour) {
        String newHour = (hour / 10 == 0) ? "0" + hour : String.valueOf(hour);
        return newHour;
    }

    private boolean checkCondition(String condition) {
        return GuideViewConfig.getInstance().evaluate(condition, control.getEventListener());
    }

    private void selectPreselected() {
        // Returns early when the index has no matching child, for example when the slot list
        // changed length.
        View selectedButton = flexContainer.getChildAt(selectedIndex);
        if (selectedButton == null) return;
        selector.bind(selectedButton);
        control.setIndex(selectedButton.getId());
        control.setTime(((GuideImageButtonView)selectedButton).getText().toString());
    }

    private boolean hasPreselected() {
        return control.getIndex() != -1;
    }

    /**
     * Each style getter returns the control's property when present. Otherwise it uses a default:
     * for colors, "#" plus the ARGB int in hex, so opaque white becomes "#ffffffff".
     */
    private String getBorderColor() {
        if (this.control.getProperties().hasValue("border")) {
            return (String) this.control.getProperties().getValue("border");
        }
        return "#" + Integer.toHexString(ContextCompat.getColor(getContext(), AppResources.Colors.DEFAULT_COLOR));
    }

    private int getBorderRadius() {
        if (this.control.getProperties().hasValue("borderRadius")) {
            return (int) this.control.getProperties().getValue("borderRadius");
        }
        return 15;
    }

    private  int getBorderWidth() {
        if (this.control.getProperties().hasValue("borderWidth")) {
            return (int) this.control.getProperties().getValue("borderWidth");
        }
        return 2;
    }

    private  String getButtonBackgroundColor() {
        if (this.control.getProperties().hasValue("color")) {
            return (String) this.control.getProperties().getValue("color");
        }
        return "#" + Integer.toHexString(ContextCompat.getColor(getContext(), AppResources.Colors.DEFAULT_COLOR));
    }

    private String getTextColor() {
        if (this.control.getProperties().hasValue("textColor")) {
            return (String) this.control.getProperties().getValue("textColor");
        }
        return "#" + Integer.toHexString(ContextCompat.getColor(getContext(), android.R.color.white));
    }


    /**
     * The start is today at hour getStartValue and minute getEndValue, and the end is hour
     * getCapacity and minute getSlotCount. The loop runs while the start is not after the end,
     * adding getOffset minutes each pass. For example, 9:00 with an offset of 30 gives 09:00,
     * 09:30 and so on. A time such as 9:5 is parsed as HH:mm and shown as "09:05", or as "09:05
     * AM" in an English locale when the category is "12".
     */
    private List<String> getTimePickerList() {
        Calendar startCalender = (Calendar)Calendar.getInstance().clone();
        startCalender.set(Calendar.HOUR_OF_DAY, this.control.getStartValue());
        startCalender.set(Calendar.MINUTE, this.control.getEndValue());

        Calendar endCalender = (Calendar)Calendar.getInstance().clone();
        endCalender.set(Calendar.HOUR_OF_DAY, this.control.getCapacity());
        endCalender.set(Calendar.MINUTE, this.control.getSlotCount());

        List<String> timeList = new ArrayList<>();
        SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
        SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm aa");
        while(startCalender.before(endCalender) || startCalender.equals(endCalender))
        {
            int hour = startCalender.get(Calendar.HOUR_OF_DAY);
            int minute = startCalender.get(Calendar.MINUTE);
            StringBuilder fullTime = new StringBuilder();
            fullTime.append(hour).append(":").append(minute);
            try {
                Date timeValue = parser.parse(fullTime.toString());
                timeList.add("12".equals(this.control.getCategory()) ?twelveHourFormat.format(timeValue):parser.format(timeValue));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            startCalender.add(Calendar.MINUTE, this.control.getOffset());
        }
        Log.i("@@@",timeList.toString());
        return timeList;
    }


    @Override
    public void onNotify() {
        // The order matters. Colors and the stored time are reset first, and then
        // selectPreselected re-marks the slot and sets its time again, so the time stays null when
        // there is no preselection.
        setVisibilityState(checkCondition(control.getLayoutInfo().getPrompt()));
        selector.applyAllColors();
        this.control.setTime(null);
        if (selectedIndex != -1) selectPreselected();
    }

    /** applies justification to flexBox container of this Buttons layout **/
    void applyJustify() {
        // An empty alignment keeps the CENTER set in the constructor.
        if (TextUtils.isEmpty(control.getAlignment())) return;
        switch (control.getAlignment()) {
            case "center":
                flexContainer.setJustifyContent(JustifyContent.CENTER);
                break;
            case "left":
                flexContainer.setJustifyContent(JustifyContent.FLEX_START);
                break;
            case "right":
                flexContainer.setJustifyContent(JustifyContent.FLEX_END);
                break;
        }
    }

    protected void initLayout() {
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setVisibilityState(boolean visible){
        setVisibility(visible?VISIBLE: GONE);
    }
}
