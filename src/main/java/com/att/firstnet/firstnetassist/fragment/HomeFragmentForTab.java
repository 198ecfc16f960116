/*
 * Drives the tablet home dashboard: it lays out the support, local control, optional
 * manage-services and active-incidents cards, then shows the verified number's uplift eligibility
 * and the count of active incidents. Once the view is built, the fragment asks the host activity
 * to handle location permission. The outcome comes back through callIncidentRequest,
 * onLocationFailed, showNoLocationMsg or onRequestPermissionsResult, and each of these either
 * requests incidents with the stored coordinates or greys out the incidents card. The presenter
 * reports back through getIncidentResponse or getIncidentErrorResponse. A success response stores
 * the user profile in Prefs, rebuilds the cards from the fresh groups and updates the status
 * texts. An invalid-session result clears stored data and opens the logout screen.
 */
package com.att.firstnet.firstnetassist.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.activity.CustomerSupportActivityTab;
import com.att.firstnet.firstnetassist.activity.DashboardActivityForTab;
import com.att.firstnet.firstnetassist.activity.IncidentListActivityTab;
import com.att.firstnet.firstnetassist.activity.LogoutIntrestitialActivity;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.dashboard.IncidentPresentor;
import com.att.firstnet.firstnetassist.dashboard.IncidentPresentorImpl;
import com.att.firstnet.firstnetassist.dashboard.IncidentView;
import com.att.firstnet.firstnetassist.dialog.CustomProgressDialog;
import com.att.firstnet.firstnetassist.model.Incident.response.Incidentresponse;
import com.att.firstnet.firstnetassist.model.Incident.response.ListBeanIncidents;
import com.att.firstnet.firstnetassist.network.CheckInternetConnection;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.GPSTracker;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import auth.sdk.AuthManager;

/**
 * Presenter callbacks arrive through the IncidentView methods; the host activity must be both a
 * DashboardActivityForTab and an iHomeFragmentInterfaceTab, because the code casts mContext to
 * each.
 */
public class HomeFragmentForTab extends Fragment implements IncidentView {
    private static final String TAG = HomeFragmentForTab.class.getSimpleName();
    private TextView ctnStatus;
    private ImageView ctnInfo;
    private IncidentPresentor incidentPresentor;
    private TextView errorMessage;
    private TextView userName;
    /**
     * Row that shows the number and its status; it is hidden when the status lookup fails or the
     * status is "unknown".
     */
    private View ctnView;
    private View view;
    /**
     * Fixed slots filled by addCardsToHome; which card lands in which slot depends on the user's
     * groups and stub ID.
     */
    private LinearLayout card1, card2, card3, card4;
    private CustomProgressDialog customProgressDialog;
    /**
     * Holds the slot container returned by inflate with attachToRoot true (card3 or card4), not
     * the inflated card itself, so alpha and clickability apply to the whole slot.
     */
    private View activeIncidentCard;
    private TextView activeUpliftCount;
    private TextView upliftStatus;
    private Context mContext;
    private View manageServiceCard;
    /**
     * Screen position of the info icon, refreshed by the layout and scroll listeners and read when
     * the icon is clicked to place the info dialog.
     */
    private Point point;
    private TextView noLocationMsg;
    private ImageView activeIncidentArrow;
    /**
     * The host activity, held as the callback that starts the location permission flow.
     */
    private iHomeFragmentInterfaceTab m_iHomeFragmentInterfaceTab;

    public interface iHomeFragmentInterfaceTab {
        void handleLocationPermission();
    }

