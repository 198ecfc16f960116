/*
 * Shows a control's options as a list, keeps the tapped row highlighted, and restores a stored
 * selection soon after the view is built. The constructor registers this view as the click
 * receiver of the inherited list. Unless the control is disabled, it also registers with the media
 * renderer hub. When layout info exists, it registers with the choice renderer, keyed by the
 * layout message. Clicks move the highlight, onNotify clears it, and onDestroy disables the
 * control and dims the row. Hiding the view resets a non-default selection and dispatches the
 * change to the control's renderer.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.event.EventDispatcher;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ExtendedFormControl;

public class GuideListView extends ListContainerView 
    implements ControlListenerHub.ControlListener, SelectableListView.GuideItemClickListener, KeyedListenerHub.KeyedListener{

    /**
     * Row that is highlighted now, or null. highlightView sets it and clearHighlight clears it; a
     * click replaces it.
     */
    private View selectedView;
    private final ExtendedFormControl listControl;

    public GuideListView(Context context, BaseControl control) {
        super(context, control);
        list.setGuideListItemClick(this);

        listControl = (ExtendedFormControl) control;

        boolean isDimmed = listControl.isDisabled();
        // A negative stored index means nothing is selected, so no restore is scheduled.
        if (listControl.getSelectedIndex() >= 0) {
            // Restore the stored selection shortly after construction
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int selectedIndex = listControl.getSelectedIndex();
                    if (listControl.getSubtitle() != null) {
                        // A subtitle adds a header row at position 0 (see ListContainerView), so
                        // stored index 2 becomes list position 3.
                        selectedIndex += 1;
                    }
                    list.setSelection(selectedIndex);
                    // getChildAt counts visible children, so it matches the list position only
                    // while the first row is on screen; a null result skips highlighting.
                    View item = list.getChildAt(selectedIndex);
                    if (item != null) {
                        highlightView(item);
                        if (isDimmed) {
                            // isDimmed was read at construction, so a disabled control shows its
                            // restored row at half opacity, as onDestroy does.
                            selectedView.setAlpha(0.5f);
                        }
                    }
                }
            }, 100);

        }

        // With forwarding removed, taps on a disabled control still update the selected index in
        // SelectableListView, but the highlight never moves.
        if (isDimmed) {
            list.setGuideListItemClick(null);
        } else {
            control.getEventListener().getMediaRenderer().addListener(this);
        }
        if (listControl.getLayoutInfo() != null) {
            listControl.getEventListener().getChoiceRenderer().addKeyedListener(listControl.getLayoutInfo().getMessage(), this);
        }
    }

    @Override
    public void onGuideItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The previous row goes back to normal colours before the new one is marked, so at most
        // one row is highlighted.
        if (selectedView != null) {
            clearHighlight();
        }

        highlightView(view);
    }

    @Override
    public void onDestroy() {
        // After this, the control reads as disabled, the chosen row stays dimmed, and later taps
        // no longer move the highlight.
        listControl.setDisabled(true);
        if (selectedView != null) {
            selectedView.setAlpha(0.5f);
        }
        list.setGuideListItemClick(null);
    }

    @Override
    public void onChange() {
    }

    @Override
    public void onNotify() {
        // Only the visual highlight is removed; the control's stored selected index is left as it
        // is.
        clearHighlight();
    }

    void highlightView(View view) {
        // The row must be a TextView, because the cast below fails for any other item layout.
        view.setBackgroundResource(AppResources.Colors.selectedItemBackground);
        ((TextView)view).setTextColor(getResources().getColor(AppResources.Colors.selectedItemText));
        selectedView = view;
    }

    void clearHighlight() {
        if (selectedView != null) {
            selectedView.setBackgroundResource(AppResources.Colors.itemBackground);
            ((TextView) selectedView).setTextColor(getResources().getColor(AppResources.Colors.itemText));
            selectedView = null;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE) {
            // The reset only happens when the view is hidden and the selection differs from the
            // default. For example, selected 2 with default 0 resets and dispatches, while
            // selected 0 does nothing.
            if (listControl.getSelectedIndex() != listControl.getDefaultIndex()) {
                listControl.reset();
                if (listControl.getRenderer() != null) {
                    EventDispatcher.dispatchToAll(listControl.getRenderer(), listControl.getEventListener());
                }
            }
        }
    }
}
