/*
 * Hosts the main signed-in screen: a toolbar, a navigation drawer whose RecyclerView lists menu
 * entries, a bottom bar of Home, Self help and Chat buttons, and a content frame whose fragment is
 * chosen by title. A menu choice goes through setFragmentByPosition, which may ask for
 * confirmation when leaving the self-help screen, and then into setFragment, which swaps the
 * fragment, launches another activity or starts a presenter call. The presenter answers through
 * the DashboardView callbacks. Notification counts update the menu badge and the launcher badge,
 * and the authorization-code response chains into the stat response, which opens an external URL.
 * Shared state lives in currentPosition, the data list, static flags on Constants and values in
 * Prefs.
 */
package com.att.firstnet.firstnetassist.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import app.content.listener.ResponseListener;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.adapter.NavMenuAdapter;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.dashboard.DashboardPresenter;
import com.att.firstnet.firstnetassist.dashboard.DashboardPresenterImpl;
import com.att.firstnet.firstnetassist.dashboard.DashboardView;
import com.att.firstnet.firstnetassist.dialog.CancelTsrmDialog;
import com.att.firstnet.firstnetassist.dialog.CustomProgressDialog;
import com.att.firstnet.firstnetassist.dialog.LogoutDialog;
import com.att.firstnet.firstnetassist.fragment.FragmentAboutApp;
import com.att.firstnet.firstnetassist.fragment.HomeFragment;
import com.att.firstnet.firstnetassist.fragment.SettingFragment;
import com.att.firstnet.firstnetassist.fragment.TsrmFragment;
import com.att.firstnet.firstnetassist.model.Dashboard.NavigationMenuData;
import com.att.firstnet.firstnetassist.model.sso.StatResponse;
import com.att.firstnet.firstnetassist.network.ApiClient;
import com.att.firstnet.firstnetassist.progress.ProgressView;
import com.att.firstnet.firstnetassist.receiver.ConnectivityReceiver;
import com.att.firstnet.firstnetassist.security.AES;
import com.att.firstnet.firstnetassist.utilities.Config;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.CountDrawable;
import com.att.firstnet.firstnetassist.utilities.GPSTracker;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.RequestPermissionHandler;
import com.att.firstnet.firstnetassist.utilities.Utility;
import com.att.firstnet.firstnetassist.widget.BadgeDrawable;
import com.google.android.material.navigation.NavigationView;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.constants.MessageType;
import com.ixnotec.chat.response.ChatStateResponse;
import com.ixnotec.chat.response.GetMessageResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import auth.sdk.AuthManager;

/**
 * One activity implements the presenter's view contract, the progress display, the connectivity
 * listener and the home-fragment callbacks, so every presenter and fragment callback lands here.
 */
