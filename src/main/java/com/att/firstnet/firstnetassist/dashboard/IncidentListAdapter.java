/*
 * Binds a list of incidents to expandable rows in a RecyclerView, showing each incident's name,
 * joined address, ID, distance and remaining time, each with a spoken description.
 * onBindViewHolder fills the texts and attaches the tap handlers; tapping a row or its arrow calls
 * showHidedata to expand or collapse it, and previousViewHolder remembers the expanded row so that
 * tapping another row collapses it first. The uplift button gathers the incident's address and
 * timer text with the user's name and formatted number and passes them to the hosting
 * IncidentListActivity. Many fields are shared scratch values that every bind and handler
 * overwrites, so each holds only the last row processed.
 */
package com.att.firstnet.firstnetassist.dashboard;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.activity.IncidentListActivity;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.model.Incident.response.ListBeanIncidents;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.List;

public class IncidentListAdapter extends RecyclerView.Adapter<IncidentListAdapter.MyViewHolder> {
    /**
     * The constructor stores the caller's list itself, not a copy; positions given to bind and to
     * the handlers index straight into it.
     */
    private List<ListBeanIncidents> listBeanIncidents;
    /**
     * Holder of the row currently expanded, or null when every row is collapsed. Handlers compare
     * it with their own holder to choose between collapsing and expanding.
     */
    private MyViewHolder previousViewHolder = null;
    private Activity context;
    /**
     * Padded timer pieces such as "03d", "05h" and "07m", rewritten by showHidedata,
     * onBindViewHolder and both uplift handlers for whichever row they are working on.
     */
    private String day = null;
    private String hour = null;
    private String min = null;
    /**
     * Spoken texts for the title, address and time that showHidedata builds before applying them
     * to the row's views.
     */
    private String title = null;
    private String address = null;
    private String time = null;

    /**
     * Compact timer text and its spoken form, last written by a bind or an uplift handler; the
     * uplift handlers pass both to displayDataForUplift.
     */
    private String incidentTimer= null;
    private String incidentTimerDesc= null;

    private String miles = null;
    private String incidentID = null;
    /**
     * Incident of the row being bound or toggled, reassigned at the start of each bind and of each
     * showHidedata call.
     */
    private ListBeanIncidents incident;
    private static final String TAG = "INCIDENT";
    /**
     * Address line built during onBindViewHolder; it is reset to empty at the start of each bind.
     */
    private String location = "";
    /**
     * Address text built by the uplift handlers. It is separate from the holder's incidentAddress
     * view, which shares the name.
     */
    private String incidentAddress = "";
    /**
     * Parsed remaining-time parts used for spoken text, e.g. 1, 5 and 30 give "1days, 5hours,
     * 30minutes, ".
     */
    private int intDay;
    private int intHour;
    private int intMin;

    /**
     * The Activity must be an IncidentListActivity, because the uplift handlers cast it to that
     * type; any other Activity makes the cast throw ClassCastException.
     */
    public IncidentListAdapter(List<ListBeanIncidents> listBeanIncidents, Activity context) {
        this.listBeanIncidents = listBeanIncidents;
        this.context = context;

    }

