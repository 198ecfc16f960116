/*
 * Builds the home dashboard: it shows the user's name and formatted CTN, wires the support,
 * control, billing, info and refresh cards, and loads the user's incident and uplift status.
 * onAttach must run first, because it stores the context and host callback that every later step
 * uses. onCreateView then calls inflateView, which binds the views and calls handlePermission;
 * that hands location permission to the host. The permission result leads to callIncidentRequest
 * or to one of the no-location paths, and each of these sends the request through the presenter.
 * As the IncidentView, the fragment gets the outcome in getIncidentResponse or
 * getIncidentErrorResponse, which write the user profile to the Prefs singleton and drive
 * showCtnStatus and showUpliftStatus; the static Utility.isApiCall flag lets onResume repeat the
 * load.
 */
package com.att.firstnet.firstnetassist.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.activity.CustomerSupportActivity;
import com.att.firstnet.firstnetassist.activity.DashboardActivity;
import com.att.firstnet.firstnetassist.activity.IncidentListActivity;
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

import auth.sdk.AuthManager;

/**
 * Implements IncidentView so the presenter built in inflateView can report loading state, results
 * and errors back to this screen.
 */
public class HomeFragment extends Fragment implements IncidentView {
    private static final String TAG = HomeFragment.class.getName();
    private CustomProgressDialog customProgressDialog;
    private TextView userName, errorMessage, upliftStatus, activeUpliftCountPort, ctnStatus, noLocationMsg;
    private ImageView imageViewUpliftRequest, ctnInfo;
    private CardView activeUpliftsCard, manageBillingAndServicesCard;
    private RelativeLayout incidentStatusRel;
    private IncidentPresentor incidentPresentor;
    private Context mContext;
    private View ctnView;
    /**
     * Screen position of the ctnInfo icon, used as the anchor for the wireless info dialog; it
     * stays null until the first global layout callback fills it.
     */
    private Point point;
    /**
     * Set in onAttach by casting the host, so attaching to an activity that does not implement
     * iHomeFragmentInterface throws ClassCastException.
     */
    private iHomeFragmentInterface m_iHomeFragmentInterface;

    /**
     * Callback through which the fragment leaves the location permission check to its host
     * activity.
     */
    public interface iHomeFragmentInterface {
        void handleLocationPermission();
    }

    /**
     * Clears the shared isApiCall flag before asking the host, so a pending onResume does not
     * start a second load on top of this one.
     */
    private void handlePermission() {
        Utility.isApiCall = false;
        m_iHomeFragmentInterface.handleLocationPermission();
    }