public class DashboardActivity extends BaseActivity implements
        DashboardView, ProgressView, ConnectivityReceiver.ConnectivityReceiverListener, HomeFragment.iHomeFragmentInterface {
    private static final String TAG = DashboardActivity.class.getSimpleName();
    /**
     * Only permission results with this request code take the phone-call branch of
     * onRequestPermissionsResult; any other code is forwarded to the attached fragments.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 101;
    /**
     * Passed with the app-details settings intent in grantPermissionPopup when the user has to
     * grant the phone permission by hand.
     */
    private static final int REQUEST_PERMISSION_SETTING = 102;
    public static final String ACTION_RECEIVER_UNREADCOUNT = "com.att.firstnet.ACTION_RECEIVER_UNREADCOUNT";
    /**
     * Index of the Home entry in the menu list; fillData adds Home first.
     */
    private final int MENU_POSITION_HOME = 0;
    /**
     * Index of Self help in the menu list, because fillData adds Home, customer support and then
     * Self help; setFragmentByPosition compares currentPosition against it to decide whether to
     * show the cancel dialog.
     */
    private final int MENU_POSITION_SELF_HELP = 2;
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private DashboardPresenter dashboardPresenter;
    private RequestPermissionHandler mRequestPermissionHandler;
    private CustomProgressDialog customProgressDialog;
    private Menu defaultMenu;
    /**
     * Last count delivered by the presenter; onPrepareOptionsMenu draws it on the menu badge and
     * speaks it in the content description.
     */
    private int notificationCount;
    /**
     * Title of the screen now showing; it is also placed in the analytics page name when the call
     * menu item is tapped.
     */
    private String headerTitle;
    private TextView userName;
    /**
     * Menu index of the fragment now showing. A value of 0 makes the notifications menu item
     * visible, and MENU_POSITION_SELF_HELP makes leaving ask for confirmation. Entries that only
     * launch another screen leave it unchanged.
     */
    private int currentPosition;
    /**
     * Private preferences file that remembers whether CALL_PHONE was requested before, so makeCall
     * can tell a first request apart from a "Don't ask again" refusal.
     */
    private SharedPreferences permissionStatus;
    private RecyclerView recyclerView;                           // Declaring RecyclerView
    private NavigationView navigationView;
    private NavMenuAdapter navMenuAdapter;                       // Declaring Adapter For Recycler View
    /**
     * Menu entries shared by every NavMenuAdapter built here. fillData appends to this same list,
     * so it must be cleared first or the entries appear twice.
     */
    private List<NavigationMenuData> data = new ArrayList<>();
    private Button btnChat;
    private Button btnSelfHelf;
    private Button btnHome;

    /**
     * Views must exist before setup builds the first fragment and the adapter, and the presenter
     * is created only afterwards because the first count request goes through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setupToolbar();
        setup(savedInstanceState);
        dashboardPresenter = new DashboardPresenterImpl(this);
        dashboardPresenter.getNotificationCount(this);
        // -1 is the default used when the extra is missing, so only a real notification id opens
        // the details screen on top of the dashboard, passed as an AES-encrypted string.
        if (getIntent().getLongExtra("NOTIFICATION_ID", -1) != -1) {
            Intent intent = new Intent(this, NotificationDetailsActivity.class);
            intent.putExtra("NOTIFICATION_ID", AES.encrypt(String.valueOf(getIntent().getLongExtra("NOTIFICATION_ID", -1))));
            startActivity(intent);
        }
    }


    /**
     * Picks the URL by the first static flag that is true: premier, then the UTF flag, then the
     * stub-id flag. The premier and stub-id branches both open ApiClient.premierURL, and the UTF
     * branch opens a different ApiClient URL. When no flag is set, only a log line is written and
     * the progress dialog stays up.
     */
    private void premierExternalWebview() {
        if (Constants.isPremierUser) {
            hideLoadingBar();
            String integration_token = ApiClient.premierURL();
            LogUtils.errorLog(TAG + " Final Premier URL with G_FN_PREMIER ::: ", integration_token);
            // Process the received url in Intent
            Intent premierIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(integration_token));
            startActivity(premierIntent);
        } else if (Constants.isUtfUser) {
            hideLoadingBar();
            String mySSOAuthURL = ApiClient.myAttURL();
            LogUtils.errorLog(TAG + " Final myATT URL ::: ", mySSOAuthURL);
            // Process the received url in Intent
            Intent mySSOAuthIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mySSOAuthURL));
            startActivity(mySSOAuthIntent);
        } else if (Constants.isStubId) {
            hideLoadingBar();
            String integration_token = ApiClient.premierURL();
            LogUtils.errorLog(TAG + " Final Premier URL with StubId ::: ", integration_token);
            // Process the received url in Intent
            Intent premierIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(integration_token));
            startActivity(premierIntent);
        } else {
            LogUtils.errorLog(TAG + " Do Nothing : ", "Do Nothing");
        }

    }


    /**
     * Rebuilds the menu in place after the user-type flags change, so the account-management entry
     * appears or disappears; the list is cleared first because fillData appends.
     */
    public void manageServicesAndBillingVisibility() {
        data.clear();
        fillData();
        navMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the logout confirmation. Yes records the analytics event and starts the presenter
     * logout. No records the event and installs a fresh adapter at currentPosition, so the drawer
     * highlight returns from Log Out to the screen that is still showing.
     */
    private void clearAll() {
        LogoutDialog logoutDialog = new LogoutDialog(this);
        logoutDialog.setOnChatCloseListener(new LogoutDialog.OnLogoutListener() {
            @Override
            public void logoutCall() {
                Utility.trackActionAfterApiResponse("Logout - Alert Prompt", "logout_confirm", true, getApplicationContext(), "fnApp_Logout", "1", "0", "Logout Menu Alert-Yes", "Footer", "logout_confirm", "login", "Success_Admit");
                logoutServiceCall();
            }

            @Override
            public void cancelLogout() {
                Utility.trackActionAfterApiResponse("Logout - Alert Prompt", "logout_confirm",true, getApplicationContext(), "fnApp_Logout", "1", "0", "Logout Menu Alert-No", "Footer", "logout_confirm", "ctn_Home_load", "Success_Admit");
                navMenuAdapter = new NavMenuAdapter(data, DashboardActivity.this, currentPosition);
                // Setting the adapter to RecyclerView
                recyclerView.setAdapter(navMenuAdapter);
            }
        });
        logoutDialog.show();

    }


    /**
     * Second step of the external-link chain: it raises Constants.STAT, which stateResponse
     * clears, then asks the presenter for the stat token.
     */
    @Override
    public void getStatServiceCall() {
        Constants.STAT = true;
        dashboardPresenter.getState();
    }


    /**
     * LCP_CLICK tells stateResponse which URL to open once the token chain finishes: true here for
     * the local-control page, false in callAccountManagement for the account page.
     */
    public void callLCP() {
        Constants.LCP_CLICK = true;
        getAutzCodeServiceCall();
    }

    public void callAccountManagement() {
        Constants.LCP_CLICK = false;
        getAutzCodeServiceCall();
    }

    /**
     * First step of the chain: shows the progress dialog and raises autzCode, which
     * autzcodeResponse clears. The dialog is hidden when the URL opens or when parsing the
     * response fails.
     */
    @Override
    public void getAutzCodeServiceCall() {
        showLoadingBar();
        Constants.autzCode = true;
        dashboardPresenter.getAutzCode();
    }

    /**
     * Puts the Home title on the custom title view and moves accessibility focus to it. It then
     * turns off the built-in title and the home-as-up arrow, so only the custom text and the menu
     * icon show.
     */
    private void setupToolbar() {
        //setup and configure support toolbar
        mToolbar = findViewById(R.id.toolbar);
        TextView toolBarText = findViewById(R.id.toolbar_title);
        toolBarText.setFocusable(true);
        toolBarText.requestFocus();
        if (mToolbar != null) {
            ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText(R.string.home);
            mToolbar.setContentDescription(null);
            toolBarText.findViewById(R.id.toolbar_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mToolbar.setTitle("");
            mToolbar.setNavigationIcon(R.drawable.ic_menu_white_30dp);
            mToolbar.setNavigationContentDescription(R.string.menu);


        }
    }

    /**
     * Updates the custom title text and its spoken description, and keeps the title in headerTitle
     * for analytics.
     */
    private void setTitle(String headerTitle) {
        ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText(headerTitle);
        mToolbar.findViewById(R.id.toolbar_title).setContentDescription(headerTitle + "heading");
        this.headerTitle = headerTitle;
    }

    /**
     * Wires the views, builds the menu with Home selected, shows HomeFragment and attaches the
     * bottom-button listeners. The saved state is passed on so that a recreated activity reuses
     * the HOME_FRAGMENT already held by the fragment manager.
     */
    @SuppressLint("SetTextI18n")
    private void setup(Bundle savedInstanceState) {
        permissionStatus = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        btnChat = findViewById(R.id.btn_chat);
        btnSelfHelf = findViewById(R.id.btn_self_help);
        btnHome = findViewById(R.id.btn_home);

        // get ref of recyclerView
        recyclerView = findViewById(R.id.recycler_nav_menu);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        userName = findViewById(R.id.userName);
        customProgressDialog = new CustomProgressDialog(this);

        customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // data is still empty at this point, so fillData fills it once; the adapter receives that
        // same list object.
        data = fillData();
        navMenuAdapter = new NavMenuAdapter(data, this, 0);

        // Setting the adapter to RecyclerView
        recyclerView.setAdapter(navMenuAdapter);
        currentPosition = 0;

        // The greeting is set only when a first name is stored; otherwise the layout text stays.
        if (Prefs.getInstance().getFirstName() != null) {
            userName.setText("Hi, " + Prefs.getInstance().getFirstName());
        }

        mRequestPermissionHandler = new RequestPermissionHandler();
        // Runs while currentPosition is still 0, so the self-help confirmation can't appear on
        // launch.
        setFragmentByPosition(MENU_POSITION_HOME, getString(R.string.home), savedInstanceState);
        headerTitle = getString(R.string.home);
        setAlpha("Home");
        // If a chat is already running, the unread count is reset, the badge is removed and the
        // chat screen reopens. Otherwise the presenter checks agent status, and the answer arrives
        // in agentStatusSuccessListener or agentStatusErrorListener.
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlpha("Chat");
                if (NuanceChat.getInstance().isChatInProgress()) {
                    Utility.setChatMessageCount(0);
                    removeChatBadge();
                    Utility.callToChat(DashboardActivity.this);
                    btnChat.setAlpha(0.5f);
                } else {
                    dashboardPresenter.checkAgentStatus();
                }
            }
        });

        // Routed through setFragmentByPosition, so pressing it while self help is already showing
        // only closes the drawer. The drawer highlight is moved to index 2 straight afterwards.
        findViewById(R.id.btn_self_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = MENU_POSITION_SELF_HELP;
                String header = getString(R.string.self_help);
                setFragmentByPosition(position, header, null);
                navMenuAdapter.setNewposition(2);
                navMenuAdapter.notifyDataSetChanged();
            }
        });

        // From the self-help screen a confirmation dialog appears first and the fragment switch
        // waits for its OK. The highlight update below still runs at once, on whichever adapter is
        // current.
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = MENU_POSITION_HOME;
                String header = getString(R.string.home);
                setFragmentByPosition(position, header, null);
                navMenuAdapter.setNewposition(0);
                navMenuAdapter.notifyDataSetChanged();
            }
        });

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * The chat button's top compound drawable must be a LayerDrawable with an ic_badge_tab layer.
     * A BadgeDrawable already in that layer is reused; otherwise a new one is made. mutate stops
     * the change from reaching other users of the same drawable resource, and setting the drawable
     * again makes the button redraw.
     */
    private void createChatBadge(int mNotifCount) {

        LayerDrawable icon = (LayerDrawable) btnChat.getCompoundDrawables()[1];

        BadgeDrawable badge;

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge_tab);
        if (reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(this);
        }
        badge.setCount(mNotifCount);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge_tab, badge);
        btnChat.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
    }

    /**
     * Sets a freshly loaded copy of the plain chat icon, which drops any badge layer from the
     * button.
     */
    private void removeChatBadge() {
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_chat_tab_bedge_icon_tab);
        btnChat.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
    }

    /***
     * Method to fill NavigationMenuData when menu display
     *
     * @return it return list
     */
    private List<NavigationMenuData> fillData() {
        // The order fixes the indices used elsewhere: Home is 0 and Self help is 2, matching the
        // MENU_POSITION constants. The account entry is added only for premier, UTF or stub-id
        // users, so every entry after it moves down one place when it is present.
        try {
            data.add(new NavigationMenuData(R.drawable.home_h, R.drawable.home_n, getString(R.string.home), getString(R.string.cato_home_dashboard)));
            data.add(new NavigationMenuData(R.drawable.coustomer_service_h, R.drawable.coustomer_service_n, getString(R.string.lbl_customer_support), ""));
            data.add(new NavigationMenuData(R.drawable.salf_help_h, R.drawable.salf_help_n, getString(R.string.self_help), getString(R.string.cato_self_help)));
            data.add(new NavigationMenuData(R.drawable.chat_h, R.drawable.chat_n, getString(R.string.chat), getString(R.string.cato_chat)));
            data.add(new NavigationMenuData(R.drawable.app_tutorial_h, R.drawable.app_tutorial_n, getString(R.string.app_tutorial), getString(R.string.cato_app_tutorial)));
            data.add(new NavigationMenuData(R.drawable.privacyoptions123_59, R.drawable.privacyoptions123_59, getString(R.string.privacy_center), getString(R.string.privacy_center)));

            if (Constants.isPremierUser || Constants.isUtfUser || Constants.isStubId) {
                data.add(new NavigationMenuData(R.drawable.account_management_h, R.drawable.account_management_n, getString(R.string.manage_services_billing_m), getString(R.string.cato_account_management)));
            }

            data.add(new NavigationMenuData(R.drawable.local_control_h, R.drawable.local_control_n, getString(R.string.local_control), getString(R.string.cato_lcp)));
            data.add(new NavigationMenuData(R.drawable.settings_h, R.drawable.settings_n, getString(R.string.settings), getString(R.string.cato_settings)));
            data.add(new NavigationMenuData(R.drawable.about_app_h, R.drawable.about_app_n, getString(R.string.about_app), getString(R.string.cato_about_app)));
            data.add(new NavigationMenuData( R.drawable.logout_h, R.drawable.logout_n, getString(R.string.logout), getString(R.string.cato_logout)));
        } catch (NullPointerException e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
        }

        return data;
    }


    // to make call
    private void makeCall() {
        // Without the permission, the path depends on past requests. If the rationale flag is
        // true, the popup asks again. If it is false and the remembered flag is set, this is read
        // as "Don't ask again" and the popup leads to settings. Otherwise this is the first
        // request. The flag is written on every path without the permission, so a later false
        // rationale always counts as "Don't ask again".
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                //Show Information about why you need the permission
                grantPermissionPopup(getString(R.string.denyed));
            } else if (permissionStatus.getBoolean(Manifest.permission.CALL_PHONE, false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                grantPermissionPopup(getString(R.string.dont_ask_again));

            } else {
                Utility.requestPhonePermission(this);

            }

            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.CALL_PHONE, true);
            editor.apply();


        } else {
            //You already have the permission, just go ahead.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // With the permission held, ACTION_CALL dials directly instead of opening the dialer.
            callIntent.setData(Uri.parse("tel:" + "1-800-555-0100"));
            startActivity(callIntent);
        }
    }

    /**
     * Grant acts on whichever string status equals. The denied text asks for the permission again.
     * The don't-ask-again text opens this app's details page in system settings with
     * REQUEST_PERMISSION_SETTING and shows a toast. Any other status only closes the dialog.
     */
    private void grantPermissionPopup(String status) {
        final String finalStatus = status;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Phone Call Permission");
        builder.setMessage("This app needs phone call permission.");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (finalStatus.equalsIgnoreCase(getString(R.string.denyed))) {
                    Utility.requestPhonePermission(DashboardActivity.this);
                }
                if (finalStatus.equalsIgnoreCase(getString(R.string.dont_ask_again))) {
                    //Go to app settings
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    Toast.makeText(DashboardActivity.this, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Completion is handled by the logoutResponse callback of the DashboardView contract.
     */
    @Override
    public void logoutServiceCall() {
        dashboardPresenter.logoutCall();
    }

    /**
     * Chat opens only when the state is visible, enabled and titled exactly "online". A "busy"
     * title opens the busy screen, and anything else opens the unavailable screen, which includes
     * a visible "online" state that is disabled. The chat button is dimmed in every case.
     */
    @Override
    public void agentStatusSuccessListener(ChatStateResponse chatStateResponse) {
        if (chatStateResponse.isVisible() && chatStateResponse.getTitle().equals("online") && chatStateResponse.isEnabled()) {
            Utility.callToChat(DashboardActivity.this);
        } else if (chatStateResponse.getTitle().equals("busy")) {
            startActivity(new Intent(DashboardActivity.this, ChatBusyActivity.class));
        } else {
            startActivity(new Intent(DashboardActivity.this, ChatUnavailableActivity.class));
        }
        btnChat.setAlpha(0.5f);
    }

    @Override
    public void agentStatusErrorListener() {
        // A failed status check is treated like an unavailable agent.
        btnChat.setAlpha(0.5f);
        startActivity(new Intent(DashboardActivity.this, ChatUnavailableActivity.class));
    }

    @Override
    public void showLoadingBar() {
        customProgressDialog.show();

    }

    @Override
    public void hideLoadingBar() {
        customProgressDialog.dismiss();
    }

    private void openNotificationsList() {
        startActivity(new Intent(DashboardActivity.this, NotificationsListActivity.class));
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action throws here. Only the notification actions trigger a new
            // count request, and all other actions are ignored.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "notification_received":
                case "com.att.firstnet.firstnetassist.NOTIFICATION":
                    dashboardPresenter.getNotificationCount(DashboardActivity.this);
                    break;
            }
        }
    };


    /**
     * Stores the count, sends it to the launcher badge and invalidates the menu, so
     * onPrepareOptionsMenu redraws the badge and the spoken description.
     */
    @Override
    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
        setLauncherBadge(DashboardActivity.this, this.notificationCount);
        invalidateOptionsMenu();
    }

    /**
     * Sends the BADGE_COUNT_UPDATE broadcast with this package and its launcher activity. Nothing
     * is sent when no launcher activity of this package is found.
     */
    public void setLauncherBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Queries every activity that handles MAIN with the LAUNCHER category and returns the first
     * whose package equals this app's, compared without case. It returns null when none matches.
     */
    public String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }


    /**
     * This is callback method for permission request accept deny and dont ask again
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            // makeCall runs again and now takes the direct-call branch.
            if (allgranted) {

                makeCall();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Phone Call Permission");
                builder.setMessage("This app needs phone call permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Utility.requestPhonePermission(DashboardActivity.this);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            } else {
                Toast.makeText(DashboardActivity.this, "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        } else {
            // Other request codes go to every attached fragment, so fragments whose requests came
            // back through the activity still get their results.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Posting defers the click until the current lifecycle callbacks have returned. Coming back to
     * this activity therefore always goes to Home by the same path as tapping the Home button,
     * self-help confirmation included.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_home).performClick();
            }
        });


    }


    /**
     * Dismisses the progress dialog so it isn't left showing while the activity is stopped partway
     * through a request chain.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (customProgressDialog != null)
            customProgressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A drawer left open is closed, and when Utility.isApiCall is set the screen is also reset
        // to Home.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();

            if (Utility.isApiCall) {
                setFragmentByPosition(MENU_POSITION_HOME, getString(R.string.home), null);
                headerTitle = getString(R.string.home);
                setAlpha("Home");
            }

        }
        // A pending notification id other than -1 opens its details screen, with the id encrypted
        // as in onCreate.
        if (Config.PendingIntent_ID != -1) {
            Intent intent = new Intent(DashboardActivity.this, NotificationDetailsActivity.class);
            intent.putExtra("NOTIFICATION_ID", AES.encrypt(String.valueOf(Config.PendingIntent_ID)));
            startActivity(intent);
        }

        // Registers this activity for connectivity changes; onNetworkConnectionChanged has an
        // empty body.
        FNApp.getInstance().setConnectivityListener(this);

        // While the chat is minimised, each chat-line message raises the shared unread count,
        // speaks it in the button description and redraws the badge. For example, three messages
        // after a reset to 0 give a badge of 3.
        NuanceChat.getInstance().setAgentMsgOnMinimized(new ResponseListener<GetMessageResponse>() {
            @Override
            public void onResponse(final GetMessageResponse response) {

                if (response.getMessageType() == MessageType.TYPE_CHATLINE) {
                    Utility.incrementChatMessageCount();
                    int mNotifCount = Utility.getChatMessageCount();
                    findViewById(R.id.btn_chat).setContentDescription(getString(R.string.chat_minimised) + " " + mNotifCount + " " + getString(R.string.unread_message));
                    if (mNotifCount != 0) {
                        createChatBadge(mNotifCount);
                    }
                }
            }
        });

        // On resume the badge follows the chat state: a running chat shows the stored count,
        // otherwise the plain icon is set. Failures are only logged.
        try {

            if (NuanceChat.getInstance().isChatInProgress()) {
                int mNotifCount = Utility.getChatMessageCount();
                createChatBadge(mNotifCount);
                findViewById(R.id.btn_chat).setContentDescription(getString(R.string.chat_minimised));
            } else {
                removeChatBadge();
                findViewById(R.id.btn_chat).setContentDescription(getString(R.string.chat));
            }
        } catch (Exception e) {
            LogUtils.errorLog("msg", e.getMessage());
        }

        // Registered here and unregistered in onPause, so the receiver is live only while the
        // activity is in the foreground. The count is also fetched now to pick up changes made
        // while paused.
        registerReceiver(notificationReceiver, new IntentFilter("notification_received"));
        dashboardPresenter.getNotificationCount(this);

        // On API 26 and up, location is requested only while the app-level flag is set; onSuccess
        // clears the flag, so a granted request is not repeated on the next resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && FNApp.getInstance().isLocationEnabledAdQ()) {
            {
                handleLocationPermission();
            }

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(notificationReceiver);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finishAffinity also finishes the activities below this
        // one in the task, so Back leaves the app.
        super.onBackPressed();
        finishAffinity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in defaultMenu because setCount reads the notifications item from it.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        defaultMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The notifications item is visible only on Home (position 0), where its badge and spoken
        // description follow notificationCount. API 26 and up sets the description on the item
        // directly; older releases use MenuItemCompat.
        MenuItem item = menu.findItem(R.id.menu_action_notifications);
        if (currentPosition == 0) {
            item.setVisible(true);
            setCount(DashboardActivity.this, String.valueOf(notificationCount));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int notifCount = this.notificationCount;
                // A count of 0 gives the no-new-notifications text. Any other count joins the
                // parts with spaces, so 3 gives "You have 3 Notifications".
                menu.findItem(R.id.menu_action_notifications).setContentDescription(notifCount == 0 ? getString(R.string.no_new_notifications) : (getString(R.string.you_have) + " " + notificationCount + " " + getString(R.string.notifications)));
            }
            else {
                int notifCount = this.notificationCount;
                MenuItemCompat.setContentDescription(menu.findItem(R.id.menu_action_notifications), notifCount == 0 ? getString(R.string.no_new_notifications) : (getString(R.string.you_have) + " " + notificationCount + " " + getString(R.string.notifications)));
            }
        } else
            item.setVisible(false);
        return true;

    }

    /**
     * Works like createChatBadge but on the notifications menu icon, which must be a LayerDrawable
     * with an ic_group_count layer. Its CountDrawable is reused or replaced and given the count as
     * text. It depends on defaultMenu, so it can only run after onCreateOptionsMenu.
     */
    public void setCount(Context context, String count) {
        MenuItem menuItem = defaultMenu.findItem(R.id.menu_action_notifications);
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();

        CountDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        if (reuse != null && reuse instanceof CountDrawable) {
            badge = (CountDrawable) reuse;
        } else {
            badge = new CountDrawable(context);
        }

        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Notifications opens the list, call records analytics and then runs makeCall, and the
        // home id (the navigation icon) opens the drawer. Other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_action_notifications:
                openNotificationsList();
                return true;

            case R.id.menu_action_call:

                Utility.trackAction("Call to Customer Button Click", "change_wireless_number", true, getApplicationContext(), "fnApp_Dialing_Page_Launch", "1", "SUCCESS", "Call To Customer", "RightNav", "fnApp " + headerTitle + " Pg", "call_to_customer_call");

                makeCall();
                return true;


            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Gate in front of setFragment. When self help is showing, choosing self help or customer
     * support again only closes the drawer, and any other choice shows the cancel dialog first and
     * switches only on OK. From any other screen it switches at once. Exceptions from setFragment
     * are logged and swallowed.
     */
    public void setFragmentByPosition(final int position, final String title, @Nullable Bundle savedInstanceState) {
        if (currentPosition == MENU_POSITION_SELF_HELP) {


            if (title.equalsIgnoreCase(getString(R.string.self_help)) ||
                    title.equalsIgnoreCase(getString(R.string.lbl_customer_support))) {

                mDrawerLayout.closeDrawers();
                return;
            }

            CancelTsrmDialog cancelTsrmDialog = new CancelTsrmDialog(DashboardActivity.this);
            cancelTsrmDialog.setOnCancelCallBackListener(new CancelTsrmDialog.OnCallBack() {
                @Override
                public void okCallback() {
                    setAlpha(title);
                    try {
                        setFragment(position, title, savedInstanceState);
                    } catch (Exception e) {
                        LogUtils.errorLog(TAG, Log.getStackTraceString(e));
                    }
                }

                @Override
                public void cancelCallback() {
                    mDrawerLayout.closeDrawers();
                    return;
                }
            });

            cancelTsrmDialog.show();


        } else {
            setAlpha(title);
            try {
                setFragment(position, title, savedInstanceState);
            } catch (Exception e) {
                LogUtils.errorLog(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The button matching a title gets full opacity and the others half. The log-out title leaves
     * every alpha unchanged. "Chat" leaves Home's alpha as it was, and titles not listed dim all
     * three. Matching is exact and case-sensitive, so "Self Help" with a capital H falls to the
     * default.
     */
    public void setAlpha(String str) {
        if (!str.equalsIgnoreCase(getString(R.string.logout))) {
            switch (str) {
                case "Self-help":
                case "Self help":
                    btnSelfHelf.setAlpha(1.0f);
                    btnHome.setAlpha(0.5f);
                    btnChat.setAlpha(0.5f);
                    break;

                case "Home":
                    btnHome.setAlpha(1.0f);
                   btnSelfHelf.setAlpha(0.5f);
                    btnChat.setAlpha(0.5f);
                    break;

                case "Chat":

                    btnSelfHelf.setAlpha(0.5f);
                    btnChat.setAlpha(1.0f);
                    break;

                default:
                    btnChat.setAlpha(0.5f);
                    btnSelfHelf.setAlpha(0.5f);
                    btnHome.setAlpha(0.5f);
                    break;
            }
        }
    }


    /**
     * method to set fragment as per selected position
     *
     * @param position          it receiver clicked position
     * @param savedInstanceData it received activity saved instance
     */
    public void setFragment(int position, String title, Bundle savedInstanceData) {


        // One transaction is begun here and committed at the end for every title. Branches that
        // only launch activities or presenter calls add nothing to it, so an empty transaction is
        // committed for them.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        setAlpha(title);

        // Branches are picked by the exact title text. A title that matches none of these literals
        // replaces nothing and reattaches the current adapter.
        switch (title) {
            case "Home":
                mDrawerLayout.closeDrawers();
                setTitle(getString(R.string.home));
                mToolbar.setContentDescription("home heading");
                // With saved state, the HOME_FRAGMENT restored by the fragment manager is reused
                // instead of a new one. requireNonNull throws if it was not restored, and
                // setFragmentByPosition logs that.
                if (savedInstanceData == null) {
                    fragmentTransaction.replace(R.id.content_frame, new HomeFragment(), "HOME_FRAGMENT");
                } else {
                    HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("HOME_FRAGMENT");
                    Objects.requireNonNull(homeFragment);
                    fragmentTransaction.replace(R.id.content_frame, homeFragment);
                }
                // Branches that show a fragment rebuild the adapter with the new highlight, update
                // currentPosition and invalidate the menu, so the notifications item shows or
                // hides to match.
                navMenuAdapter = new NavMenuAdapter(data, this, position);
                currentPosition = position;
                invalidateOptionsMenu();
                break;

            // Same logic as the Chat button. currentPosition is unchanged, so the fragment already
            // showing stays in place.
            case "Chat":
                mDrawerLayout.closeDrawers();
                if (NuanceChat.getInstance().isChatInProgress()) {
                    Utility.setChatMessageCount(0);
                    removeChatBadge();
                    Utility.callToChat(DashboardActivity.this);
                    btnChat.setAlpha(0.5f);
                } else {
                    dashboardPresenter.checkAgentStatus();
                }
                break;


            case "Self help":
                mDrawerLayout.closeDrawers();
                setTitle(getString(R.string.self_help));
                mToolbar.setContentDescription("self help heading");
                fragmentTransaction.replace(R.id.content_frame, new TsrmFragment());
                navMenuAdapter = new NavMenuAdapter(data, this, position);
                currentPosition = position;
                invalidateOptionsMenu();
                break;


            case "Self Help":
                mDrawerLayout.closeDrawers();
                setTitle(getString(R.string.self_help));
                mToolbar.setContentDescription("self help heading");
                fragmentTransaction.replace(R.id.content_frame, new TsrmFragment());
                navMenuAdapter = new NavMenuAdapter(data, this, position);
                currentPosition = position;
                invalidateOptionsMenu();
                break;


            case "About App":
                mDrawerLayout.closeDrawers();
                setTitle(getString(R.string.about_app));
                mToolbar.setContentDescription("about app heading");
                fragmentTransaction.replace(R.id.content_frame, new FragmentAboutApp());
                navMenuAdapter = new NavMenuAdapter(data, this, position);
                currentPosition = position;
                invalidateOptionsMenu();
                break;

            // This branch and those down to "Settings" open other screens or external URLs, and
            // they leave currentPosition and the drawer highlight as they were.
            case "Customer Support":
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(DashboardActivity.this, CustomerSupportActivity.class));
                break;

            case "App Tutorial":
                mDrawerLayout.closeDrawers();
                Intent i = new Intent(DashboardActivity.this, AppTutorialActivity.class);
                i.putExtra("flag", 0);
                startActivity(i);

                break;

            // Starts the authorization-code and stat chain with LCP_CLICK false, which ends in the
            // account URL.
            case "Manage services and billing":
            case "Manage Services and Billing":
                mDrawerLayout.closeDrawers();
                callAccountManagement();

                break;

            case "Your privacy choices":
            case "Your Privacy Choices":
                mDrawerLayout.closeDrawers();
                callPrivacyCenter();

                break;

            // Starts the same chain with LCP_CLICK true, which ends in the local-control URL.
            case "FirstNet Central":
                mDrawerLayout.closeDrawers();
                callLCP();

                break;

            case "Settings":
                mDrawerLayout.closeDrawers();
                setTitle(getString(R.string.settings));
                mToolbar.setContentDescription("settings heading");
                fragmentTransaction.replace(R.id.content_frame, new SettingFragment());
                navMenuAdapter = new NavMenuAdapter(data, this, position);
                currentPosition = position;
                invalidateOptionsMenu();
                break;

            // Only shows the confirmation. The adapter is rebuilt to highlight the Log Out row,
            // and clearAll's cancel path restores the highlight at currentPosition.
            case "Log Out":
                Utility.trackState("fnApp Logout Confirm Mdl", "logout_confirm", this, true);
                clearAll();
                navMenuAdapter = new NavMenuAdapter(data, this, position);
                break;
        }

        // Setting the adapter to RecyclerView
        recyclerView.setAdapter(navMenuAdapter);
        fragmentTransaction.commit();

    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }


    /**
     * Takes the authorization code from the fragment of the returned URI: the text between the
     * first "code=" and any later one. For example, "x&code=abc&state=1" gives "abc&state=1". A
     * missing fragment or a missing "code=" throws; that is caught, the dialog is hidden and the
     * chain stops. On success the code is stored and the stat call follows.
     */
    @Override
    public void autzcodeResponse(String response) {
        Constants.autzCode = false;
        LogUtils.errorLog("authz code response: ", "received");
        String[] authCode;
        try {
            Uri uri = Uri.parse(response);
            assert uri.getFragment() != null;
            authCode = uri.getFragment().split("code=");
            String authzCode = authCode[1];
            LogUtils.errorLog("authz code : ", "received");
            Prefs.getInstance().setAuthzCode(authzCode);
            getStatServiceCall();
        } catch (Exception e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
            hideLoadingBar();
        }
    }

    /**
     * Opens the privacy URL in whichever app handles VIEW; no loading dialog is involved.
     */
    private void callPrivacyCenter() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiClient.privacyCenterURL()));
        startActivity(i);
    }

    /**
     * Hides the dialog shown by getAutzCodeServiceCall and opens the local-control URL in an
     * external app.
     */
    private void lcpExternalWeview() {
        hideLoadingBar();
        String integration_token = ApiClient.lcpURL();
        LogUtils.errorLog(TAG + " Final LCP URL ::: ", integration_token);

        // Process the received url in Intent
        Intent lcpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(integration_token));
        startActivity(lcpIntent);

    }


    /**
     * Last step of the chain: parses the JSON, stores the short-term token and an expiry five
     * minutes ahead, then opens the URL chosen by LCP_CLICK. For example, a clock of 1,000,000 ms
     * stores 1,300,000.
     */
    @Override
    public void stateResponse(String response) {
        Constants.STAT = false;
        LogUtils.errorLog("stat response: ", "received");
        StatResponse statResponse = new Gson().fromJson(response, StatResponse.class);
        Prefs.getInstance().setShortTermAccessToken(statResponse.getAccess_token());
        //5 mins * 60 secs * 1000
        Prefs.getInstance().setTimerTimeLcp(System.currentTimeMillis() + (5 * 60000));
        if (Constants.LCP_CLICK) {
            lcpExternalWeview();
        } else {
            premierExternalWebview();
        }
    }

    /**
     * Enables or disables the chat button and sets its text to light gray when authenticated or to
     * a dimmer gray otherwise.
     */
    @Override
    public void
    enableChatTab(boolean isAuthenticated) {
        btnChat.setEnabled(isAuthenticated);
        btnChat.setTextColor(ContextCompat.getColor(this, isAuthenticated ? R.color.light_gray : R.color.low_light_gray));
    }

    @Override
    public void handleAuthResponse() {
        enableChatTab(true);
    }


    /**
     * Asks for coarse and fine location through the handler. On success the app flag is cleared.
     * If the tracker can get a location, HomeFragment loads incidents; if not, the stored
     * coordinates are blanked and it shows the no-location message. On failure the coordinates are
     * blanked and HomeFragment both loads incidents and reports the failure. Every path skips the
     * fragment when HOME_FRAGMENT is not attached.
     */
    @Override
    public void handleLocationPermission() {

        mRequestPermissionHandler.requestPermission(this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, Constants.REQUEST_PERMISSION_CODE,
                new RequestPermissionHandler.RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        FNApp.getInstance().setLocationEnabledAdQ(false);
                        GPSTracker gpsTracker = new GPSTracker(DashboardActivity.this);
                        if (gpsTracker.canGetLocation()) {
                            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT");
                            if (homeFragment != null) {
                                homeFragment.callIncidentRequest();
                            }
                        } else {
                            Prefs.getInstance().setCurrentLat("");
                            Prefs.getInstance().setCurrentLng("");
                            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT");
                            if (homeFragment != null) {
                                homeFragment.showNoLocationMsg();
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        Prefs.getInstance().setCurrentLat("");
                        Prefs.getInstance().setCurrentLng("");
                        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT");
                        if (homeFragment != null) {
                            homeFragment.callIncidentRequest();
                            homeFragment.onLocationFailed();
                        }
                    }
                });
    }

    @Override
    public void logoutResponse(String response) {
        // Both branches run the same steps: chat data and preferences are cleared, the auth SDK
        // logs out, cookies are cleared, then this activity finishes and the post-logout screen
        // starts. The response text is not read.
        if (Prefs.getInstance().isMKInstall()) {
            Prefs.getInstance().clearChatData();
            Prefs.getInstance().clear();
            AuthManager.getInstance().logout();
            Prefs.getInstance().clearCookie();
            finish();
            startActivity(new Intent(this, LogoutIntrestitialActivity.class));

        } else {
            Prefs.getInstance().clearChatData();
            Prefs.getInstance().clear();
            AuthManager.getInstance().logout();
            Prefs.getInstance().clearCookie();
            finish();
            startActivity(new Intent(this, LogoutIntrestitialActivity.class));

        }

    }

    /**
     * Clears the same session data as logoutResponse but keeps this activity open and starts the
     * intent built by ApiClient.getLogoutLLR.
     */
    private void callLogoutBroweser() {

        Prefs.getInstance().clearChatData();
        Prefs.getInstance().clear();
        AuthManager.getInstance().logout();
        Prefs.getInstance().clearCookie();
        startActivity(ApiClient.getLogoutLLR());

    }


    /**
     * Updates the drawer greeting; a null name keeps the previous text.
     */
    @SuppressLint("SetTextI18n")
    public void updateUserName(String first_name) {
        if (first_name != null) {
            userName.setText("Hi, " + first_name);
        }
    }



}
