/*
 * Shows a list of incidents in a RecyclerView, one row per list entry, each with its name, a
 * one-line location, its ID, its distance and a zero-padded days/hours/minutes countdown, plus
 * spoken descriptions for accessibility. onCreateViewHolder inflates a row and MyViewHolder caches
 * its views; onBindViewHolder fills them and attaches click and touch handlers to the uplift
 * button. Both handlers rebuild the location and countdown strings, read the user's name and
 * verified number from the preference singletons, and pass all of it to the hosting
 * IncidentListActivityTab. The formatting fields on the adapter are shared scratch space that
 * every bind and every tap overwrites.
 */
package com.att.firstnet.firstnetassist.dashboard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.activity.IncidentListActivityTab;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.model.Incident.response.ListBeanIncidents;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.List;

/**
 * Each bind and each uplift tap rebuilds its own strings, so rows keep no formatting state between
 * calls.
 */
public class IncidentListAdapterForTab extends RecyclerView.Adapter<IncidentListAdapterForTab.MyViewHolder> {

    /**
     * Holds the caller's list by reference, so the row count and contents follow that list. It
     * must not be null, because getItemCount calls size() on it.
     */
    private List<ListBeanIncidents> listBeanIncidents;
    /**
     * Must be an IncidentListActivityTab, because both uplift handlers cast it to that class
     * before calling it; any other Activity makes the tap throw ClassCastException.
     */
    private Activity context;

    /**
     * These formatting fields are shared by every row. A bind or a tap overwrites them, and the
     * values handed to the activity are the ones computed in the same handler run just before the
     * call.
     */
    private String day = null;
    private String hour = null;
    private String min = null;
    private int intDay;
    private int intHour;
    private int intMin;
    /**
     * Display form of the countdown, for example "03d 07h 45m".
     */
    private String incidentTimer = null;
    /**
     * Spoken form of the countdown, for example "incident time remaining is 3days, 7hours,
     * 45minutes, ".
     */
    private String incidentTimerDesc = null;
    /**
     * Reset to "" at the start of each bind so one row's address never carries into the next.
     */
    private String location = "";
    /**
     * Address string sent to the activity on an uplift tap; rebuilt from "" on every tap.
     */
    private String incidentAddress = "";

    @Override
    public int getItemCount() {
        // One row per incident.
        return listBeanIncidents.size();
    }