    public HomeFragmentForTab() {


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws ClassCastException at attach time if the host does not implement
        // iHomeFragmentInterfaceTab.
        m_iHomeFragmentInterfaceTab = ((iHomeFragmentInterfaceTab) context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If inflation or setup throws a NullPointerException it is only logged, so the returned
        // view may be null or partly wired.
        view = null;
        try {
            view = inflater.inflate(R.layout.fragment_dashboard_tab, container, false);
            Utility.trackState("fnApp Home Pg", "incident_dashboard", mContext, true);

            inflateView(view);


        } catch (NullPointerException nullPointerException) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(nullPointerException));
        }
        return view;

    }

    @SuppressLint("SetTextI18n")
    private void inflateView(final View view) {

        // A new presenter is created on every inflation; it calls back into this fragment as its
        // IncidentView.
        incidentPresentor = new IncidentPresentorImpl(this);
        final TextView ctnText = view.findViewById(R.id.ctn);
        ctnInfo = view.findViewById(R.id.ctn_info);
        userName = view.findViewById(R.id.app_user_name);
        ctnStatus = view.findViewById(R.id.ctn_status);
        noLocationMsg = view.findViewById(R.id.msg_no_location);
        errorMessage = view.findViewById(R.id.error_msg);

        ctnView = view.findViewById(R.id.ctnView);

        card1 = (LinearLayout) view.findViewById(R.id.card1);
        card2 = (LinearLayout) view.findViewById(R.id.card2);
        card3 = (LinearLayout) view.findViewById(R.id.card3);
        card4 = (LinearLayout) view.findViewById(R.id.card4);

        // The name shown first comes from stored prefs; getIncidentResponse overwrites it with the
        // server's values.
        if (Prefs.getInstance().getFirstName() != null) {
            userName.setText(Prefs.getInstance().getFirstName() + " " + Prefs.getInstance().getLastName());

        }
        // Whitespace is stripped, then the first three and next three digits are split off with
        // dots, so "123 456 7890" becomes "123.456.7890"; a value whose first six characters after
        // stripping are not all digits, or that has fewer than seven digits, is shown unchanged
        // apart from the spaces.
        ctnText.setText(CtnPrefs.getInstance().getVerifiedCtn().replaceAll("\\s", "").replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1.$2.$3"));

        customProgressDialog = new CustomProgressDialog(mContext);
        customProgressDialog.setCancelable(false);
        // The dialog window is only reachable after construction, and a transparent background
        // leaves just the spinner drawn.
        Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        addCardsToHome();
        ctnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the coordinates captured by the listeners below, so it depends on at least
                // one layout pass having run before the click.
                Utility.showDialogForTab(mContext, point.x, point.y);
            }
        });



        // Runs after every layout pass, not just the first, so the dialog follows the icon through
        // rotation or resize; the listener is never removed.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                ctnInfo.getLocationOnScreen(location);

                ctnInfo.getLeft();
                point = new Point();
                point.x = location[0];
                point.y = location[1];

                // Only an already-visible dialog is moved, so layout changes while it is closed
                // just update point.
                if (Utility.wirelessInfoDialogTab != null && Utility.wirelessInfoDialogTab.isShowing()) {
                    Utility.changePositionOfWirelessInfoDialogTab(mContext, point.x, point.y);
                }
            }
        });
        // Scrolling only records the new position; an open dialog is not moved here, only on the
        // next layout pass.
        view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int[] location = new int[2];
                ctnInfo.getLocationOnScreen(location);
                point = new Point();
                point.x = location[0];
                point.y = location[1];
            }
        });
        // The sync logo re-runs the whole location and incident fetch flow on demand.
        view.findViewById(R.id.sync_logo_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePermission();
            }
        });

        handlePermission();//call for getting location
    }

    private void handlePermission() {
        m_iHomeFragmentInterfaceTab.handleLocationPermission();
    }

    /**
     * Rebuilds all four slots from scratch, so calling it again after a profile update replaces
     * old cards instead of stacking them.
     */
    private void addCardsToHome() {
        try {
            card1.removeAllViews();
            card2.removeAllViews();
            card3.removeAllViews();
            card4.removeAllViews();
            String gputRole = Prefs.getInstance().getUserGroups();
            // Groups are stored as one comma-separated string; a null value throws here, the
            // exception is caught below, and the slots are left empty because they were already
            // cleared.
            String[] groupUser = gputRole.split("\\,");
            // These flags are static on Constants and are rewritten on every rebuild, so other
            // screens see the groups from the latest profile.
            Constants.isPremierUser = Arrays.stream(groupUser).anyMatch("G_FN_PREMIER"::equals);
            Constants.isUtfUser = Arrays.stream(groupUser).anyMatch("G_FN_VOL"::equals);
            // The null check comes after equalsIgnoreCase, which is still fine because
            // equalsIgnoreCase(null) returns false rather than throwing.
            Constants.isStubId=(!"NOT_FOUND".equalsIgnoreCase(Prefs.getInstance().getStubID()) && Prefs.getInstance().getStubID() != null);
            ((DashboardActivityForTab) mContext).manageServicesAndBillingVisibility();
            View card1View;
            View card2View;
            // Basic users get support, local control and incidents in slots 1 to 3 with slot 4
            // left empty; any premier, volunteer or stub-ID user gets manage-services in slot 2,
            // and the other cards move down one slot.
            if (!Constants.isPremierUser && !Constants.isUtfUser && !Constants.isStubId) {
                card1View = ((DashboardActivityForTab) mContext).getLayoutInflater().inflate(R.layout.customer_support_card, card1, true);
                card2View = ((DashboardActivityForTab) mContext).getLayoutInflater().inflate(R.layout.lcp_card, card2, true);
                activeIncidentCard = ((DashboardActivityForTab) mContext).getLayoutInflater().inflate(R.layout.active_incidents_card, card3, true);
            } else {

                card1View = ((DashboardActivityForTab) mContext).getLayoutInflater().inflate(R.layout.customer_support_card, card1, true);
                manageServiceCard = ((DashboardActivityForTab) mContext).getLayoutInflater().inflate(R.layout.manage_services_card, card2, true);
                card2View = ((DashboardActivityForTab) mContext).getLayoutInflater().inflate(R.layout.lcp_card, card3, true);
                activeIncidentCard = ((DashboardActivityForTab) mContext).getLayoutInflater().inflate(R.layout.active_incidents_card, card4, true);
            }

            // Because inflate attached the card to its slot and returned the slot, the click
            // target is found by id inside the slot.
            card1View.findViewById(R.id.card_view_customer_support).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.trackAction("Customer Support landing screen that display various options to contact support.", "incident_dashboard", Boolean.TRUE, mContext, "fnApp_Customer_Support_Launch", "1", "SUCCESS", "Customer Support", "Body", "fnApp Home Pg", "customer_support");
                    Intent callCustomerSupport = new Intent(mContext, CustomerSupportActivityTab.class);
                    startActivity(callCustomerSupport);
                }
            });

            // Mirrors the else branch above, so manageServiceCard is only used when that branch
            // inflated it.
            if (Constants.isPremierUser || Constants.isUtfUser || Constants.isStubId) {
                manageServiceCard.findViewById(R.id.card_view_new_manage_services).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DashboardActivityForTab) mContext).callAccountManagement();
                    }
                });
            }
            card2View.findViewById(R.id.card_view_local_control).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DashboardActivityForTab) mContext).callLCP();
                }
            });
            // Same listener type that enableActiveIncidenceCard reinstalls after
            // disableActiveIncidenceCard clears it.
            activeIncidentCard.findViewById(R.id.card_view_new_uplift_request).setOnClickListener(new ActiveUpliftsOnClickTab(mContext));
            // The count and status fields are re-pointed at the newly inflated views on every
            // rebuild, so later text updates reach the visible card.
            activeUpliftCount = activeIncidentCard.findViewById(R.id.active_uplift_count);
            upliftStatus = activeIncidentCard.findViewById(R.id.uplift_status);
        } catch (NullPointerException nullPointerException) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(nullPointerException));
        } catch (Exception e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void showLoadingBar() {
        customProgressDialog.show();
    }

    @Override
    public void hideLoadingBar() {
        // hide keeps the dialog instance for reuse; the final dismiss happens in onDestroy.
        customProgressDialog.hide();
    }

    @Override
    public void callIncideRequest(String flag) {
        // Api to get incidents.
        incidentPresentor.callIncidentService(flag, CtnPrefs.getInstance().getVerifiedCtn().replaceAll("\\s", ""), Prefs.getInstance().getCurrentLat(), Prefs.getInstance().getCurrentLng(), "true");
    }

    /**
     * Clears the no-location notice and re-enables the card before requesting, so a success after
     * an earlier failure restores the normal state.
     */
    public void callIncidentRequest() {//to  handler callback for location success
        noLocationMsg.setVisibility(View.GONE);
        enableActiveIncidenceCard();
        callIncideRequest(Prefs.getInstance().getIncidentId());
    }

    @Override
    public void callUpliftRequest(int position) {

    }

    /**
     * A response counts as success when error_description is absent; "202" triggers a logout; any
     * other error_description is ignored.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void getIncidentResponse(String response) {
        // Success response to get active incidents.
        Prefs.getInstance().setPushIndicatror(false);
        Prefs.getInstance().setDeleteIncidentId("false");
        // Gson returns null for a null or empty body, and the obj check then skips all handling.
        com.att.firstnet.firstnetassist.model.Incident.response.Incidentresponse obj = new Gson().fromJson(response, com.att.firstnet.firstnetassist.model.Incident.response.Incidentresponse.class);
        if (obj != null) {
            if (obj.getError_description() == null) {
                ctnView.setVisibility(View.VISIBLE);
                ctnStatus.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
                // The profile is saved before addCardsToHome runs, so the rebuild reads the user
                // groups and stub ID just returned.
                Prefs.getInstance().setUserId(obj.getUser().getUserID());
                Prefs.getInstance().setFirstName(obj.getUser().getFirstName());
                Prefs.getInstance().setLastName(obj.getUser().getLastName());
                Prefs.getInstance().setContactEmail(obj.getUser().getContactEmail());
                Prefs.getInstance().setDisplayUserId(obj.getUser().getDisplayUserID());
                Prefs.getInstance().setUserGroups(obj.getUser().getUserGroups());
                Prefs.getInstance().setStubID(obj.getUser().getStubID());
                userName.setText(Prefs.getInstance().getFirstName() + " " + Prefs.getInstance().getLastName());
                ((DashboardActivityForTab) mContext).updateUserName(Prefs.getInstance().getFirstName());
                addCardsToHome();
                // A failed number-status lookup hides the number row, shows the error text and
                // greys out the incidents card; the early return also skips the analytics call at
                // the end.
                if (!"SUCCESS".equalsIgnoreCase(obj.getResult().getCtnStatusBeanStatus())) {//Show error: if Ctn Status Bean status is not success
                    errorMessage.setVisibility(View.VISIBLE);
                    ctnView.setVisibility(View.GONE);
                    ctnStatus.setVisibility(View.GONE);
                    disableActiveIncidenceCard();
                    return;
                } else {
                    if ("SUCCESS".equalsIgnoreCase(obj.getResult().getCtnStatusBeanStatus())) {
                        String status = Utility.checkIsNull(obj.getResult().getCtnStatusBean().getCtnStatus());
                        showCtnStatus(status, obj);
                        // The count shown comes from the incident list bean, while the content
                        // description uses the size of the number-status incident list; for
                        // example, 3 listed incidents and 1 status incident give a count of "3"
                        // and a description ending in "1".
                        if (obj.getResult().getCtnStatusBean().getIncidents() != null && obj.getResult().getCtnStatusBean().getIncidents().size() > 0)
                        {
                            if ("SUCCESS".equalsIgnoreCase(obj.getResult().getIncidentListBeanStatus())) {
                                List<ListBeanIncidents> incArray = obj.getResult().getIncidentListBean().getIncidents();
                                activeUpliftCount.setText("" + incArray.size());
                                activeIncidentCard.setContentDescription(getResources().getString(R.string.active_uplifts_card) + obj.getResult().getCtnStatusBean().getIncidents().size());
                            }

                            // Only the first status incident decides the text: if the number is
                            // not yet uplifted and that request is "imapproved", it is shown as
                            // pending approval and the method returns before the analytics call.
                            if (!"uplifted".equalsIgnoreCase(obj.getResult().getCtnStatusBean().getCtnStatus()) && obj.getResult().getCtnStatusBean().getIncidents().get(0).getRequestStatus().equalsIgnoreCase("imapproved")) {
                                status = "pending approval";
                                showUpliftStatus(status, obj);
                                return;
                            } else {
                                // Reached when the number is uplifted or the first request is not
                                // "imapproved", so the "imapproved" case in showUpliftStatus is
                                // only hit for uplifted numbers.
                                status = obj.getResult().getCtnStatusBean().getIncidents().get(0).getRequestStatus();
                                showUpliftStatus(status.toLowerCase(), obj);
                            }

                        } else {
                            if ("SUCCESS".equalsIgnoreCase(obj.getResult().getIncidentListBeanStatus())) {
                                List<ListBeanIncidents> incArray = obj.getResult().getIncidentListBean().getIncidents();
                                activeUpliftCount.setText("" + incArray.size());
                            }
                        }
                    }
                }
                Utility.trackActionAfterApiResponse("Incident Dashboard Load Incident List Callback", "incident_dashboard", Boolean.TRUE, mContext, "fnApp_Incident_Dashboard_Load_IncidentList", "1", "SUCCESS", "Load IncidentList", "Body", "fnApp Incident Dashboard Pg", "ctn_feedback_load", "Success_Admit");

            } else if (obj.getError_description().equalsIgnoreCase("202")) {
                LogUtils.errorLog(TAG, "accessToken not valid");
                Prefs.getInstance().clearChatData();
                Prefs.getInstance().clear();
                AuthManager.getInstance().logout();
                Prefs.getInstance().clearCookie();
                mContext.startActivity(new Intent(mContext, LogoutIntrestitialActivity.class));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showUpliftStatus(String status, Incidentresponse incResponse) {
        // Callers already pass lowercase text, and lowering again keeps the switch
        // case-insensitive for any other caller.
        String lowStatus = status.toLowerCase();
        // Runs after showCtnStatus, so any text it sets replaces the uplift message chosen there.
        switch (lowStatus) {
            case "imapproved":
                try {
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_success_msg));
                } catch (Resources.NotFoundException e) {
                    LogUtils.errorLog(TAG, Log.getStackTraceString(e));
                }

                break;
            case "pending approval":
                upliftStatus.setText(mContext.getResources().getString(R.string.incident_status_uplift_new));
                upliftStatus.setTextColor(mContext.getResources().getColor(R.color.blue));
                break;
            case "denied":
                // Both branches set the same message, so a denied request always shows the generic
                // uplift text.
                if (incResponse.getResult().getIncidentListBean() != null && !incResponse.getResult().getIncidentListBean().getIncidents().isEmpty()) {
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                } else {
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                }
                break;
            default:
                upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void showCtnStatus(String status, Incidentresponse incResponse) {

        String lowStatus = status.toLowerCase();
        LogUtils.errorLog("STATUS : ", lowStatus);
        // Unrecognized statuses fall to the default branch and are shown as eligible in green.
        switch (lowStatus) {
            case "eligible":
                ctnStatus.setText("Eligible for uplift");
                ctnStatus.setTextColor(mContext.getResources().getColor(R.color.green));
                if (incResponse.getResult().getIncidentListBean() != null && !incResponse.getResult().getIncidentListBean().getIncidents().isEmpty()) {
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                } else {
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                }
                break;

            case "not eligible":
                ctnStatus.setText("Not eligible for uplift");
                ctnStatus.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
                // For "not eligible" the uplift text changes only when more than one incident is
                // listed; with zero or one, whatever text was there before stays.
                if (incResponse.getResult().getIncidentListBean() != null && !incResponse.getResult().getIncidentListBean().getIncidents().isEmpty()) {
                    List<ListBeanIncidents> incArray = incResponse.getResult().getIncidentListBean().getIncidents();
                    if (incArray.size() > 1) {
                        upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                    }
                }
                break;
            case "uplifted":
                ctnStatus.setText("Uplift Successful");
                ctnStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_success_msg));
                break;

            case "error":
                ctnStatus.setText("Error");
                ctnStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                if (incResponse.getResult().getIncidentListBean() != null && !incResponse.getResult().getIncidentListBean().getIncidents().isEmpty()) {
                    List<ListBeanIncidents> incArray = incResponse.getResult().getIncidentListBean().getIncidents();
                    if (incArray.size() > 1) {
                        upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                    }
                } else {
                    return;
                }
                break;

            case "unknown":
                // An unknown status hides the number row entirely rather than showing a label.
                ctnView.setVisibility(View.GONE);
                ctnStatus.setVisibility(View.GONE);
                if (incResponse.getResult().getIncidentListBean() != null && !incResponse.getResult().getIncidentListBean().getIncidents().isEmpty()) {
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                } else {
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                }

                break;
            default:
                ctnStatus.setText("Eligible for uplift");
                ctnStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        }
    }


    /**
     * The errorMessage parameter shadows the TextView field of the same name, so inside this
     * method it is always the String.
     */
    @Override
    public void getIncidentErrorResponse(String errorMessage, int errorCode) {

        // When offline, only a fixed message is shown; no analytics fire, and even a 401 does not
        // log the user out.
        if (CheckInternetConnection.isInternetAvailable(mContext)) {
            Utility.showAlertDialogMessage(mContext, "Error", errorMessage);
            Utility.trackActionAfterApiResponse("Incident Dashboard Load Incident List Callback", "incident_dashboard", Boolean.TRUE, mContext, "fnApp_Incident_Dashboard_Load_IncidentList", "0", "ERROR", "Load IncidentList", "Body", "fnApp Incident Dashboard Pg", "ctn_feedback_load", "Failure_BusinessRule");
            Utility.trackActionAfterApiResponse("Page Alert Display for Error Message", "incident_dashboard", Boolean.TRUE, FNApp.get(), "Page_Alert_Display", "0", "ERROR", "Load IncidentList", "Body", "fnApp Incident Dashboard Pg", "ctn_feedback_load", "Failure_BusinessRule");
            // A 401 or a blank message is treated as an invalid session and ends in the same
            // cleanup as the "202" case, with CLEAR_TOP on the logout intent.
            if (errorCode == 401 || errorMessage == null || errorMessage.equals("")) {
                LogUtils.errorLog(TAG, "accessToken not valid ");
                Prefs.getInstance().clearChatData();
                Prefs.getInstance().clear();
                AuthManager.getInstance().logout();
                Prefs.getInstance().clearCookie();
                Intent intent = new Intent(mContext, LogoutIntrestitialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            Utility.showAlertDialogMessage(mContext, "Error", "The internet connection appears to be offline.");
        }

    }

    @Override
    public void getUpliftResponse(String response) {
    }

    @Override
    public void getUpliftErrorResponse(String errorMessage, int errorCode) {
    }

    @Override
    public void setAgencyError(String s) {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only here, so hideLoadingBar can be called freely during the
        // fragment's life.
        customProgressDialog.dismiss();
    }

    public void onLocationFailed() {//to  handler callback for location failure
        noLocationMsg.setVisibility(View.VISIBLE);
        disableActiveIncidenceCard();

    }

    /**
     * If addCardsToHome has not yet set activeIncidentCard, the NullPointerException is logged and
     * nothing changes, which is why onRequestPermissionsResult retries with a delay.
     */
    public void disableActiveIncidenceCard() {//to disable the incidence card if location failed
        try {

            activeIncidentCard.setAlpha(0.5f);//for disable
            activeIncidentCard.setFocusable(false);
            activeIncidentCard.setClickable(false);
            // This clears the card root's listener and the inner uplift view's listener set in
            // addCardsToHome.
            activeIncidentCard.setOnClickListener(null);
            activeIncidentCard.findViewById(R.id.card_view_new_uplift_request).setOnClickListener(null);
            activeIncidentCard.setContentDescription(mContext.getString(R.string.disable_Active_Incidence));
        } catch (NullPointerException e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));

        } catch (Exception e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Unlike disable, this only catches NullPointerException, so it also expects
     * activeIncidentCard to be set first.
     */
    public void enableActiveIncidenceCard() {//to enable the incidence card on location success

        try {

            // The inner uplift view's click listener is restored here; the card is also re-enabled
            // by alpha, focus and clickability.
            activeIncidentCard.findViewById(R.id.card_view_new_uplift_request).setOnClickListener(new ActiveUpliftsOnClickTab(mContext));
            activeIncidentCard.setAlpha(1.0f);
            activeIncidentCard.setFocusable(true);
            activeIncidentCard.setClickable(true);
        } catch (NullPointerException e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));

        }
    }

    /**
     * Incidents are still requested, with whatever coordinates are stored (blank when the caller
     * cleared them), but the card is disabled so the list cannot be opened.
     */
    public void showNoLocationMsg() {//to show no location failure message at home page
        noLocationMsg.setVisibility(View.VISIBLE);
        callIncideRequest(Prefs.getInstance().getIncidentId());
        disableActiveIncidenceCard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == Constants.REQUEST_PERMISSION_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                GPSTracker mGPSTracker = new GPSTracker(mContext);
                // Permission alone is not enough: if GPSTracker reports no location, coordinates
                // are blanked and the no-location path runs.
                if (mGPSTracker.canGetLocation()) {
                    callIncidentRequest();
                } else {
                    Prefs.getInstance().setCurrentLat("");
                    Prefs.getInstance().setCurrentLng("");
                    showNoLocationMsg();

                }

            } else {
                // Coordinates are cleared on every denial, so a later request never reuses an old
                // position.
                Prefs.getInstance().setCurrentLat("");
                Prefs.getInstance().setCurrentLng("");
                if (permissions.length > 0) {
                    String permission = permissions[0];
                    // A rationale can still be shown after a plain denial, so only the notice and
                    // the disabled card are shown and no request is made; when the user chose
                    // never to ask again, the else branch runs.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Objects.requireNonNull(getActivity()), permission)) {
                        LogUtils.errorLog("denied", "denied " + permission);
                        onLocationFailed();

                    } else {
                        LogUtils.errorLog("set to never ask again", "againnn " + permission);
                        // This enables the card and requests incidents; the onLocationFailed that
                        // follows disables it again and re-shows the notice, so the request goes
                        // out while the card stays greyed.
                        callIncidentRequest();
                        FNApp.getInstance().setLocationEnabledAdQ(false);

                        //Dont Ask Again

                        if (activeIncidentCard == null) {// card not inflated yet: retry after a delay
                            // The card may not exist yet; the code waits one SPLASH_TIME_OUT,
                            // checks again, and if it is still missing waits once more and then
                            // calls onLocationFailed anyway.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activeIncidentCard != null) {
                                        onLocationFailed();
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onLocationFailed();
                                            }
                                        }, Constants.SPLASH_TIME_OUT);
                                    }
                                }
                            }, Constants.SPLASH_TIME_OUT);
                        } else {
                            onLocationFailed();
                        }

                    }
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.trackState("fnApp Home Pg", "incident_dashboard", mContext, true);
        LogUtils.errorLog(TAG, " :onActivityResumed..");
        // Another screen sets this shared flag to ask for a refresh; it is consumed once here so
        // returning to the tab fetches again only when requested.
        if (Utility.isApiCall) {
            handlePermission();
            Utility.isApiCall = false;
        }

    }

    public void updateFocusForTallback() {
        // Builds the runnable that sends the accessibility event to the sync logo after the delay
        // below.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Guards against the fragment's view being destroyed during the delay, since the
                // runnable still holds the fragment.
                if (getView() == null) {
                    return;
                }
                ((ImageView) view.findViewById(R.id.sync_logo_top)).sendAccessibilityEvent(8);
            }
        };
        // The focus event is sent after 3 seconds on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(runnable,
                TimeUnit.SECONDS.toMillis(3));
    }

    /**
     * Opens the list of nearby incidents from the active uplifts card.
     */
    class ActiveUpliftsOnClickTab implements View.OnClickListener {
        /**
         * The context given at construction, used to start the incident list screen on each click.
         */
        private final Context context;

        ActiveUpliftsOnClickTab(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Each click starts a new incident list activity from the stored context, with no
            // extra data attached.
            context.startActivity(new Intent(context, IncidentListActivityTab.class));
        }
    }
}