    @SuppressLint("SetTextI18n")
    private void inflateView(View view) {
        // The presenter gets this fragment as its view, so its results arrive in the IncidentView
        // callbacks below.
        incidentPresentor = new IncidentPresentorImpl(this);
        TextView ctn = view.findViewById(R.id.ctn);
        ctnInfo = view.findViewById(R.id.ctn_info);
        userName = view.findViewById(R.id.app_user_name);
        ctnStatus = view.findViewById(R.id.ctn_status);
        upliftStatus = view.findViewById(R.id.uplift_status);
        activeUpliftCountPort = view.findViewById(R.id.active_uplift_count_port);
        noLocationMsg = view.findViewById(R.id.msg_no_location);
        errorMessage = view.findViewById(R.id.error_msg);
        ctnView = (View) view.findViewById(R.id.ctnView);
        manageBillingAndServicesCard = view.findViewById(R.id.card_manage_services_billing);
        CardView cardViewLocalControl = view.findViewById(R.id.card_view_local_control);
        activeUpliftsCard = view.findViewById(R.id.card_view_active_uplifts);
        incidentStatusRel = view.findViewById(R.id.rl_uplift);
        // Built from mContext, so this method only works after onAttach has run.
        customProgressDialog = new CustomProgressDialog(mContext);
        customProgressDialog.setCancelable(false);
        // Throws NullPointerException if the dialog has no window; otherwise it makes the area
        // around the spinner transparent.
        Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        userName.setText(Prefs.getInstance().getFirstName() + " " + Prefs.getInstance().getLastName());
        // Spaces are removed and the first 3+3+rest digits are split with dots, e.g. "012 345
        // 6789" becomes "0123456789" and then "012.345.6789".
        ctn.setText(CtnPrefs.getInstance().getVerifiedCtn().replaceAll("\\s", "")
                .replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1.$2.$3"));
        // For the spoken description spaces become dots instead, e.g. "012 345 6789" gives
        // "012.345.6789", which the digit pattern no longer matches, so it is left as is; an
        // unspaced "0123456789" still becomes "012.345.6789".
        ctn.setContentDescription(CtnPrefs.getInstance().getVerifiedCtn().replaceAll("\\s", ".")
                .replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1.$2.$3"));
        // Uses the user groups already in Prefs so the billing card is right before any network
        // answer; getIncidentResponse runs it again with fresh groups.
        addCardsToHome();
        view.findViewById(R.id.card_view_customer_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.trackAction("Customer Support landing screen that display various options to contact support.", "incident_dashboard", true, mContext, "fnApp_Customer_Support_Launch", "1", "SUCCESS", "Customer Support", "Body", "fnApp Home Pg", "customer_support");
                Intent intent = new Intent(mContext, CustomerSupportActivity.class);
                startActivity(intent);
            }
        });

        // Both this card and the billing card cast mContext to DashboardActivity, so the host must
        // be that activity.
        cardViewLocalControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity) mContext).callLCP();
            }
        });
        manageBillingAndServicesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.trackAction("Customer Support landing screen that display various options to contact support.", "incident_dashboard", true, mContext, "fnApp_Customer_Support_Launch", "1", "SUCCESS", "Customer Support", "Body", "fnApp Home Pg", "customer_support");
                DashboardActivity dashboardActivity = (DashboardActivity) mContext;
                dashboardActivity.callAccountManagement();
            }
        });
        ctnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the icon position last recorded by the layout or scroll listener below.
                Utility.showDialog(mContext, point.x, point.y);
            }
        });
        // Fires on every layout pass; it records the icon position again and, if the info dialog
        // is open, moves it so it stays next to the icon.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                ctnInfo.getLocationOnScreen(location);
                point = new Point();
                point.x = location[0];
                point.y = location[1];
                if (Utility.wirelessInfoDialog != null && Utility.wirelessInfoDialog.isShowing()) {
                    Utility.changePositionOfWirelessInfoDialog(mContext, point.x, point.y);
                }
            }
        });
        // On scroll only the stored position is refreshed; an open dialog is not moved here, but
        // the next click or layout pass uses the new point.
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
        view.findViewById(R.id.sync_logo_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.trackAction("Incident Dashboard Refresh Button Click", "incident_dashboard", true, mContext, "fnApp_Uplift_Requests_Refresh_Submit", "1", "SUCCESS", "Refresh", "Body", "fnApp Home Pg", "incident_dashboard_refresh");
                // Refresh goes through the same permission path as the first load, so the new
                // request uses the current location state.
                handlePermission();
            }
        });
        // Starts the first load as soon as the view is built.
        handlePermission();
    }

    @SuppressLint("SetTextI18n")
    private void showCtnStatus(String ctnStatusBeanList, Incidentresponse ctntValue) {
        // Resets the colour first because an earlier showUpliftStatus call may have left it blue.
        upliftStatus.setTextColor(mContext.getResources().getColor(R.color.subtitle_color));
        switch (ctnStatusBeanList.toLowerCase()) {
            case "unknown":
                ctnView.setVisibility(View.GONE);
                ctnStatus.setVisibility(View.GONE);
                if (ctntValue.getResult().getIncidentListBean() != null && !ctntValue.getResult().getIncidentListBean().getIncidents().isEmpty())
                    upliftStatus.setText(ctntValue.getResult().getIncidentListBean().getIncidents().size() == 1 ? mContext.getResources().getString(R.string.active_uplift_msg) : mContext.getResources().getString(R.string.active_uplift_msg));
                else
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                break;
            case "eligible":
                ctnView.setVisibility(View.VISIBLE);
                ctnStatus.setVisibility(View.VISIBLE);
                ctnStatus.setText("Eligible for uplift");
                ctnStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                if (ctntValue.getResult().getIncidentListBean() != null && !ctntValue.getResult().getIncidentListBean().getIncidents().isEmpty())
                  upliftStatus.setText(ctntValue.getResult().getIncidentListBean().getIncidents().size() == 1 ? mContext.getResources().getString(R.string.active_uplift_msg) : mContext.getResources().getString(R.string.active_uplift_msg));
                else
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                break;
            case "not eligible":
                ctnView.setVisibility(View.VISIBLE);
                ctnStatus.setVisibility(View.VISIBLE);
                ctnStatus.setText("Not eligible for uplift");
                ctnStatus.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
                if (ctntValue.getResult().getIncidentListBean() != null && !ctntValue.getResult().getIncidentListBean().getIncidents().isEmpty() && ctntValue.getResult().getIncidentListBean().getIncidents().size() > 1) {
                    try {
                        upliftStatus.setText(ctntValue.getResult().getIncidentListBean().getIncidents().size() == 1 ? Objects.requireNonNull(mContext).getResources().getString(R.string.active_uplift_msg) : Objects.requireNonNull(mContext).getResources().getString(R.string.active_uplift_msg));
                    } catch (Resources.NotFoundException e) {
                        LogUtils.errorLog(TAG, e.getLocalizedMessage());
                    }
                } else
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                break;
            // An uplifted CTN always shows the success message, whatever the incident list holds.
            case "uplifted":
                ctnView.setVisibility(View.VISIBLE);
                ctnStatus.setVisibility(View.VISIBLE);
                ctnStatus.setText("Uplift Successful");
                ctnStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_success_msg));
                break;
            case "error":
                ctnView.setVisibility(View.VISIBLE);
                ctnStatus.setVisibility(View.VISIBLE);
                ctnStatus.setText("Error");
                ctnStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                if (ctntValue.getResult().getIncidentListBean() != null && !ctntValue.getResult().getIncidentListBean().getIncidents().isEmpty() && ctntValue.getResult().getIncidentListBean().getIncidents().size() > 1)
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                // Dims the uplift row and removes its click handler so the card cannot open the
                // incident list while the status is in error.
                incidentStatusRel.setAlpha(0.5F);
                activeUpliftsCard.setFocusable(false);
                activeUpliftsCard.setClickable(false);
                activeUpliftsCard.setOnClickListener(null);
                activeUpliftsCard.setContentDescription(mContext.getString(R.string.disable_Active_Incidence));
                break;
            default:
                ctnView.setVisibility(View.VISIBLE);
                ctnStatus.setVisibility(View.VISIBLE);
                ctnStatus.setText("Eligible for uplift");
                ctnStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void showUpliftStatus(String approvalStatus, Incidentresponse ins) {
        switch (approvalStatus.toLowerCase()) {
            case "pending approval":
                upliftStatus.setText(mContext.getResources().getString(R.string.incident_status_uplift_new));
                upliftStatus.setTextColor(mContext.getResources().getColor(R.color.blue));
                break;
            case "imapproved":
                try {
                    Objects.requireNonNull(upliftStatus).setTextColor(mContext.getResources().getColor(R.color.subtitle_color));
                    upliftStatus.setText(Objects.requireNonNull(mContext).getResources().getString(R.string.active_uplift_success_msg));
                } catch (Resources.NotFoundException e) {
                    LogUtils.errorLog(TAG, Log.getStackTraceString(e));
                }
                break;
            case "denied":
                // Denied and unknown statuses both set the subtitle colour back, undoing the blue
                // from an earlier pending state.
                Objects.requireNonNull(upliftStatus).setTextColor(mContext.getResources().getColor(R.color.subtitle_color));
                if (ins.getResult().getIncidentListBean() != null && !ins.getResult().getIncidentListBean().getIncidents().isEmpty())
                  upliftStatus.setText(ins.getResult().getIncidentListBean().getIncidents().size() == 1 ? mContext.getResources().getString(R.string.active_uplift_msg) : mContext.getResources().getString(R.string.active_uplift_msg));
                else
                    upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                break;
            default:
                Objects.requireNonNull(upliftStatus).setTextColor(mContext.getResources().getColor(R.color.subtitle_color));
                upliftStatus.setText(mContext.getResources().getString(R.string.active_uplift_msg));
                break;
        }
    }

    @Override
    public void getUpliftResponse(String mResponseBody) {
    }

    @Override
    public void getIncidentResponse(String mResponseBody) {
        // These flags are cleared before parsing, so they are reset even when the body turns out
        // to be empty or an error.
        Prefs.getInstance().setPushIndicatror(false);
        Prefs.getInstance().setDeleteIncidentId("false");
        // Gson returns null for an empty body, which skips all handling below; malformed JSON
        // throws JsonSyntaxException, which is not caught here.
        Incidentresponse mIncidentResponse = new Gson().fromJson(mResponseBody, Incidentresponse.class);
        if (mIncidentResponse != null) {
            // A null error_description is the success case; otherwise only the "202" value below
            // is acted on.
            if (mIncidentResponse.getError_description() == null) {
                // If the user object is missing, the NullPointerException is logged and the rest
                // of the profile copy and card update is skipped, but status handling continues.
                try {
                    Prefs.getInstance().setUserId(mIncidentResponse.getUser().getUserID());
                    Prefs.getInstance().setFirstName(mIncidentResponse.getUser().getFirstName());
                    Prefs.getInstance().setLastName(mIncidentResponse.getUser().getLastName());
                    Prefs.getInstance().setContactEmail(mIncidentResponse.getUser().getContactEmail());
                    Prefs.getInstance().setDisplayUserId(mIncidentResponse.getUser().getDisplayUserID());
                    Prefs.getInstance().setUserGroups(mIncidentResponse.getUser().getUserGroups());
                    Prefs.getInstance().setStubID((mIncidentResponse.getUser().getStubID()));
                    addCardsToHome();
                    userName.setText(Prefs.getInstance().getFirstName() + " " + Prefs.getInstance().getLastName());
                } catch (NullPointerException e) {
                    LogUtils.errorLog(TAG, Log.getStackTraceString(e));
                }
                if (Objects.requireNonNull(Prefs.getInstance()).getFirstName() != null)
                    ((DashboardActivity) mContext).updateUserName(Prefs.getInstance().getFirstName());
                // Any status other than SUCCESS, including null, shows the error text, hides the
                // CTN row and disables the active uplifts card.
                if (!"SUCCESS".equalsIgnoreCase(mIncidentResponse.getResult().getCtnStatusBeanStatus())) {
                    errorMessage.setVisibility(View.VISIBLE);
                    ctnView.setVisibility(View.GONE);
                    ctnStatus.setVisibility(View.GONE);
                    incidentStatusRel.setAlpha(0.5F);
                    activeUpliftsCard.setFocusable(false);
                    activeUpliftsCard.setClickable(false);
                    activeUpliftsCard.setOnClickListener(null);
                    activeUpliftsCard.setContentDescription(mContext.getString(R.string.disable_Active_Incidence));
                } else {
                    // A good answer hides the error text an earlier failed one showed.
                    errorMessage.setVisibility(View.GONE);
                    if ("SUCCESS".equalsIgnoreCase(mIncidentResponse.getResult().getCtnStatusBeanStatus())) {
                        showCtnStatus(Utility.checkIsNull(mIncidentResponse.getResult().getCtnStatusBean().getCtnStatus()), mIncidentResponse);
                        // With incidents on the CTN bean, the count comes from the incident list
                        // and the uplift text from the first CTN incident; without them only the
                        // count is shown.
                        if (mIncidentResponse.getResult().getCtnStatusBean().getIncidents() != null && mIncidentResponse.getResult().getCtnStatusBean().getIncidents().size() > 0) {
                            if ("SUCCESS".equalsIgnoreCase(mIncidentResponse.getResult().getIncidentListBeanStatus())) {
                                List<ListBeanIncidents> activeUpliftsListValue = mIncidentResponse.getResult().getIncidentListBean().getIncidents();
                                // For 3 listed incidents this shows "3" and the description
                                // "3uplift requests"; for an uplifted CTN the description then
                                // uses the CTN bean's incident count instead.
                                activeUpliftCountPort.setText(activeUpliftsListValue.size() + "");
                                activeUpliftCountPort.setContentDescription(activeUpliftsListValue.size() + "uplift requests");
                                if ("uplifted".equalsIgnoreCase(mIncidentResponse.getResult().getCtnStatusBean().getCtnStatus())) {
                                    activeUpliftCountPort.setContentDescription(mIncidentResponse.getResult().getCtnStatusBean().getIncidents().size() + "uplift requests");
                                    activeUpliftsCard.setContentDescription(getResources().getString(R.string.active_uplifts_card) + (mIncidentResponse.getResult().getCtnStatusBean().getIncidents().size()));
                                }
                            }

                            // An "imapproved" request on a CTN that is not yet uplifted is shown
                            // as pending approval, e.g. "eligible" with "imapproved" gives the
                            // blue pending text, while "uplifted" with "imapproved" gives the
                            // success message.
                            if (!"uplifted".equalsIgnoreCase(mIncidentResponse.getResult().getCtnStatusBean().getCtnStatus()) && mIncidentResponse.getResult().getCtnStatusBean().getIncidents().get(0).getRequestStatus().equalsIgnoreCase("imapproved")) {
                                showUpliftStatus("pending approval".toLowerCase(), mIncidentResponse);
                            } else {
                                showUpliftStatus(mIncidentResponse.getResult().getCtnStatusBean().getIncidents().get(0).getRequestStatus().toLowerCase(), mIncidentResponse);
                            }
                        } else if ("SUCCESS".equalsIgnoreCase(mIncidentResponse.getResult().getIncidentListBeanStatus())) {
                            if ("SUCCESS".equalsIgnoreCase(mIncidentResponse.getResult().getIncidentListBeanStatus())) {
                                List<ListBeanIncidents> activeUpliftsListValue = mIncidentResponse.getResult().getIncidentListBean().getIncidents();
                                activeUpliftCountPort.setText(activeUpliftsListValue.size() + "");
                                activeUpliftCountPort.setContentDescription(activeUpliftsListValue.size() + "uplift requests");
                            }
                        }
                    }
                    // The success event is tracked only on the SUCCESS path, not when the status
                    // check failed.
                    Utility.trackActionAfterApiResponse("Incident Dashboard Load Incident List Callback", "incident_dashboard", true, mContext, "fnApp_Incident_Dashboard_Load_IncidentList", "1", "SUCCESS", "Load IncidentList", "Body", "fnApp Incident Dashboard Pg", "ctn_feedback_load", "Success_Admit");
                }
            } else {
                // "202" is treated as an invalid access token: local data is cleared, the auth SDK
                // logs out and the logout screen opens; other error descriptions are ignored here.
                if (mIncidentResponse.getError_description().equalsIgnoreCase("202")) {
                    LogUtils.errorLog(TAG, "accessToken not valid");
                    Prefs.getInstance().clearChatData();
                    Prefs.getInstance().clear();
                    AuthManager.getInstance().logout();
                    Prefs.getInstance().clearCookie();
                    Intent intent = new Intent(mContext, LogoutIntrestitialActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void getUpliftErrorResponse(String status, int updateStatus) {
    }

    @Override
    public void getIncidentErrorResponse(String status, int incidentStatus) {
        // The server message is shown only when the device is online; offline, a fixed offline
        // message replaces it and nothing is tracked.
        String resultStatus = status;
        if (CheckInternetConnection.isInternetAvailable(mContext)) {
            Utility.showAlertDialogMessage(mContext, "Error", resultStatus);
            Utility.trackActionAfterApiResponse("Incident Dashboard Load Incident List Callback", "incident_dashboard", true, mContext, "fnApp_Incident_Dashboard_Load_IncidentList", "0", "ERROR", "Load IncidentList", "Body", "fnApp Incident Dashboard Pg", "ctn_feedback_load", "Failure_BusinessRule");
            Utility.trackActionAfterApiResponse("Page Alert Display for Error Message", "incident_dashboard", true, FNApp.get(), "Page_Alert_Display", "0", "ERROR", "Load IncidentList", "Body", "fnApp Incident Dashboard Pg", "ctn_feedback_load", "Failure_BusinessRule");
            // A 401 code or a null or empty message forces the same logout as the "202" case;
            // CLEAR_TOP removes any instance of the logout screen's activity stacked above it.
            if (incidentStatus == 401 || resultStatus == null || resultStatus.equals("")) {
                LogUtils.errorLog(TAG, "accessToken not valid");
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
    public void callIncideRequest(String incidentId) {
        // Sends the stored incident id, the CTN with spaces removed and the stored coordinates,
        // which the no-location paths set to empty strings.
        incidentPresentor.callIncidentService(incidentId, CtnPrefs.getInstance().getVerifiedCtn().replaceAll("\\s", ""), Prefs.getInstance().getCurrentLat(), Prefs.getInstance().getCurrentLng(), "true");
    }

    /**
     * Re-enables the active uplifts card before requesting, which undoes onLocationFailed or
     * showNoLocationMsg; each call attaches a new listener.
     */
    public void callIncidentRequest() {
        noLocationMsg.setVisibility(View.GONE);
        incidentStatusRel.setAlpha(1.0F);
        activeUpliftsCard.setFocusable(true);
        activeUpliftsCard.setClickable(true);
        activeUpliftsCard.setOnClickListener(new ActiveUpliftsOnClick(mContext));
        callIncideRequest(Prefs.getInstance().getIncidentId());
    }

    /**
     * Only disables the card and shows the no-location message; unlike showNoLocationMsg it sends
     * no request.
     */
    public void onLocationFailed() {
        noLocationMsg.setVisibility(View.VISIBLE);
        incidentStatusRel.setAlpha(0.5F);
        activeUpliftsCard.setFocusable(false);
        activeUpliftsCard.setClickable(false);
        activeUpliftsCard.setOnClickListener(null);
        activeUpliftsCard.setContentDescription(mContext.getString(R.string.disable_Active_Incidence));
    }

    @Override
    public void callUpliftRequest(int requestIncidentId) {
    }

    public void addCardsToHome() {
        try {
            // Groups are comma-separated and matched exactly, e.g. "G_FN_VOL,G_X" sets isUtfUser,
            // but " G_FN_PREMIER" with a leading space does not match. Null groups raise
            // NullPointerException, which is caught and leaves the flags and the card unchanged.
            String[] userGroupList = Objects.requireNonNull(Prefs.getInstance()).getUserGroups().split("\\,");
            Constants.isPremierUser = Arrays.stream(userGroupList).anyMatch("G_FN_PREMIER"::equals);
            Constants.isUtfUser = Arrays.stream(userGroupList).anyMatch("G_FN_VOL"::equals);
            // A null stub id gives false: "NOT_FOUND".equalsIgnoreCase(null) is false, so the
            // first test passes, but the null check then fails.
            Constants.isStubId = !"NOT_FOUND".equalsIgnoreCase(Prefs.getInstance().getStubID()) && Prefs.getInstance().getStubID() != null;
            ((DashboardActivity) mContext).manageServicesAndBillingVisibility();
            if (Constants.isPremierUser || Constants.isUtfUser || Constants.isStubId) {
                manageBillingAndServicesCard.setVisibility(View.VISIBLE);
                // Replaces the click listener set in inflateView with one that opens account
                // management without tracking.
                manageBillingAndServicesCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DashboardActivity dashboardActivity = (DashboardActivity) mContext;
                        dashboardActivity.callAccountManagement();
                    }
                });
            } else {
                manageBillingAndServicesCard.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setAgencyError(String message) {
    }

    @Override
    public void showLoadingBar() {
        customProgressDialog.show();
    }

    @Override
    public void hideLoadingBar() {
        // hide keeps the dialog so showLoadingBar can reuse it; onStop dismisses it.
        customProgressDialog.hide();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every other method uses mContext, so all of them rely on this running first.
        mContext = context;
        m_iHomeFragmentInterface = (iHomeFragmentInterface) mContext;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        Utility.trackState("fnApp Home Pg", "incident_dashboard", mContext, true);
        inflateView(view);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == Constants.REQUEST_PERMISSION_CODE) {
            boolean granted = false;
            // Only the first permission result is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
            if (granted) {
                GPSTracker mGPSTracker = new GPSTracker(mContext);
                // With permission but no usable location, the coordinates are cleared and
                // showNoLocationMsg still sends the request without a location.
                if (mGPSTracker.canGetLocation()) {
                    callIncidentRequest();
                } else {
                    Prefs.getInstance().setCurrentLat("");
                    Prefs.getInstance().setCurrentLng("");
                    showNoLocationMsg();
                }
            } else {
                Prefs.getInstance().setCurrentLat("");
                Prefs.getInstance().setCurrentLng("");
                if (permissions.length > 0) {
                    String permission = permissions[0];
                    // A false rationale after a denial is taken as "never ask again": the request
                    // is still sent, then onLocationFailed disables the card right after
                    // callIncidentRequest enabled it, and the app's location flag is cleared.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Objects.requireNonNull(getActivity()), permission)) {
                        LogUtils.errorLog("set to never ask again", permission);
                        callIncidentRequest();
                        onLocationFailed();
                        FNApp.getInstance().setLocationEnabledAdQ(false);
                    } else {
                        // The user can still be asked again, so the card is only disabled and no
                        // request is sent.
                        LogUtils.errorLog("denied", permission);
                        onLocationFailed();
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
        // isApiCall is a shared Boolean set outside this fragment; requireNonNull throws if it is
        // null, and when it is true one load runs and the flag is cleared so the next resume does
        // not repeat it.
        if (Objects.requireNonNull(Utility.isApiCall)) {
            handlePermission();
            Utility.isApiCall = false;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the name from Prefs again so the view matches the stored profile.
        userName.setText(Prefs.getInstance().getFirstName() + " " + Prefs.getInstance().getLastName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dismissed on stop so it does not stay attached to a window the user has
        // left.
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restoring view state could put back an older name, so it is written from Prefs again
        // after the restore.
        userName.setText(Prefs.getInstance().getFirstName() + " " + Prefs.getInstance().getLastName());
    }

    public void showNoLocationMsg() {
        // The request is sent first, then the card is disabled, so results load but the incident
        // list cannot be opened without a location.
        callIncideRequest(Prefs.getInstance().getIncidentId());
        incidentStatusRel.setAlpha(0.5F);
        activeUpliftsCard.setFocusable(false);
        activeUpliftsCard.setClickable(false);
        activeUpliftsCard.setOnClickListener(null);
        noLocationMsg.setVisibility(View.VISIBLE);
        activeUpliftsCard.setContentDescription(mContext.getString(R.string.disable_Active_Incidence));
    }

    /**
     * Opens the list of nearby incidents from the active uplifts card.
     */
    class ActiveUpliftsOnClick implements View.OnClickListener {
        /**
         * Holds the context passed by callIncidentRequest, which is the fragment's mContext.
         */
        private final Context context;

        ActiveUpliftsOnClick(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Starts the incident list from the stored context instead of the clicked view.
            context.startActivity(new Intent(context, IncidentListActivity.class));
        }
    }
}