    /**
     * Only stores the two references; rows are built later, when the RecyclerView asks for them.
     */
    public IncidentListAdapterForTab(List<ListBeanIncidents> listBeanIncidents, Activity context) {
        this.listBeanIncidents = listBeanIncidents;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        // The incident is captured here, at bind time, and the handlers below reuse it for name,
        // ID and distance.
        final ListBeanIncidents incident = listBeanIncidents.get(i);
        myViewHolder.incidentTitle.setText(incident.getIncidentName());
        myViewHolder.incidentTitle.setContentDescription("incident name is " + incident.getIncidentName());

        // Location joins the non-empty parts as "address, city, state postal". For example "12
        // Main St", "Dallas", "TX", "75201" gives "12 Main St, Dallas, TX 75201". With only state
        // and postal it gives "TX 75201", and with only postal it gives "75201".
        location = "";
        if (!Utility.checkIsNull(incident.getAddress()).equals("")) {
            location = Utility.checkIsNull(incident.getAddress());
        }

        // The separator is added only when something is already in the string, so no leading ", "
        // appears.
        if (!Utility.checkIsNull(incident.getCity()).equals("")) {
            if (!Utility.checkIsNull(location).equals("")) {
                location += ", " + Utility.checkIsNull(incident.getCity());
            } else {
                location += "" + Utility.checkIsNull(incident.getCity());
            }
        } else {
            // This branch runs only when checkIsNull returned a value equal to "", so the append
            // leaves location unchanged.
            location += Utility.checkIsNull(incident.getCity());
        }

        if (!Utility.checkIsNull(incident.getState()).equals("")) {
            location += (location.equals("") ? "" : ", ") + Utility.checkIsNull(incident.getState());
        } else {
            location += Utility.checkIsNull(incident.getState());
        }

        // The postal code is joined with a space rather than a comma.
        if (!Utility.checkIsNull(incident.getPostalCode()).equals("")) {
            if (!Utility.checkIsNull(location).equals("")) {
                location += " " + Utility.checkIsNull(incident.getPostalCode());
            } else {
                location += Utility.checkIsNull(incident.getPostalCode());
            }
        } else {
            location += Utility.checkIsNull(incident.getPostalCode());
        }

        if (location == null) {
            myViewHolder.incidentAddress.setText(location);
            myViewHolder.incidentAddress.setContentDescription("incident address is " + location);
        }

        // An empty location still sets an empty text, which clears any address left on a recycled
        // row.
        myViewHolder.incidentAddress.setText(location);
        myViewHolder.incidentAddress.setContentDescription("incident address is " + location);

        myViewHolder.incidentId.setText(String.valueOf(incident.getIncidentId()));
        myViewHolder.incidentId.setContentDescription("incident ID is " + incident.getIncidentId());

        // The distance is appended as it comes, with no rounding or formatting.
        myViewHolder.incidentMiles.setText(incident.getMilesFromdevice() + " Miles");
        myViewHolder.incidentMiles.setContentDescription("incident distance is " + incident.getMilesFromdevice() + "miles");

        // to show data format ex: 01,02, 11, 13....
        if (Integer.parseInt(incident.getRemainingTime().getDay()) < 10) {
            // Values below 10 get a leading zero, so "5" becomes "05d" and "12" stays "12d".
            // Integer.parseInt throws NumberFormatException on a null or non-numeric field, which
            // aborts the bind.
            day = "0" + incident.getRemainingTime().getDay() + "d";
        } else {
            day = incident.getRemainingTime().getDay() + "d";
        }
        if (Integer.parseInt(incident.getRemainingTime().getHour()) < 10) {
            hour = "0" + incident.getRemainingTime().getHour() + "h";
        } else {
            hour = incident.getRemainingTime().getHour() + "h";
        }
        if (Integer.parseInt(incident.getRemainingTime().getMin()) < 10) {
            min = "0" + incident.getRemainingTime().getMin() + "m";
        } else {
            min = incident.getRemainingTime().getMin() + "m";
        }

        // The unpadded integers feed the spoken description, so a screen reader says "3days"
        // rather than "03d".
        intDay = Integer.parseInt(incident.getRemainingTime().getDay());
        intHour = Integer.parseInt(incident.getRemainingTime().getHour());
        intMin = Integer.parseInt(incident.getRemainingTime().getMin());

        incidentTimer = day + " " + hour + " " + min;
        myViewHolder.incidentTimer.setText(day + " " + hour + " " + min);
        myViewHolder.incidentTimer.setContentDescription("incident time remaining is " + intDay + "days, " + intHour + "hours, " + intMin + "minutes, ");
        incidentTimerDesc = "incident time remaining is " + intDay + "days, " + intHour + "hours, " + intMin + "minutes, ";

        // The handler runs later, at tap time. It reads the list again through the bound position
        // i, while name, ID, distance and the first address part come from incident captured at
        // bind, so the list should stay unchanged between binding and a tap.
        myViewHolder.uplift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the uplift action through Utility.trackAction; the touch handler below
                // makes the same call with the same arguments.
                Utility.trackAction("Modal to confirm an uplift request.",
                        "uplift_requests",
                        Boolean.TRUE, FNApp.get(),
                        "fnApp_Uplift_Incident",
                        "1",
                        "SUCCESS",
                        "Uplift",
                        "Body",
                        "fnApp Uplift Requests Pg",
                        "uplift_confirm");
                // Full name of the requester, taken from the stored first and last names with a
                // space between them.
                String requestedByEmp = Prefs.getInstance().getFirstName() + " " + Prefs.getInstance().getLastName();
                String ctn = CtnPrefs.getInstance().getVerifiedCtn();
                // Strips all whitespace and then dots the first match of 3 digits, 3 digits and
                // the remaining digits. For example "555 123 4567" becomes "5551234567" and then
                // "555.123.4567". A string that does not match the pattern is passed on without
                // dots.
                ctn = ctn.replaceAll("\\s", "");
                ctn = ctn.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1.$2.$3");

                // Rebuilds the same "address, city, state postal" string as the bind, starting
                // from "" so an earlier tap's value is not reused.
                incidentAddress = "";
                if (!Utility.checkIsNull(listBeanIncidents.get(i).getAddress()).equals("")) {
                    incidentAddress = Utility.checkIsNull(incident.getAddress());
                }
                if (!Utility.checkIsNull(listBeanIncidents.get(i).getCity()).equals("")) {
                    if (!Utility.checkIsNull(incidentAddress).equals("")) {
                        incidentAddress += ", " + Utility.checkIsNull(listBeanIncidents.get(i).getCity());
                    } else {
                        incidentAddress += "" + Utility.checkIsNull(listBeanIncidents.get(i).getCity());
                    }
                } else {
                    incidentAddress += Utility.checkIsNull(listBeanIncidents.get(i).getCity());
                }

                if (!Utility.checkIsNull(listBeanIncidents.get(i).getState()).equals("")) {
                    incidentAddress += (incidentAddress.equals("") ? "" : ", ") + Utility.checkIsNull(listBeanIncidents.get(i).getState());
                } else {
                    incidentAddress += Utility.checkIsNull(listBeanIncidents.get(i).getState());
                }
                if (!Utility.checkIsNull(listBeanIncidents.get(i).getPostalCode()).equals("")) {
                    if (!Utility.checkIsNull(incidentAddress).equals("")) {
                        incidentAddress += " " + Utility.checkIsNull(listBeanIncidents.get(i).getPostalCode());
                    } else {
                        incidentAddress += Utility.checkIsNull(listBeanIncidents.get(i).getPostalCode());
                    }
                } else {
                    incidentAddress += Utility.checkIsNull(listBeanIncidents.get(i).getPostalCode());
                }
                // Recomputes the padded countdown from the list entry at tap time instead of
                // reusing the bind-time fields, which later binds may have overwritten.
                if (Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getDay()) < 10) {
                    day = "0" + listBeanIncidents.get(i).getRemainingTime().getDay() + "d";
                } else {
                    day = listBeanIncidents.get(i).getRemainingTime().getDay() + "d";
                }
                if (Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getHour()) < 10) {
                    hour = "0" + listBeanIncidents.get(i).getRemainingTime().getHour() + "h";
                } else {
                    hour = listBeanIncidents.get(i).getRemainingTime().getHour() + "h";
                }
                if (Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getMin()) < 10) {
                    min = "0" + listBeanIncidents.get(i).getRemainingTime().getMin() + "m";
                } else {
                    min = listBeanIncidents.get(i).getRemainingTime().getMin() + "m";
                }
                intDay = Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getDay());
                intHour = Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getHour());
                intMin = Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getMin());
                incidentTimer = day + " " + hour + " " + min;

                // The activity call comes after all fields are set, because it reads
                // incidentAddress, incidentTimer and incidentTimerDesc as they are at this moment.
                incidentTimerDesc = "incident time remaining is " + intDay + "days, " + intHour + "hours, " + intMin + "minutes, ";
                ((IncidentListActivityTab) context).displayDataForUplift(incident.getIncidentName(), incidentAddress, String.valueOf(incident.getIncidentId()), String.valueOf(incident.getMilesFromdevice()), incidentTimer, requestedByEmp, ctn, incidentTimerDesc);
                ((IncidentListActivityTab) context).setIncidentName(myViewHolder.incidentTitle.getText().toString());
            }
        });

        // Reacts to the raw press: the uplift work runs as soon as the finger goes down, without
        // waiting for release.
        myViewHolder.uplift.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The return value tells Android whether this listener consumed the event.
                switch (event.getAction()) {

                    // Repeats the click handler's steps: records the action, formats the name and
                    // number, rebuilds the address and countdown, then calls the activity.
                    case MotionEvent.ACTION_DOWN:
                        Utility.trackAction("Modal to confirm an uplift request.",
                                "uplift_requests",
                                Boolean.TRUE, FNApp.get(),
                                "fnApp_Uplift_Incident",
                                "1",
                                "SUCCESS",
                                "Uplift",
                                "Body",
                                "fnApp Uplift Requests Pg",
                                "uplift_confirm");
                        String requestedByEmp = Prefs.getInstance().getFirstName() + " " + Prefs.getInstance().getLastName();
                        String ctn = CtnPrefs.getInstance().getVerifiedCtn();
                        ctn = ctn.replaceAll("\\s", "");
                        ctn = ctn.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1.$2.$3");

                        incidentAddress = "";
                        // Same address building as in the click handler, written with unbraced
                        // if/else.
                        if (!Utility.checkIsNull(listBeanIncidents.get(i).getAddress()).equals(""))
                            incidentAddress = Utility.checkIsNull(incident.getAddress());
                        if (!Utility.checkIsNull(listBeanIncidents.get(i).getCity()).equals("")) {
                            if (!Utility.checkIsNull(incidentAddress).equals(""))
                                incidentAddress += ", " +Utility.checkIsNull(listBeanIncidents.get(i).getCity());
                            else
                                incidentAddress += ""+Utility.checkIsNull(listBeanIncidents.get(i).getCity());
                        } else
                            incidentAddress += Utility.checkIsNull(listBeanIncidents.get(i).getCity());

                        if (!Utility.checkIsNull(listBeanIncidents.get(i).getState()).equals(""))
                            incidentAddress += (incidentAddress.equals("") ? "" : ", ") + Utility.checkIsNull(listBeanIncidents.get(i).getState());
                        else
                            incidentAddress += Utility.checkIsNull(listBeanIncidents.get(i).getState());
                        if (!Utility.checkIsNull(listBeanIncidents.get(i).getPostalCode()).equals("")) {
                            if (!Utility.checkIsNull(incidentAddress).equals(""))
                                incidentAddress += " " +Utility.checkIsNull(listBeanIncidents.get(i).getPostalCode());
                            else
                                incidentAddress += Utility.checkIsNull(listBeanIncidents.get(i).getPostalCode());
                        } else
                            incidentAddress += Utility.checkIsNull(listBeanIncidents.get(i).getPostalCode());
                        if (Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getDay()) < 10) {
                            day = "0" + listBeanIncidents.get(i).getRemainingTime().getDay() + "d";
                        } else {
                            day = listBeanIncidents.get(i).getRemainingTime().getDay() + "d";
                        }
                        if (Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getHour()) < 10) {
                            hour = "0" + listBeanIncidents.get(i).getRemainingTime().getHour() + "h";
                        } else {
                            hour = listBeanIncidents.get(i).getRemainingTime().getHour() + "h";
                        }
                        if (Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getMin()) < 10) {
                            min = "0" + listBeanIncidents.get(i).getRemainingTime().getMin() + "m";
                        } else {
                            min = listBeanIncidents.get(i).getRemainingTime().getMin() + "m";
                        }
                        intDay = Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getDay());
                        intHour = Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getHour());
                        intMin = Integer.parseInt(listBeanIncidents.get(i).getRemainingTime().getMin());
                        incidentTimer = day + " " + hour + " " + min;
                        incidentTimerDesc = "incident time remaining is " + intDay + "days, " + intHour + "hours, " + intMin + "minutes, ";
                        ((IncidentListActivityTab) context).displayDataForUplift(incident.getIncidentName(), incidentAddress, String.valueOf(incident.getIncidentId()), String.valueOf(incident.getMilesFromdevice()), incidentTimer, requestedByEmp, ctn, incidentTimerDesc);
                        ((IncidentListActivityTab) context).setIncidentName(myViewHolder.incidentTitle.getText().toString());
                        // Leaves the switch so the method returns true and consumes the press.
                        break;

                    // A release is consumed with no further work.
                    case MotionEvent.ACTION_UP:
                        break;

                    default:
                        // other touch events are left unhandled
                        return false;

                }

                // Reached only for ACTION_DOWN and ACTION_UP.
                return true;
            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_incident_list_tab, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binds do not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView incidentTitle;
        private Button uplift;
        private TextView incidentAddress;
        private TextView incidentId;
        private TextView incidentMiles;
        private TextView incidentTimer;

        /**
         * Private, so only this adapter creates holders, from onCreateViewHolder.
         */
        private MyViewHolder(View view) {
            super(view);

            // Each findViewById returns null if the id is missing from the inflated layout, and
            // binding that view would then throw.
            incidentTitle = view.findViewById(R.id.incident_title);

            uplift = view.findViewById(R.id.uplift);
            incidentAddress = view.findViewById(R.id.incident_address);
            incidentId = view.findViewById(R.id.incident_id);
            incidentMiles = view.findViewById(R.id.incident_miles);
            incidentTimer = view.findViewById(R.id.incident_timer);

        }
    }

}
