/*
 * A ListView that shows a form control's option strings. It writes the tapped position back into
 * the control as the selected index, passes the tap to one optional receiver, and then dispatches
 * to the control's renderer. It measures itself at full content height.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.event.EventDispatcher;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.FormControl;

public class SelectableListView extends ListView implements AdapterView.OnItemClickListener {

    public static final String TAG = SelectableListView.class.getSimpleName();

    private String[] items;
    private FormControl control;

    public interface GuideItemClickListener {
        void onGuideItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * A single optional receiver; null is allowed, and each call to setGuideListItemClick replaces
     * the previous one.
     */
    private GuideItemClickListener ccListener;

    public SelectableListView(Context context, BaseControl control) {
        this(context, control, -1);
    }

    public SelectableListView(Context context, BaseControl control, int listItemLayoutResId) {
        super(context);
        this.control = (FormControl) control;
        // -1 selects the default item layout.
        if (listItemLayoutResId == -1) {
            listItemLayoutResId = AppResources.LayoutIds.listItem;
        }
        // The options are copied into a new array here, so later changes to the control's options
        // do not reach the adapter.
        setAdapter(new ArrayAdapter<>(context, listItemLayoutResId, this.control.getOptions().toArray(new String[0])));
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The subtitle header takes position 0, so tapping position 1 stores index 0. The header
        // itself cannot be selected, so this never goes negative.
        if (this.control.getSubtitle() != null) {
            this.control.setSelectedIndex(position - 1);
        } else {
            this.control.setSelectedIndex(position);
        }

        // The index is stored before the receiver and the dispatch run, so both see the new
        // selection.
        if (ccListener != null) {
            ccListener.onGuideItemClick(parent, view, position, id);
        }
        if (this.control.getRenderer() != null) {
            EventDispatcher.dispatchToAll(this.control.getRenderer(), this.control.getEventListener());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded height so every item is shown without scrolling
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        // Integer.MAX_VALUE >> 2 above is the largest size that fits beside the two mode bits of a
        // MeasureSpec. The measured height is written into the layout params, which must already
        // be set by a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }

    public void setGuideListItemClick(GuideItemClickListener ccListener) {
        this.ccListener = ccListener;
    }

}
