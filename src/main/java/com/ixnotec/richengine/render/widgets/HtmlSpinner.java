package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub.ControlListener;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.SelectionControl;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlState;

import app.automaton.GuideViewConfig;
import app.event.EventDispatcher;

import java.util.ArrayList;

/**
 * Spinner for a selection control whose rows are rendered from HTML; an optional
 * subtitle is shown in bold as the first row.
 */
public class HtmlSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener, ControlListener {

    private SelectionControl control;
    boolean hasHeader;

    private int selectionCount = 0;

    /**
     * Constructor for HtmlSpinner.
     *
     * @param context     The application context.
     * @param control     The control which configures the Spinner.
     */
    public HtmlSpinner(Context context, BaseControl control) {
        super(context);
        this.control = (SelectionControl) control;
        ArrayList<String> items = this.control.getOptions();

        // With a header, row = option index + 1.
        hasHeader = !TextUtils.isEmpty(this.control.getSubtitle());

        if (hasHeader) {
            // The subtitle is wrapped in <b> and goes through Html.fromHtml like every option, so
            // any markup inside it is read as HTML too.
            items.add(0, "<b>" + this.control.getSubtitle() + "</b>");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, AppResources.LayoutIds.spinner_item, items) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                }

                TextView tv = (TextView) v;
                    // Recycled rows are reused. The dropdown layout's root must be a TextView for
                    // this cast.
                    tv.setText(Html.fromHtml(items.get(position)));

                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row view is inflated on every call, and the spinner_item root must be a
                // TextView.
                TextView view = (TextView) View.inflate(context, AppResources.LayoutIds.spinner_item, null);

                view.setText(Html.fromHtml(items.get(position)));

                return view;
            }
        };

        // Set custom adapter
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.setAdapter(adapter);

        ControlState actionsControlState = this.control.getActions();

        // A control already marked visible, as onDestroy leaves it, stays disabled with no
        // listeners and no restored selection.
        if(this.control.getVisible()) { // Disabled State
            setEnabledState(false);
        } else { // Active State
            if (actionsControlState != null) {
                setEnabledState(evaluate(actionsControlState.getPrompt()));
                control.getEventListener().getMediaRenderer().addKeyedListener(actionsControlState.getMessage(),this);
            } else {
                control.getEventListener().getMediaRenderer().addListener(this);
            }

            // A negative index keeps row 0, the subtitle when there is one. With a header, option
            // 2 is shown as row 3.
            if (this.control.getSelectedIndex() >= 0) {
                int position = this.control.getSelectedIndex();
                this.setSelection(hasHeader ? ++position : position);
            }

            this.setOnItemSelectedListener(this);
        }
    }

    /**
     * Evaluates whether the view should be enabled or visible based on the given prompt.
     *
     * @param prompt The prompt used to evaluate visibility.
     * @return True if the view should be enabled, false otherwise.
     */
    private boolean evaluate(String prompt) {
        return GuideViewConfig.getInstance().evaluate(prompt,  control.getEventListener());
    }

    /**
     * Sets the enabled state of the Spinner.
     *
     * @param isEnabled True to enable the Spinner, false to disable it.
     */
    private void setEnabledState(boolean isEnabled) {
        this.setEnabled(isEnabled);
    }

    /**
     * Called when the instance is destroyed, resetting the enabled state.
     */
    @Override
    public void onDestroy() {
        setEnabledState(false);
        // Setting the flag makes a rebuilt view take the disabled branch of the constructor.
        control.setVisible(true);
    }

    /**
     * Called when there is a change, re-evaluates the visibility/enabled state.
     */
    @Override
    public void onChange() {
        setEnabledState(evaluate(control.getActions().getPrompt()));
    }

    /**
     * Handles the event when an item is selected in the Spinner.
     *
     * @param parent   The AdapterView that contains the selected item.
     * @param view     The view that was selected.
     * @param position The position of the item selected.
     * @param id       The row ID of the selected item.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // onItemSelected is called when the spinner is first initialized
        // This logic prevents the renderer from running twice
        selectionCount++;
        if (selectionCount > 1) {
            // Picking the header row stores -1.
            this.control.setSelectedIndex(hasHeader ? position - 1 : position);
            if (control.getRenderer() != null) {
                EventDispatcher.getBus().post(control.getRenderer());
            }
        }
    }

    /**
     * Called when no item is selected in the Spinner; currently does nothing.
     *
     * @param parent The AdapterView where the selection is missing.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Callback when visibility changes. If visibility is set to GONE, resets the Spinner's state.
     *
     * @param changedView The view whose visibility changed.
     * @param visibility  The new visibility status.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Hiding the spinner resets a non-default choice and posts the renderer. An unchanged
        // default posts nothing.
        if ((visibility == View.GONE) && (control.getSelectedIndex() != control.getDefaultIndex())) {
            control.reset();
            if (control.getRenderer() != null) {
                EventDispatcher.getBus().post(control.getRenderer());
            }
        }
    }
}