    /**
     * Switches one row between expanded (showData true) and collapsed. Expanded shows the detail
     * layout, hides the compact time, makes the title, time, address and arrow separately
     * focusable and pins an up arrow to the top. Collapsed does the opposite, so a screen reader
     * reads the whole row as one item.
     */
    private void showHidedata(MyViewHolder holder, boolean showData, int position) {

        incident = listBeanIncidents.get(position);
        // Pads single-digit values with a leading zero and adds a unit letter, e.g. day "3"
        // becomes "03d" and "12" becomes "12d". A value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        day = Integer.parseInt(incident.getRemainingTime().getDay()) < 10 ? "0" + incident.getRemainingTime().getDay() + "d" : "" + incident.getRemainingTime().getDay() + "d";
        hour = Integer.parseInt(incident.getRemainingTime().getHour()) < 10 ? "0" + incident.getRemainingTime().getHour() + "h" : "" + incident.getRemainingTime().getHour() + "h";
        min = Integer.parseInt(incident.getRemainingTime().getMin()) < 10 ? "0" + incident.getRemainingTime().getMin() + "m" : "" + incident.getRemainingTime().getMin() + "m";

        // Unpadded integers go into the spoken text, so 0, 5 and 30 read as "0days, 5hours,
        // 30minutes, " rather than as the padded "00d".
        intDay = Integer.parseInt(incident.getRemainingTime().getDay());
        intHour = Integer.parseInt(incident.getRemainingTime().getHour());
        intMin = Integer.parseInt(incident.getRemainingTime().getMin());

        time = "incident time remaining is " + intDay + "days, " +
                intHour + "hours, " + intMin + "minutes, ";
        // local address text; the location field is left untouched here
        String location = "";
        // Joins address, city and state with ", " and the postal code with a space, skipping empty
        // parts. For example "12 Main St", "Springfield", "IL" and "62701" give "12 Main St,
        // Springfield, IL 62701", while only "IL" and "62701" give "IL 62701".
        if (!Utility.checkIsNull(incident.getAddress()).equals("")) {
            location = Utility.checkIsNull(incident.getAddress());
        }
        if (!Utility.checkIsNull(incident.getCity()).equals("")) {
            if (!Utility.checkIsNull(location).equals(""))
                location = location + ", " + Utility.checkIsNull(incident.getCity());
            else
                location = location + "" + Utility.checkIsNull(incident.getCity());
        } else {
            // The else branches append a part that already compared equal to the empty string, so
            // the text stays as it was.
            location = location + Utility.checkIsNull(incident.getCity());
        }
        if (!Utility.checkIsNull(incident.getState()).equals("")) {
            location = location + (location.equals("") ? "" : ", ") + Utility.checkIsNull(incident.getState());
        } else {
            location = location + Utility.checkIsNull(incident.getState());
        }
        if (!Utility.checkIsNull(incident.getPostalCode()).equals("")) {
            if (Utility.checkIsNull(location).equals(""))
                location = location + Utility.checkIsNull(incident.getPostalCode());
            else
                location = location + " " + Utility.checkIsNull(incident.getPostalCode());

        } else {
            location = location + Utility.checkIsNull(incident.getPostalCode());
        }
        if (location == null) {
            holder.incidentAddress.setContentDescription("incident address is " + location);
        }
        // The row's address view gets the spoken address whether the row is being expanded or
        // collapsed; the expanded branch sets the same text again below.
        holder.incidentAddress.setContentDescription("incident address is " + location);
        address = "incident address is " + location;


        // Title and miles are rebuilt from the same incident so that the descriptions applied
        // below match the texts bound in onBindViewHolder.
        title = "incident name is " + incident.getIncidentName();
        miles = incident.getMilesFromdevice() + " Miles";
        incidentID = "incident ID is " + incident.getIncidentId();
        // Expanded state: each inner view is made focusable with its own description, so a screen
        // reader can step through the title, time, address and arrow one at a time.
        if (showData) {
            holder.incidentTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.incidentTitle.setFocusable(true);
            holder.incidentTitle.setContentDescription(title);

            holder.time.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.time.setFocusable(true);
            holder.time.setContentDescription(time);

            holder.incidentAddress.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.incidentAddress.setFocusable(true);
            holder.incidentAddress.setContentDescription(address);

            holder.directionArrow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.directionArrow.setFocusable(true);
            holder.directionArrow.setContentDescription(FNApp.get().getString(R.string.cato_doubletap_collapse));

            // The detail block is shown and the compact time line hidden, so the remaining time is
            // not shown twice while expanded.
            holder.incidentDetailLin.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
            holder.incidentTitle.setMaxLines(3);
            holder.incidentAddress.setMaxLines(3);
            holder.directionArrow.setImageResource(R.drawable.up_arrow_thin);
            // addRule with -1 (RelativeLayout.TRUE) pins the arrow to the parent's top.
            // setLayoutParams must be called again for the changed rule to take effect.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.directionArrow.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            holder.directionArrow.setLayoutParams(layoutParams);
            // The row container speaks the title followed by the collapse hint, matching the
            // arrow's hint.
            holder.parentRel.setContentDescription(title + FNApp.get().getString(R.string.cato_doubletap_collapse));

            holder.directionArrow.setContentDescription(FNApp.get().getString(R.string.cato_doubletap_collapse));

        } else {
            // Collapsed state: the inner views are marked not important for accessibility and
            // unfocusable, so the focusable row container is announced as a single item.
            holder.incidentTitle.setEllipsize(TextUtils.TruncateAt.END);
            holder.parentRel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.parentRel.setFocusable(true);
            holder.parentRel.setContentDescription("incident name is " + incident.getIncidentName() + FNApp.get().getString(R.string.cato_doubletap_collapse));

            holder.incidentTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            holder.incidentTitle.setFocusable(false);

            holder.time.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            holder.time.setFocusable(false);

            holder.incidentAddress.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            holder.incidentAddress.setFocusable(false);

            holder.directionArrow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            holder.directionArrow.setFocusable(false);

            // Hides the detail block and shows the compact time line. The title is limited to one
            // line, which the END ellipsize set above truncates with "…".
            holder.incidentDetailLin.setVisibility(View.GONE);
            holder.time.setVisibility(View.VISIBLE);
            holder.incidentTitle.setMaxLines(1);
            holder.incidentAddress.setMaxLines(3);
            holder.directionArrow.setImageResource(R.drawable.down_arrow_thin);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.directionArrow.getLayoutParams();
            // addRule with 0 clears the top alignment set while expanded, and CENTER_HORIZONTAL
            // with -1 centres the arrow. Without the clear, a row that had been expanded would
            // keep its arrow at the top.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            holder.directionArrow.setLayoutParams(layoutParams);
            // Both the container and the arrow now announce the expand hint, telling the user that
            // a double tap will open the row.
            holder.parentRel.setContentDescription(title + FNApp.get().getString(R.string.cato_doubletap_expand));
            holder.directionArrow.setContentDescription(FNApp.get().getString(R.string.cato_doubletap_expand));
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no bind or handler runs.
        return listBeanIncidents.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int pos) {
        // Every visible text gets a matching spoken description, and the row starts with the
        // expand hint. A reused row that was the expanded one is collapsed here first; expanding
        // happens only in the tap handlers.
        if (previousViewHolder == holder) {
            showHidedata(holder, false, pos);
            previousViewHolder = null;
        }
        // The first texts are set here along with their descriptions; the title is one line with
        // an END ellipsis, matching the collapsed layout.
        incident = listBeanIncidents.get(pos);
        holder.incidentTitle.setText(incident.getIncidentName());
        holder.incidentTitle.setEllipsize(TextUtils.TruncateAt.END);
        holder.incidentTitle.setContentDescription("incident name is " + incident.getIncidentName());

        // Resets the shared field first, because it still holds the previous row's address and
        // would otherwise prefix this one. The join below follows the same rules as in
        // showHidedata.
        location="";
        if (!Utility.checkIsNull(incident.getAddress()).equals("")) {
            location = Utility.checkIsNull(incident.getAddress());
        }
        if (!Utility.checkIsNull(incident.getCity()).equals("")) {
            if (!Utility.checkIsNull(location).equals(""))
                location = location + ", " + Utility.checkIsNull(incident.getCity());
            else
                location = location + "" + Utility.checkIsNull(incident.getCity());
        } else {
            location = location + Utility.checkIsNull(incident.getCity());
        }
        if (!Utility.checkIsNull(incident.getState()).equals("")) {
            location = location + (location.equals("") ? "" : ", ") + Utility.checkIsNull(incident.getState());
        } else {
            location = location + Utility.checkIsNull(incident.getState());
        }
        if (!Utility.checkIsNull(incident.getPostalCode()).equals("")) {
            if (Utility.checkIsNull(location).equals(""))
                location = location + Utility.checkIsNull(incident.getPostalCode());
            else
                location = location + " " + Utility.checkIsNull(incident.getPostalCode());

        } else {
            location = location + Utility.checkIsNull(incident.getPostalCode());
        }
        if (location == null) {
            holder.incidentAddress.setText(location);
            holder.incidentAddress.setContentDescription("incident address is " + location);
        }
        // The joined address is shown as the visible text and also read as "incident address is
        // …".
        holder.incidentAddress.setText(location);
        holder.incidentAddress.setContentDescription("incident address is " + location);
        // The ID is turned into text with String.valueOf before going into the TextView.
        holder.incidentId.setText(String.valueOf(incident.getIncidentId()));
        holder.incidentId.setContentDescription("incident ID is " + incident.getIncidentId());
        // The visible text is e.g. "4 Miles", while the spoken form is "incident distance is
        // 4miles".
        holder.incidentMiles.setText(incident.getMilesFromdevice() + " Miles");
        holder.incidentMiles.setContentDescription("incident distance is " +incident.getMilesFromdevice() +"miles");

        // The same zero padding as in showHidedata, e.g. day 0, hour 5 and minute 30 give "00d",
        // "05h" and "30m".
        day = Integer.parseInt(incident.getRemainingTime().getDay()) < 10 ? "0" + incident.getRemainingTime().getDay() + "d" : "" + incident.getRemainingTime().getDay() + "d";
        hour = Integer.parseInt(incident.getRemainingTime().getHour()) < 10 ? "0" + incident.getRemainingTime().getHour() + "h" : "" + incident.getRemainingTime().getHour() + "h";
        min = Integer.parseInt(incident.getRemainingTime().getMin()) < 10 ? "0" + incident.getRemainingTime().getMin() + "m" : "" + incident.getRemainingTime().getMin() + "m";

        intDay = Integer.parseInt(incident.getRemainingTime().getDay());
        intHour = Integer.parseInt(incident.getRemainingTime().getHour());
        intMin = Integer.parseInt(incident.getRemainingTime().getMin());

        // Yields e.g. "00d 05h 30m". The same text also goes to the time view below, which
        // showHidedata shows only while the row is collapsed.
        holder.incidentTimer.setText(day + " " + hour + " " + min);
        incidentTimer =  day + " " + hour + " " + min;

        holder.incidentTimer.setContentDescription("incident time remaining is "  + intDay + "days, " + intHour + "hours, " + intMin + "minutes, ");
        incidentTimerDesc ="incident time remaining is "  + intDay + "days, " + intHour + "hours, " + intMin + "minutes, ";


        holder.time.setText(day + " " + hour + " " + min);
        holder.time.setContentDescription("incident time remaining is "  + intDay + "days, " +
                intHour + "hours, " + intMin + "minutes, ");


        // Every freshly bound row starts with the expand hint, matching the collapsed layout.
        holder.parentRel.setContentDescription("incident name is " + incident.getIncidentName() + FNApp.get().getString(R.string.cato_doubletap_expand));

        // Row tap. If a different row is expanded, that row is collapsed at its current adapter
        // position, or at this row's bound pos when it has none. Rows are compared by their title
        // views, which amounts to comparing holders. Tapping A then B collapses A and expands B;
        // tapping B again collapses it and clears previousViewHolder.
        holder.parentRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previousViewHolder != null && !previousViewHolder.incidentTitle.equals(holder.incidentTitle))
                    showHidedata(previousViewHolder, false, previousViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION ? previousViewHolder.getAdapterPosition() : pos);
                if (previousViewHolder != null && previousViewHolder.incidentTitle.equals(holder.incidentTitle)) {
                    showHidedata(holder, false, pos);
                    previousViewHolder = null;
                } else {
                    showHidedata(holder, true, pos);
                    previousViewHolder = holder;
                }

            }
        });

        // Arrow tap, with the same toggle as the row tap. When collapsing, the arrow stops being
        // important for accessibility, so focus is moved to the row container and
        // TYPE_VIEW_FOCUSED is sent, letting a screen reader land on the row instead of losing its
        // place.
        holder.directionArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previousViewHolder != null && !previousViewHolder.incidentTitle.equals(holder.incidentTitle))
                    showHidedata(previousViewHolder, false, previousViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION ? previousViewHolder.getAdapterPosition() : pos);
                if (previousViewHolder != null && previousViewHolder.incidentTitle.equals(holder.incidentTitle)) {
                    previousViewHolder.parentRel.requestFocus();
                    showHidedata(holder, false, pos);
                    previousViewHolder.parentRel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    previousViewHolder = null;
                } else {
                    showHidedata(holder, true, pos);
                    previousViewHolder = holder;
                }

            }
        });

        // Uplift click: logs the action through Utility.trackAction, then builds the data for the
        // confirmation modal from the list item at pos, not from the shared fields of the last
        // bind.
        holder.uplift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.trackAction("Modal to confirm an uplift request." , "uplift_requests" , true, FNApp.get(), "fnApp_Uplift_Incident", "1", "SUCCESS", "Uplift", "Body", "fnApp Uplift Requests Pg", "uplift_confirm" );

                // The user's full name is read from Prefs as first name, a space, then last name.
                String fullName = Prefs.getInstance().getFirstName() + " " + Prefs.getInstance().getLastName();
                // Strips whitespace and then dots the first run of at least seven digits, e.g.
                // "123 456 7890" becomes "1234567890" and then "123.456.7890". With fewer than
                // seven digits in a row, replaceFirst changes nothing.
                String ctn = CtnPrefs.getInstance().getVerifiedCtn().replaceAll("\\s","").replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1.$2.$3");

                // Rebuilds the address with the same join rules as the bind. The postal-code check
                // is written the other way round but gives the same result, e.g. "Springfield",
                // "IL" and "62701" give "Springfield, IL 62701".
                incidentAddress = Utility.checkIsNull(listBeanIncidents.get(pos).getAddress());

                if (!Utility.checkIsNull(listBeanIncidents.get(pos).getCity()).equals("")) {
                    if (!Utility.checkIsNull(incidentAddress).equals(""))
                        incidentAddress = incidentAddress + ", " + Utility.checkIsNull(listBeanIncidents.get(pos).getCity());
                    else
                        incidentAddress = incidentAddress + "" + Utility.checkIsNull(listBeanIncidents.get(pos).getCity());
                } else {
                    incidentAddress = incidentAddress + Utility.checkIsNull(listBeanIncidents.get(pos).getCity());
                }
                if (!Utility.checkIsNull(listBeanIncidents.get(pos).getState()).equals("")) {
                    incidentAddress = incidentAddress + (incidentAddress.equals("") ? "" : ", ") + Utility.checkIsNull(listBeanIncidents.get(pos).getState());
                } else {
                    incidentAddress = incidentAddress + Utility.checkIsNull(listBeanIncidents.get(pos).getState());
                }
                if (!Utility.checkIsNull(listBeanIncidents.get(pos).getPostalCode()).equals("")) {
                    if (!Utility.checkIsNull(incidentAddress).equals(""))
                        incidentAddress = incidentAddress + " " + Utility.checkIsNull(listBeanIncidents.get(pos).getPostalCode());
                    else
                        incidentAddress = incidentAddress + Utility.checkIsNull(listBeanIncidents.get(pos).getPostalCode());
                } else {
                    incidentAddress = incidentAddress + Utility.checkIsNull(listBeanIncidents.get(pos).getPostalCode());
                }


                // The timer parts are recomputed for this row, because the shared fields may hold
                // whichever row was bound last.
                day = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getDay()) < 10 ? "0" + listBeanIncidents.get(pos).getRemainingTime().getDay() + "d" : "" + listBeanIncidents.get(pos).getRemainingTime().getDay() + "d";
                hour = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getHour()) < 10 ? "0" + listBeanIncidents.get(pos).getRemainingTime().getHour() + "h" : "" + listBeanIncidents.get(pos).getRemainingTime().getHour() + "h";
                min = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getMin()) < 10 ? "0" + listBeanIncidents.get(pos).getRemainingTime().getMin() + "m" : "" + listBeanIncidents.get(pos).getRemainingTime().getMin() + "m";

                intDay = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getDay());
                intHour = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getHour());
                intMin = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getMin());

                incidentTimer =  day + " " + hour + " " + min;
                incidentTimerDesc = "incident time remaining is "  + intDay + "days, " + intHour + "hours, " + intMin + "minutes, ";

                // Sends the name, address, ID, distance, timer text, user name, number and spoken
                // timer to the activity, which shows the uplift modal.
                ListBeanIncidents selected = listBeanIncidents.get(pos);
                ((IncidentListActivity)context).displayDataForUplift(selected.getIncidentName(), incidentAddress, String.valueOf(selected.getIncidentId()), String.valueOf(selected.getMilesFromdevice()), incidentTimer, fullName, ctn, incidentTimerDesc);
                ((IncidentListActivity)context).setIncidentName(holder.incidentTitle.getText().toString());

            }
        });

        // Returning true on ACTION_DOWN and ACTION_UP consumes the touch, so a finger tap opens
        // the uplift modal from here. The click listener above then runs only for clicks that are
        // not touches, such as accessibility actions. Unlike that path, this one does not call
        // setIncidentName. Other touch actions return false.
        holder.uplift.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The full uplift work runs on ACTION_DOWN, so the modal opens as soon as the
                // finger presses, not on release.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Utility.trackAction("Modal to confirm an uplift request." , "uplift_requests" , true, FNApp.get(), "fnApp_Uplift_Incident", "1", "SUCCESS", "Uplift", "Body", "fnApp Uplift Requests Pg", "uplift_confirm" );
                        String fullName = Prefs.getInstance().getFirstName() + " " + Prefs.getInstance().getLastName();
                        String ctn = CtnPrefs.getInstance().getVerifiedCtn().replaceAll("\\s","").replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1.$2.$3");

                        incidentAddress = Utility.checkIsNull(listBeanIncidents.get(pos).getAddress());

                        if (!Utility.checkIsNull(listBeanIncidents.get(pos).getCity()).equals("")) {
                            if (!Utility.checkIsNull(incidentAddress).equals(""))
                                incidentAddress = incidentAddress + ", " + Utility.checkIsNull(listBeanIncidents.get(pos).getCity());
                            else
                                incidentAddress = incidentAddress + "" + Utility.checkIsNull(listBeanIncidents.get(pos).getCity());
                        } else {
                            incidentAddress = incidentAddress + Utility.checkIsNull(listBeanIncidents.get(pos).getCity());
                        }
                        if (!Utility.checkIsNull(listBeanIncidents.get(pos).getState()).equals("")) {
                            incidentAddress = incidentAddress + (incidentAddress.equals("") ? "" : ", ") + Utility.checkIsNull(listBeanIncidents.get(pos).getState());
                        } else {
                            incidentAddress = incidentAddress + Utility.checkIsNull(listBeanIncidents.get(pos).getState());
                        }
                        if (!Utility.checkIsNull(listBeanIncidents.get(pos).getPostalCode()).equals("")) {
                            if (!Utility.checkIsNull(incidentAddress).equals(""))
                                incidentAddress = incidentAddress + " " + Utility.checkIsNull(listBeanIncidents.get(pos).getPostalCode());
                            else
                                incidentAddress = incidentAddress + Utility.checkIsNull(listBeanIncidents.get(pos).getPostalCode());
                        } else {
                            incidentAddress = incidentAddress + Utility.checkIsNull(listBeanIncidents.get(pos).getPostalCode());
                        }

                        day = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getDay()) < 10 ? "0" + listBeanIncidents.get(pos).getRemainingTime().getDay() + "d" : "" + listBeanIncidents.get(pos).getRemainingTime().getDay() + "d";
                        hour = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getHour()) < 10 ? "0" + listBeanIncidents.get(pos).getRemainingTime().getHour() + "h" : "" + listBeanIncidents.get(pos).getRemainingTime().getHour() + "h";
                        min = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getMin()) < 10 ? "0" + listBeanIncidents.get(pos).getRemainingTime().getMin() + "m" : "" + listBeanIncidents.get(pos).getRemainingTime().getMin() + "m";

                        intDay = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getDay());
                        intHour = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getHour());
                        intMin = Integer.parseInt(listBeanIncidents.get(pos).getRemainingTime().getMin());

                        incidentTimer =  day + " " + hour + " " + min;
                        incidentTimerDesc = "incident time remaining is "  + intDay + "days, " + intHour + "hours, " + intMin + "minutes, ";

                        ListBeanIncidents selected = listBeanIncidents.get(pos);
                        ((IncidentListActivity)context).displayDataForUplift(selected.getIncidentName(), incidentAddress, String.valueOf(selected.getIncidentId()), String.valueOf(selected.getMilesFromdevice()), incidentTimer, fullName, ctn, incidentTimerDesc);
                        // Returning true on ACTION_DOWN is what lets this listener receive the
                        // rest of the gesture.
                        return true;
                    // Consuming ACTION_UP stops the button's own touch handling from turning the
                    // release into a click, so the click listener does not run a second time.
                    case MotionEvent.ACTION_UP:
                        return true;
                }
                // Moves, cancels and other actions return false and fall through to the button's
                // default touch handling.
                return false;
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself; the
        // parent is passed only so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.incident_list_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Caches each row's views once at creation, so each bind and toggle reuses them without
     * repeated lookups. The constructor is private, so only this adapter's onCreateViewHolder
     * creates holders.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView incidentTitle;
        private TextView time;
        private ImageView directionArrow;
        private Button uplift;
        private TextView incidentAddress;
        private TextView incidentId;
        private TextView incidentMiles;
        private TextView incidentTimer;
        private LinearLayout incidentDetailLin;
        private RelativeLayout parentRel;

        private MyViewHolder(View itemView) {
            super(itemView);
            incidentTitle = itemView.findViewById(R.id.incident_title);
            time = itemView.findViewById(R.id.time);
            directionArrow = itemView.findViewById(R.id.direction_arrow);
            uplift = itemView.findViewById(R.id.uplift);
            incidentAddress = itemView.findViewById(R.id.incident_address);
            incidentId = itemView.findViewById(R.id.incident_id);
            incidentMiles = itemView.findViewById(R.id.incident_miles);
            incidentTimer = itemView.findViewById(R.id.incident_timer);
            incidentDetailLin = itemView.findViewById(R.id.incident_detail_lin);
            parentRel = itemView.findViewById(R.id.parent_rel);
        }
    }
}
