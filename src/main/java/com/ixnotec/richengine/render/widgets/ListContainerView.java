/*
 * Vertical, full-width container that wraps one SelectableListView built from a control, with an
 * optional header row showing the control's subtitle. Subclasses reach the list through the
 * protected field.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.SubFormControl;

public class ListContainerView extends LinearLayout {

    /**
     * Exposed so subclasses can attach click receivers and read rows.
     */
    protected final SelectableListView list;

    private SubFormControl control;

    public ListContainerView(Context context, BaseControl control) {
        // -1 asks SelectableListView to use its default item layout.
        this(context, control, -1);
    }

    public ListContainerView(Context context, BaseControl control, int listItemLayoutResId) {
        super(context);
        // Runs before the fields are set, so an override here runs before any subclass field is
        // initialised.
        configureLayout();
        this.control = (SubFormControl) control;
        list = new SelectableListView(context, control, listItemLayoutResId);
        list.setBackground(getResources().getDrawable(AppResources.Drawables.listBackground));
        // Padding is in raw pixels, not dp.
        list.setPadding(5, 5, 5, 5);
        if (this.control.getSubtitle() != null) {
            TextView learnMore = new TextView(new ContextThemeWrapper(context, AppResources.Styles.listHeaderText));
            learnMore.setText(this.control.getSubtitle());
            // The header cannot be selected but takes list position 0. SelectableListView
            // subtracts it and GuideListView adds it back.
            list.addHeaderView(learnMore, null, false);
        }
        addView(list);
        setTag(AppResources.ViewIds.richWidgetTag, true);
    }

    protected void configureLayout() {
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
