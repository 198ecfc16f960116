package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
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
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.SelectionControl;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlState;

import app.automaton.GuideViewConfig;
import app.event.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner for a selection control whose rows are styled text; an optional subtitle
 * is shown in bold as the first row.
 */
public class StyledSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener, ControlListener {

    private SelectionControl control;
    /**
     * Read from the control's properties at construction. applyBorderStyle writes it back, or
     * removes the key when there was none, because applyErrorStyle overwrites the same
     * "borderColor" key.
     */
    private String borderColor;
    boolean hasHeader;
    private final SpannableAdapter adapter;

    public interface ItemClickListener {
        void onItemClick(View v);
    }

    private int selectionCount = 0;

    private ItemClickListener itemClickListener;

    /**
     * Constructor for StyledSpinner.
     *
     * @param context     The application context.
     * @param control     The control which configures the Spinner.
     */
    public StyledSpinner(Context context, BaseControl control) {
        super(context);
        this.control = (SelectionControl) control;
        ArrayList<String> options = this.control.getOptions();
        List<SpannableStringBuilder> items = new ArrayList<>();

        for(String option:options) {
            items.add(new SpannableStringBuilder(option));
        }

        // With a header, row = option index + 1: option 2 is row 3, and row 0 is the subtitle.
        hasHeader = !TextUtils.isEmpty(this.control.getSubtitle());

        if (hasHeader) {
            SpannableStringBuilder subtitle = new SpannableStringBuilder(this.control.getSubtitle());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD); // Apply bold formatting
            // The span covers the whole subtitle, since the builder holds exactly that text.
            subtitle.setSpan(boldSpan, 0, this.control.getSubtitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            items.add(0, subtitle); // The subtitle row should be the first row.
        }

        adapter = new SpannableAdapter(context, items);

        // Set custom adapter
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.setAdapter(adapter);

        ControlState actionsControlState = this.control.getActions();

        // A control already marked visible, the flag onDestroy sets, is shown read-only: no hub
        // listener, no restored selection and no item listener.
        if(this.control.getVisible()) { // Disabled State
            setEnabledState(false);
        } else { // Active State
            if (actionsControlState != null) {
                setEnabledState(evaluate(actionsControlState.getPrompt()));
                // With actions, the enabled state follows the actions prompt and updates only for
                // that message key. Without actions the view joins the general hub.
                control.getEventListener().getMediaRenderer().addKeyedListener(actionsControlState.getMessage(),this);
            } else {
                control.getEventListener().getMediaRenderer().addListener(this);
            }

            // The saved selection is applied before the item listener is attached.
            applySelection();
            this.setOnItemSelectedListener(this);
        }


        setBackground(LayoutUtils.transparentBackground(context.getResources()));

        if(this.control.getProperties().hasValue("borderColor")) {
            borderColor = (String) this.control.getProperties().getValue("borderColor");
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
        // Setting the flag makes a view rebuilt from this control take the disabled branch of the
        // constructor.
        setEnabledState(false);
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
     * Refreshes the Spinner's selection by applying the current selection.
     */
    public void refreshSelection() {
        this.applySelection();
    }

    /**
     * Updates the Spinner's selected item based on the control's selected index.
     */
    public void applySelection() {
        int position = 0;

        // A negative selected index means no choice yet and shows row 0, which is the subtitle
        // when there is a header.
        if (control.getSelectedIndex() >= 0) {
            position = control.getSelectedIndex();
            if(hasHeader) {
                ++position;
            }
        }

        this.setSelection(position);
    }

    public void setErrorHighlight(boolean state) {
        adapter.setErrorVisible(state);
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

        if (itemClickListener != null) {
            // The click listener hears every callback, including the initial one the counter below
            // skips.
            itemClickListener.onItemClick(view);
        }

        // Picking the header row stores -1, which applySelection later shows as row 0 again. The
        // first callback stores the row the spinner shows, so a spinner left as shown posts that row.
        this.control.setSelectedIndex(hasHeader ? position - 1 : position);
        // onItemSelected is called when the spinner is first initialized
        // This logic prevents the renderer from running twice
        selectionCount++;
        if (selectionCount > 1) {
            if (control.getRenderer() != null) {
                EventDispatcher.dispatchToAll(control.getRenderer(), control.getEventListener());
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
        // Hiding the spinner drops a non-default choice. The control is reset, the shown row
        // follows it, and the form is notified. An unchanged default causes no dispatch.
        if ((visibility == View.GONE) && (control.getSelectedIndex() != control.getDefaultIndex())) {
            control.reset();
            refreshSelection();
            if (control.getRenderer() != null) {
                EventDispatcher.dispatchToForm(control.getRenderer(), control.getEventListener());
            }
        }
    }

    public void setItemClick(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class SpannableAdapter extends ArrayAdapter{
        private Context context;
        private final List<SpannableStringBuilder> items;
        private View currentView;

        public SpannableAdapter(@NonNull Context context, List<SpannableStringBuilder> items) {
            super(context, AppResources.LayoutIds.spinner_item, items);
            this.context = context;
            this.items = items;
        }

        private void applyBorderStyle() {
            if (borderColor != null) control.getProperties().putString("borderColor", borderColor);
            else control.getProperties().remove("borderColor");
            LayoutUtils.applyBorder(context, currentView, control);
            currentView.invalidate();
        }

        private void applyErrorStyle() {
            // This replaces the stored border color; applyBorderStyle restores the saved one or
            // removes it.
            control.getProperties().putString("borderColor","#8a0303");
            LayoutUtils.applyBorder(context, currentView, control);
        }

        /**
         * Before the first getView there is no row view, and the call does nothing.
         */
        public void setErrorVisible(boolean visible) {
            // Spinner has not been initialized, UI Elements do not exist.
            if (currentView == null) return;

            if (visible) {
                currentView.findViewById(AppResources.ViewIds.error_indicator).setVisibility(View.VISIBLE);
                applyErrorStyle();
            } else {
                currentView.findViewById(AppResources.ViewIds.error_indicator).setVisibility(View.GONE);
                applyBorderStyle();
            }
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Recycled rows are reused. The root of simple_spinner_dropdown_item is a
                // TextView, which the cast below needs.
                view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            TextView tv = (TextView)view;
            tv.setText(items.get(position));

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // One view is created once and reused for every position, and convertView is ignored.
            // This keeps the error indicator and border from setErrorVisible on the view the
            // closed spinner shows.
            if (currentView == null) currentView = View.inflate(context, AppResources.LayoutIds.spinner_item, null);

            TextView tv = currentView.findViewById(AppResources.ViewIds.spinner_text);
            tv.setText(items.get(position));

            return currentView;
        }
    }
}
