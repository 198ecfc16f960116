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
import android.content.res.Configuration;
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.content.listener.ResponseListener;
import app.json.converter.JsonConverter;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.dashboard.DashboardPresenterImpl;
import com.att.firstnet.firstnetassist.dashboard.DashboardView;
import com.att.firstnet.firstnetassist.dialog.CancelTsrmDialog;
import com.att.firstnet.firstnetassist.dialog.CustomProgressDialog;
import com.att.firstnet.firstnetassist.dialog.LogoutDialog;
import com.att.firstnet.firstnetassist.fragment.FragmentAboutApp;
import com.att.firstnet.firstnetassist.fragment.HomeFragmentForTab;
import com.att.firstnet.firstnetassist.fragment.SettingFragment;
import com.att.firstnet.firstnetassist.fragment.TsrmFragment;
import com.att.firstnet.firstnetassist.model.sso.StatResponse;
import com.att.firstnet.firstnetassist.network.ApiClient;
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
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.constants.MessageType;
import com.ixnotec.chat.response.ChatStateResponse;
import com.ixnotec.chat.response.GetMessageResponse;

import java.util.List;
import java.util.Objects;

import auth.sdk.AuthManager;

/**
 * Implements DashboardView so the presenter can report back. It also implements the connectivity
 * listener interface, which is registered in onResume and handled by an empty method, and the home
 * fragment's callback interface.
 */
public class DashboardActivityForTab extends BaseActivity implements View.OnClickListener, DashboardView, ConnectivityReceiver.ConnectivityReceiverListener, HomeFragmentForTab.iHomeFragmentInterfaceTab {

    private static final String TAG = DashboardActivityForTab.class.getSimpleName();

    /**
     * Request code sent with the app-details settings intent that grantPermissionPopup opens on
     * its "don't ask again" path.
     */
    private static final int REQUEST_PERMISSION_SETTING = 102;
    /**
     * The only request code this activity handles itself in onRequestPermissionsResult, where it
     * is treated as the phone-call permission request. Every other code is forwarded to the
     * attached fragments.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 101;

    /**
     * Section numbers stored in currentPosition. getCurrentView maps each one back to its row, and
     * FEEDBACK shares the tutorial row. Only HOME makes onPrepareOptionsMenu show the notification
     * bell.
     */
    private final int MENU_POSITION_HOME = 0;
    private final int MENU_POSITION_SELF_HELP = 1;
    private final int MENU_POSITION_CHAT = 2;
    private final int MENU_POSITION_FEEDBACK = 3;
    private final int MENU_POSITION_TUTORIAL = 4;
    private final int MENU_POSITION_PRIVACY_CENTER = 5;
    private final int MENU_POSITION_MANAGE_SERVICE_BILLING = 6;
    private final int MENU_POSITION_LOCAL_CONTROL = 7;
    private final int MENU_POSITION_SETTINGS = 8;
    private final int MENU_POSITION_ABOUT = 9;
    private Toolbar mToolbar;
    /**
     * Last selected section. setFragment assigns it before calling invalidateOptionsMenu, so the
     * menu pass sees the new value. The logout case leaves it unchanged, so it still names the
     * previous section when a logout is cancelled.
     */
    private int currentPosition;
    private View blank_view;
    private Button btnChat;
    /**
     * Fragment most recently placed by setFragment or by the home path in onResume. The initial
     * home fragment from setupMenu is not recorded here, so this field stays null after the first
     * creation until a tap or onResume sets it.
     */
    private Fragment currentFragment;
    private DashboardPresenterImpl dashboardPresenter;
    /**
     * Last count passed to setNotificationCount, starting at 0. onPrepareOptionsMenu draws it into
     * the bell badge and builds the spoken description from it.
     */
    private int notificationCount;
    private RelativeLayout progress;
    private String headerTitle;
    private TextView selfhelpTextView, homeTextView, aboutAppText, settingText, logoutText, privacyText, tutorialText;
    /**
     * Menu kept from onCreateOptionsMenu so that setCount can find the bell item. It is null until
     * the menu has been created.
     */
    private Menu defaultMenu;
    private RequestPermissionHandler mRequestPermissionHandler;
    /**
     * Private preferences file in which makeCall records, under the CALL_PHONE permission name as
     * key, that the phone permission has already been requested once. This record separates a
     * first request from the "don't ask again" case.
     */
    private SharedPreferences permissionStatus;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Setup steps run inside a try block. A NullPointerException from any of them is logged,
        // and the app's own launch intent is started with CLEAR_TOP instead of the activity
        // crashing.
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_dashboard_tab);
            setupToolbar();
            // setupMenu has already committed the home fragment. When the tab CTN flag is set,
            // setFragment then replaces it with settings in a second transaction, and the settings
            // case clears the flag.
            setupMenu();

            if (FNApp.getInstance().getTabCTNFlag()) {
                currentPosition = MENU_POSITION_SETTINGS;
                invalidateOptionsMenu();
                setFragment(findViewById(R.id.lin_tablet_setting));
            }

            // blank_view is visible only in portrait, the same rule onConfigurationChanged
            // applies, so the spacing matches the orientation both at creation and after rotation.
            if (Utility.getDeviceOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                blank_view.setVisibility(View.VISIBLE);
            } else {
                blank_view.setVisibility(View.GONE);
            }
            // The presenter is built only after the views exist. The count it is asked for here is
            // later handed to setNotificationCount.
            dashboardPresenter = new DashboardPresenterImpl(this);
            dashboardPresenter.getNotificationCount(DashboardActivityForTab.this);
        } catch (NullPointerException e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
            // Looks up the launch intent of this app's own package. requireNonNull throws if the
            // package manager returns none, and that exception is no longer inside the try block.
            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            Objects.requireNonNull(i).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setupMenu() {
        // Caches the row views, sets their spoken descriptions, and registers this activity as
        // click listener on every lin_tablet_* row. Each row id then reaches setFragment's switch,
        // so a new row needs both a listener here and a case there. The method ends by painting
        // home as selected and committing HomeFragmentForTab.
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        mRequestPermissionHandler = new RequestPermissionHandler();
        // Starting at home means the first menu pass shows the notification bell.
        currentPosition = MENU_POSITION_HOME;
        btnChat = (Button) findViewById(R.id.btn_tablet_chat);
        progress = (RelativeLayout) findViewById(R.id.progress);
        homeTextView = (TextView) findViewById(R.id.btn_tablet_home_text);
        selfhelpTextView = (TextView) findViewById(R.id.btn_tablet_selfhelp_text);
        privacyText = (TextView) findViewById(R.id.btn_tablet_privacy_center_txt);
        settingText = (TextView) findViewById(R.id.btn_tablet_setting_text);
        aboutAppText = (TextView) findViewById(R.id.btn_tablet_aboutapp_text);
        tutorialText = (TextView) findViewById(R.id.btn_tablet_tutorial_text);
        logoutText = (TextView) findViewById(R.id.btn_tablet_logout_text);

        blank_view = (View) findViewById(R.id.blank_view);
        homeTextView.setContentDescription(getResources().getString(R.string.cato_home_dashboard_tablet));
        selfhelpTextView.setContentDescription(getResources().getString(R.string.cato_self_help_tablet));
        (findViewById(R.id.lin_tablet_chat)).setContentDescription(getResources().getString(R.string.cato_chat_tablet));
        tutorialText.setContentDescription(getResources().getString(R.string.cato_app_tutorial_tablet));
        privacyText.setContentDescription(getResources().getString(R.string.privacy_center));
        settingText.setContentDescription(getResources().getString(R.string.cato_settings_tablet));
        aboutAppText.setContentDescription(getResources().getString(R.string.cato_about_app_tablet));
        logoutText.setContentDescription(getResources().getString(R.string.cato_logout_tablet));
        (findViewById(R.id.lin_tablet_chat)).setOnClickListener(this);
        (findViewById(R.id.lin_tablet_home)).setOnClickListener(this);
        (findViewById(R.id.lin_tablet_selfhelp)).setOnClickListener(this);
        (findViewById(R.id.lin_tablet_setting)).setOnClickListener(this);
        (findViewById(R.id.lin_tablet_aboutapp)).setOnClickListener(this);
        (findViewById(R.id.lin_tablet_logout)).setOnClickListener(this);
        (findViewById(R.id.lin_tablet_tutorial)).setOnClickListener(this);
        (findViewById(R.id.lin_tablet_manage_service_billing)).setOnClickListener(this);
        (findViewById(R.id.lin_tablet_privacy_center)).setOnClickListener(this);
        (findViewById(R.id.lin_tablet_local_control)).setOnClickListener(this);
        // The billing row is visible only while at least one of the premier, UTF or stub-id flags
        // in Constants is true at this moment.
        manageServicesAndBillingVisibility();
        // The greeting is written only when a first name is already stored.
        updateUserName(Prefs.getInstance().getFirstName());
        CustomProgressDialog dialog = new CustomProgressDialog(this);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Selection styling: the chosen row gets the accent background, its *_h icon and white
        // text, while the others get white backgrounds, *_n icons and primary-colored text. Each
        // section case in setFragment repeats this pattern for its own row.
        findViewById(R.id.lin_tablet_home).setBackgroundColor(getResources().getColor(R.color.colorAccent));
        findViewById(R.id.lin_tablet_aboutapp).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.lin_tablet_setting).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.lin_tablet_selfhelp).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.lin_tablet_logout).setBackgroundColor(getResources().getColor(R.color.white));

        findViewById(R.id.btn_tablet_home).setBackgroundResource(R.drawable.home_h);
        findViewById(R.id.btn_tablet_selfhelp).setBackgroundResource(R.drawable.salf_help_n);
        findViewById(R.id.btn_tablet_setting).setBackgroundResource(R.drawable.settings_n);
        findViewById(R.id.btn_tablet_aboutapp).setBackgroundResource(R.drawable.about_app_n);
        findViewById(R.id.btn_tablet_logout).setBackgroundResource(R.drawable.logout_n);

        homeTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        selfhelpTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        settingText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        aboutAppText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        logoutText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));


        final FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The "HOME_FRAGMENT" tag lets handleLocationPermission find this fragment with
        // findFragmentByTag.
        mFragmentTransaction.replace(R.id.content_frame, new HomeFragmentForTab(), "HOME_FRAGMENT");
        mFragmentTransaction.commit();

    }

    private void setFragment(View view) {
        // One transaction is begun here and committed after the switch for every case. Cases that
        // place no fragment (privacy, logout, chat, billing, local control, tutorial) therefore
        // commit an empty transaction. The sections that show content set the position, title and
        // highlight, replace content_frame, record currentFragment and refresh the menu.
        final FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        switch (view.getId()) {
            case R.id.lin_tablet_home:
                // Home is placed with its tag again so the location callbacks can find the new
                // instance.
                currentPosition = MENU_POSITION_HOME;
                setHeaderTitle(getResources().getString(R.string.home));

                findViewById(R.id.lin_tablet_home).setBackgroundColor(getResources().getColor(R.color.colorAccent));
                findViewById(R.id.lin_tablet_aboutapp).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_setting).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_selfhelp).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_logout).setBackgroundColor(getResources().getColor(R.color.white));

                findViewById(R.id.btn_tablet_home).setBackgroundResource(R.drawable.home_h);
                findViewById(R.id.btn_tablet_selfhelp).setBackgroundResource(R.drawable.salf_help_n);
                findViewById(R.id.btn_tablet_setting).setBackgroundResource(R.drawable.settings_n);
                findViewById(R.id.btn_tablet_aboutapp).setBackgroundResource(R.drawable.about_app_n);
                findViewById(R.id.btn_tablet_logout).setBackgroundResource(R.drawable.logout_n);

                homeTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                selfhelpTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                settingText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                aboutAppText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                logoutText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                fragment = new HomeFragmentForTab();
                mFragmentTransaction.replace(R.id.content_frame, fragment, "HOME_FRAGMENT");
                currentFragment = fragment;
                updateFocusForTallback();
                // Re-runs onPrepareOptionsMenu so the bell's visibility follows the new
                // currentPosition.
                invalidateOptionsMenu();
                break;

            case R.id.lin_tablet_setting:
                currentPosition = MENU_POSITION_SETTINGS;
                setHeaderTitle(getResources().getString(R.string.settings));

                findViewById(R.id.lin_tablet_home).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_aboutapp).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_setting).setBackgroundColor(getResources().getColor(R.color.colorAccent));
                findViewById(R.id.lin_tablet_selfhelp).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_logout).setBackgroundColor(getResources().getColor(R.color.white));

                findViewById(R.id.btn_tablet_home).setBackgroundResource(R.drawable.home_n);
                findViewById(R.id.btn_tablet_selfhelp).setBackgroundResource(R.drawable.salf_help_n);
                findViewById(R.id.btn_tablet_setting).setBackgroundResource(R.drawable.settings_h);
                findViewById(R.id.btn_tablet_aboutapp).setBackgroundResource(R.drawable.about_app_n);
                findViewById(R.id.btn_tablet_logout).setBackgroundResource(R.drawable.logout_n);

                homeTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                selfhelpTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                settingText.setTextColor(ContextCompat.getColor(this, R.color.white));
                aboutAppText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                logoutText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                // The settings fragment is added without a tag, so
                // findFragmentByTag("HOME_FRAGMENT") returns null while it is shown.
                fragment = new SettingFragment();
                mFragmentTransaction.replace(R.id.content_frame, fragment);
                currentFragment = fragment;
                updateFocusForTallback();
                invalidateOptionsMenu();
                // Clearing the flag here stops onResume and onCreate from forcing the settings
                // section again on every later pass.
                FNApp.getInstance().setTabCTNFlag(false);
                break;

            case R.id.lin_tablet_aboutapp:
                currentPosition = MENU_POSITION_ABOUT;
                setHeaderTitle(getResources().getString(R.string.about_app));

                findViewById(R.id.lin_tablet_home).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_aboutapp).setBackgroundColor(getResources().getColor(R.color.colorAccent));
                findViewById(R.id.lin_tablet_setting).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_selfhelp).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_logout).setBackgroundColor(getResources().getColor(R.color.white));

                findViewById(R.id.btn_tablet_home).setBackgroundResource(R.drawable.home_n);
                findViewById(R.id.btn_tablet_selfhelp).setBackgroundResource(R.drawable.salf_help_n);
                findViewById(R.id.btn_tablet_setting).setBackgroundResource(R.drawable.settings_n);
                findViewById(R.id.btn_tablet_aboutapp).setBackgroundResource(R.drawable.about_app_h);
                findViewById(R.id.btn_tablet_logout).setBackgroundResource(R.drawable.logout_n);

                homeTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                selfhelpTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                settingText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                aboutAppText.setTextColor(ContextCompat.getColor(this, R.color.white));
                logoutText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));


                fragment = new FragmentAboutApp();
                mFragmentTransaction.replace(R.id.content_frame, fragment);
                currentFragment = fragment;
                updateFocusForTallback();
                invalidateOptionsMenu();
                break;

            case R.id.lin_tablet_selfhelp:
                currentPosition = MENU_POSITION_SELF_HELP;
                setHeaderTitle(getResources().getString(R.string.self_help));
                // TsrmFragment is placed without a tag and is not stored in currentFragment, so
                // updateFocusForTallback is not called for it. With currentPosition at SELF_HELP,
                // onClick asks for confirmation before any other row is opened.
                mFragmentTransaction.replace(R.id.content_frame, new TsrmFragment());

                findViewById(R.id.lin_tablet_home).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_selfhelp).setBackgroundColor(getResources().getColor(R.color.colorAccent));
                findViewById(R.id.lin_tablet_aboutapp).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_setting).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_tutorial).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_logout).setBackgroundColor(getResources().getColor(R.color.white));

                findViewById(R.id.btn_tablet_home).setBackgroundResource(R.drawable.home_n);
                findViewById(R.id.btn_tablet_selfhelp).setBackgroundResource(R.drawable.salf_help_h);
                findViewById(R.id.btn_tablet_setting).setBackgroundResource(R.drawable.settings_n);
                findViewById(R.id.btn_tablet_aboutapp).setBackgroundResource(R.drawable.about_app_n);
                findViewById(R.id.btn_tablet_tutorial).setBackgroundResource(R.drawable.about_app_n);
                findViewById(R.id.btn_tablet_logout).setBackgroundResource(R.drawable.logout_n);

                homeTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                selfhelpTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                settingText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                aboutAppText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                tutorialText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                logoutText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                invalidateOptionsMenu();
                break;

            case R.id.lin_tablet_privacy_center:
                // Opens the privacy page in an external viewer and leaves content_frame and the
                // row colors unchanged. The new position still hides the bell the next time the
                // menu is prepared.
                currentPosition = MENU_POSITION_PRIVACY_CENTER;
                callPrivacyCenter();
                break;

            case R.id.lin_tablet_logout:

                // Highlights the logout row but keeps currentPosition and the current content.
                // clearAll asks for confirmation, and a cancel repaints this row and re-clicks the
                // row of the previous section.
                findViewById(R.id.lin_tablet_home).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_aboutapp).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_setting).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_selfhelp).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_logout).setBackgroundColor(getResources().getColor(R.color.colorAccent));

                findViewById(R.id.btn_tablet_home).setBackgroundResource(R.drawable.home_n);
                findViewById(R.id.btn_tablet_selfhelp).setBackgroundResource(R.drawable.salf_help_n);
                findViewById(R.id.btn_tablet_setting).setBackgroundResource(R.drawable.settings_n);
                findViewById(R.id.btn_tablet_aboutapp).setBackgroundResource(R.drawable.about_app_n);
                findViewById(R.id.btn_tablet_logout).setBackgroundResource(R.drawable.logout_h);

                homeTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                selfhelpTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                settingText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                aboutAppText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                logoutText.setTextColor(ContextCompat.getColor(this, R.color.white));

                clearAll();
                break;
            case R.id.lin_tablet_chat:
                currentPosition = MENU_POSITION_CHAT;
                invalidateOptionsMenu();
                // When a chat session is already running, the unread count is reset to 0, the
                // badge is removed and the chat screen opens directly. Otherwise the presenter
                // checks agent status, and the answer arrives in agentStatusSuccessListener or
                // agentStatusErrorListener.
                if (NuanceChat.getInstance().isChatInProgress()) {
                    Utility.setChatMessageCount(0);
                    removeChatBadge();
                    Utility.callToChat(DashboardActivityForTab.this);
                } else {
                    dashboardPresenter.checkAgentStatus();
                }
                break;

            case R.id.lin_tablet_manage_service_billing:
                currentPosition = MENU_POSITION_MANAGE_SERVICE_BILLING;
                invalidateOptionsMenu();
                // LCP_CLICK false sends the authorization chain to premierExternalWebview once the
                // token arrives.
                callAccountManagement();
                break;

            case R.id.lin_tablet_local_control:
                currentPosition = MENU_POSITION_LOCAL_CONTROL;
                invalidateOptionsMenu();
                // LCP_CLICK true makes stateResponse open the local control page.
                callLCP();
                break;

            case R.id.lin_tablet_tutorial:
                currentPosition = MENU_POSITION_TUTORIAL;
                invalidateOptionsMenu();
                // Starts the tutorial screen with extra "flag" set to 0. The dashboard content is
                // unchanged.
                Intent intent = new Intent(DashboardActivityForTab.this, AppTutorialActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
                break;


            default:
                // Any id without a case is handled exactly like the home row.
                currentPosition = MENU_POSITION_HOME;
                setHeaderTitle(getResources().getString(R.string.home));

                findViewById(R.id.lin_tablet_home).setBackgroundColor(getResources().getColor(R.color.colorAccent));
                findViewById(R.id.lin_tablet_aboutapp).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_setting).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_selfhelp).setBackgroundColor(getResources().getColor(R.color.white));
                findViewById(R.id.lin_tablet_logout).setBackgroundColor(getResources().getColor(R.color.white));

                findViewById(R.id.btn_tablet_home).setBackgroundResource(R.drawable.home_h);
                findViewById(R.id.btn_tablet_selfhelp).setBackgroundResource(R.drawable.salf_help_n);
                findViewById(R.id.btn_tablet_setting).setBackgroundResource(R.drawable.settings_n);
                findViewById(R.id.btn_tablet_aboutapp).setBackgroundResource(R.drawable.about_app_n);
                findViewById(R.id.btn_tablet_logout).setBackgroundResource(R.drawable.logout_n);

                homeTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                selfhelpTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                settingText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                aboutAppText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                logoutText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                fragment = new HomeFragmentForTab();
                mFragmentTransaction.replace(R.id.content_frame, fragment, "HOME_FRAGMENT");
                currentFragment = fragment;
                updateFocusForTallback();
                invalidateOptionsMenu();
                break;
        }
        mFragmentTransaction.commit();
    }

    private void updateFocusForTallback()
    {
        // Passes the focus update to whichever of the three fragment types currentFragment holds.
        // Nothing happens when it is null or holds another type, such as TsrmFragment.
        if(currentFragment instanceof SettingFragment)
        {
            ((SettingFragment) currentFragment).updateFocusForTallback();
        }
     else if(currentFragment instanceof FragmentAboutApp)
        {
            ((FragmentAboutApp) currentFragment).updateFocusForTallback();
        }
     else if(currentFragment instanceof HomeFragmentForTab)
        {
            ((HomeFragmentForTab) currentFragment).updateFocusForTallback();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this instead of recreating the activity only for the configuration changes
        // the manifest declares as handled. In that case blank_view follows the new orientation
        // here.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            blank_view.setVisibility(View.VISIBLE);
        } else {
            blank_view.setVisibility(View.GONE);
        }

    }

    private void removeChatBadge() {
        // Puts back a fresh copy of the chat icon as the top drawable, which drops any badge layer
        // that createChatBadge drew.
        btnChat.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_chat_tab_bedge_icon), null, null);
    }

    private void createChatBadge(int count) {
        // Index 1 of getCompoundDrawables is the top drawable. The cast requires it to be a
        // LayerDrawable with an ic_badge layer. An existing BadgeDrawable is reused and only its
        // count changes.
        LayerDrawable icon = (LayerDrawable) btnChat.getCompoundDrawables()[1];
        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        BadgeDrawable badge;
        if (reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(this);
        }
        badge.setCount(count);
        // mutate gives this icon its own state, so the badge does not show up on other drawables
        // loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        btnChat.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
    }

    private View getCurrentView() {
        // Maps currentPosition back to its row; cancelLogout in clearAll clicks the result. For
        // example, position 8 returns lin_tablet_setting, positions 3 and 4 both return the
        // tutorial row, and unknown values return home.
        switch (currentPosition) {
            case MENU_POSITION_HOME:
                return findViewById(R.id.lin_tablet_home);

            case MENU_POSITION_SELF_HELP:
                return findViewById(R.id.lin_tablet_selfhelp);

            case MENU_POSITION_CHAT:
                return findViewById(R.id.lin_tablet_chat);

            case MENU_POSITION_FEEDBACK:
            case MENU_POSITION_TUTORIAL:
                return findViewById(R.id.lin_tablet_tutorial);
            case MENU_POSITION_PRIVACY_CENTER:
                return findViewById(R.id.lin_tablet_privacy_center);

            case MENU_POSITION_MANAGE_SERVICE_BILLING:
                return findViewById(R.id.lin_tablet_manage_service_billing);

            case MENU_POSITION_LOCAL_CONTROL:
                return findViewById(R.id.lin_tablet_local_control);

            case MENU_POSITION_SETTINGS:
                return findViewById(R.id.lin_tablet_setting);

            case MENU_POSITION_ABOUT:
                return findViewById(R.id.lin_tablet_aboutapp);

            default:
                return findViewById(R.id.lin_tablet_home);
        }
    }


    private void setHeaderTitle(String headerTitle) {
        // The spoken description is the title followed by the "heading" string. The stored
        // headerTitle later names the page in the call tracking event of onOptionsItemSelected.
        final TextView titleView = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        titleView.setText(headerTitle);

        mToolbar.findViewById(R.id.toolbar_title).setContentDescription(headerTitle + getString(R.string.heading));
        this.headerTitle = headerTitle;
    }

    private void setupToolbar() {
        // The custom toolbar_title view replaces the action bar's own title, which is hidden
        // together with the home and up icons. headerTitle starts as the home string, and all
        // these calls are skipped if the layout has no toolbar.
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText(R.string.home);
            headerTitle = getString(R.string.home);
            setSupportActionBar(mToolbar);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mToolbar.setTitle("");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        // Android creates the menu before preparing it, so defaultMenu is already set when
        // onPrepareOptionsMenu calls setCount.
        defaultMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Runs after each invalidateOptionsMenu. At home, a count of 3 draws "3" on the badge and
        // reads as you_have + " 3 " + l_notifications, while 0 reads as no_new_notifications.
        // MenuItem.setContentDescription exists only from API 26, so older versions go through
        // MenuItemCompat.
        MenuItem notification = menu.findItem(R.id.menu_action_notifications);

        if (currentPosition == MENU_POSITION_HOME) {
            notification.setVisible(true);
            setCount(this, String.valueOf(notificationCount));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                menu.findItem(R.id.menu_action_notifications).setContentDescription(notificationCount == 0 ? getString(R.string.no_new_notifications)
                        : getString(R.string.you_have) + " " + notificationCount + " " + getString(R.string.l_notifications));
            } else {
                MenuItemCompat.setContentDescription(menu.findItem(R.id.menu_action_notifications), notificationCount == 0 ? getString(R.string.no_new_notifications)
                        : getString(R.string.you_have) + " " + notificationCount + " " + getString(R.string.l_notifications));

            }
        } else {
            notification.setVisible(false);
        }
        // Returning true keeps the menu displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_call:
                // The page name is "fnApp " + headerTitle + " Pg". For example, while the title is
                // Settings it becomes "fnApp Settings Pg". makeCall follows the tracking call.
                Utility.trackAction("Call to Customer Button Click", "change_wireless_number", Boolean.TRUE, getApplicationContext(), "fnApp_Dialing_Page_Launch", "1", "SUCCESS", "Call To Customer", "RightNav", "fnApp " + headerTitle + " Pg", "call_to_customer_call");
                makeCall();
                return true;
            case R.id.menu_action_notifications:
                openNotificationsList();
                return true;
            // The up button is consumed with no action; setupToolbar turns off its display.
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setNotificationCount(int count) {
        // Stores the count and invalidates the menu so onPrepareOptionsMenu draws it.
        notificationCount = count;
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity the app's connectivity listener; onNetworkConnectionChanged ignores
        // the calls.
        FNApp.getInstance().setConnectivityListener(this);
        (findViewById(R.id.lin_tablet_chat)).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        // Every resume resets the chat label to colorPrimary, replacing whatever color
        // enableChatTab last set.
        btnChat.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        // Handles agent messages that arrive while chat is minimized, and is replaced on every
        // resume. Only chat-line messages count. Each one raises the shared unread count, updates
        // the row's spoken description and redraws the badge when the count is not 0.
        NuanceChat.getInstance().setAgentMsgOnMinimized(new ResponseListener<GetMessageResponse>() {
            @Override
            public void onResponse(GetMessageResponse getMessageResponse) {
                if (getMessageResponse.getMessageType() == MessageType.TYPE_CHATLINE) {
                    Utility.incrementChatMessageCount();
                    int unread = Utility.getChatMessageCount();
                    findViewById(R.id.lin_tablet_chat).setContentDescription(getString(R.string.chat_minimised) + " " + unread + " " + getString(R.string.unread_message));
                    if (unread != 0) {
                        createChatBadge(unread);
                    }
                }
            }
        });
        // A running chat shows the badge with the stored unread count; otherwise the plain icon
        // returns.
        if (NuanceChat.getInstance().isChatInProgress()) {
            createChatBadge(Utility.getChatMessageCount());
            (findViewById(R.id.lin_tablet_chat)).setContentDescription(getString(R.string.chat_minimised));
        } else {
            removeChatBadge();
            (findViewById(R.id.btn_tablet_chat)).setContentDescription(getString(R.string.chat));
        }

        // Go back to the home screen when it was requested
        if (Utility.isShowHomeScreen()) {
            // The flag is cleared first so the return to home happens once. Only the home, logout
            // and settings rows are repainted, and a new tagged home fragment is placed and
            // recorded in currentFragment.
            Utility.setShowHomeScreen(false);
            findViewById(R.id.lin_tablet_home).setBackgroundColor(getResources().getColor(R.color.colorAccent));
            findViewById(R.id.btn_tablet_home).setBackgroundResource(R.drawable.home_h);
            homeTextView.setTextColor(ContextCompat.getColor(this, R.color.white));

            findViewById(R.id.lin_tablet_logout).setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.btn_tablet_logout).setBackgroundResource(R.drawable.logout_n);
            logoutText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

            findViewById(R.id.btn_tablet_setting).setBackgroundResource(R.drawable.settings_n);
            settingText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            findViewById(R.id.lin_tablet_setting).setBackgroundColor(getResources().getColor(R.color.white));

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            HomeFragmentForTab homeFrag = new HomeFragmentForTab();
            transaction.replace(R.id.content_frame, homeFrag, "HOME_FRAGMENT");
            transaction.commit();
            currentFragment = homeFrag;
            updateFocusForTallback();
        }

        // A value of -1 means no notification is waiting. Any other id is turned into a string,
        // encrypted with AES.encrypt and passed to the details screen as NOTIFICATION_ID.
        if (Config.PendingIntent_ID != -1L) {
            Intent intent = new Intent(this, NotificationDetailsActivity.class);
            intent.putExtra("NOTIFICATION_ID", AES.encrypt(String.valueOf(Config.PendingIntent_ID)));
            startActivity(intent);
        }
        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        registerReceiver(notificationReceiver, new IntentFilter("notification_received"));
        // The count is requested again on every resume because the receiver was unregistered while
        // paused and could have missed broadcasts.
        dashboardPresenter.getNotificationCount(DashboardActivityForTab.this);

        // The location request runs only on API 26 and later, and only while the app-level flag is
        // set. A successful request clears that flag.
        if (Build.VERSION.SDK_INT >= 26) {
            if (FNApp.getInstance().isLocationEnabledAdQ()) {
                handleLocationPermission();
            }
        }

        // A number change (the tab CTN flag) brings back the settings section whatever is shown.
        // Otherwise, currentFragment is still null after a start in which setupMenu placed the home
        // fragment without recording it. In that case the position is only aligned when
        // content_frame already holds a HomeFragmentForTab, so the notification icon shows.
        if(currentFragment ==null || FNApp.getInstance().getTabCTNFlag())
        {
            // A set flag sends the activity to settings through setFragment, which clears the
            // flag. Otherwise only the position is aligned.
            if (FNApp.getInstance().getTabCTNFlag()) {
                currentPosition = MENU_POSITION_SETTINGS;
                invalidateOptionsMenu();
                setFragment(findViewById(R.id.lin_tablet_setting));
            } else {
                if(getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragmentForTab) {
                    currentPosition = MENU_POSITION_HOME;
                    invalidateOptionsMenu();

                }
            }
        }


    }

    @SuppressLint("MissingPermission")
    private void makeCall() {
        // Without the permission, one of three paths runs. If Android wants a rationale, the
        // "denyed" popup appears. If permissionStatus shows an earlier request, the
        // "dont_ask_again" popup leads to app settings. Otherwise the permission is requested for
        // the first time. The preference is set to true after any of these paths. Example: on the
        // first tap both checks are false, so the request is made and the flag saved. If the user
        // then picks don't ask again, the next tap finds no rationale but the saved flag, so it
        // takes the settings path.
        int result = ContextCompat.checkSelfPermission(DashboardActivityForTab.this, Manifest.permission.CALL_PHONE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            boolean permissionDenie = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE);
            if (permissionDenie) {
                grantPermissionPopup(getString(R.string.denyed));
            } else if (permissionStatus.getBoolean(Manifest.permission.CALL_PHONE, false)) {
                grantPermissionPopup(getString(R.string.dont_ask_again));
            } else {
                Utility.requestPhonePermission(this);
            }
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.CALL_PHONE, true);
            editor.apply();
        } else {
            // With the permission granted, ACTION_CALL dials at once without a dialer
            // confirmation. The permission check above is what the MissingPermission suppression
            // relies on.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:1-800-555-0100"));
            startActivity(callIntent);
        }
    }


    private void grantPermissionPopup(String permission) {
        // The argument is a mode string compared with the denyed and dont_ask_again resources. On
        // Grant, the first mode asks for the permission again and the second opens this app's
        // details settings with REQUEST_PERMISSION_SETTING and shows a toast. A string matching
        // neither only closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashboardActivityForTab.this);
        alertDialogBuilder.setTitle("Need Phone Call Permission");
        alertDialogBuilder.setMessage("This app needs phone call permission.");
        alertDialogBuilder.setPositiveButton("Grant",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (permission.equalsIgnoreCase(getString(R.string.denyed))) {
                            Utility.requestPhonePermission(DashboardActivityForTab.this);
                        }
                        if (permission.equalsIgnoreCase(getString(R.string.dont_ask_again))) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                            Toast.makeText(DashboardActivityForTab.this, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume. The pairing must hold, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(notificationReceiver);
    }

    private void openNotificationsList() {
        startActivity(new Intent(DashboardActivityForTab.this, NotificationsListActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, so back leaves the app instead of returning to earlier screens.
        finishAffinity();
    }

    @Override
    public void getStatServiceCall() {
        // STAT stays true while the state request is in flight; stateResponse sets it back to
        // false.
        Constants.STAT = true;
        dashboardPresenter.getState();
    }

    @Override
    public void getAutzCodeServiceCall() {
        // The loading bar shown here is hidden when an external page is opened or the authz code
        // response cannot be read.
        showLoadingBar();
        // autzCode stays true until autzcodeResponse sets it back to false.
        Constants.autzCode = true;
        dashboardPresenter.getAutzCode();
    }

    /**
     * Logout API call
     */
    @Override
    public void logoutServiceCall() {
        // The presenter's answer arrives in logoutResponse.
        dashboardPresenter.logoutCall();

    }

    @Override
    public void stateResponse(String response) {
        Constants.STAT = false;
        LogUtils.errorLog("stat response: ", "received");
        // Second step of the account-page chain. The parsed token is stored, and the LCP timer is
        // set to now plus 5 × 60 × 1000 = 300000 ms; for example, at 1,000,000 ms the stored value
        // is 1,300,000. LCP_CLICK, set by callLCP or callAccountManagement, then picks the page.
        StatResponse obj = new JsonConverter().fromJson(response, StatResponse.class);
        Prefs.getInstance().setShortTermAccessToken(obj.getAccess_token());
        Prefs.getInstance().setTimerTimeLcp(System.currentTimeMillis() + 5 * 60 * 1000L);
        if (Constants.LCP_CLICK) {
            lcpExterNalWeview();
        } else {
            premierExternalWebview();
        }
    }


    @Override
    public void autzcodeResponse(String response) {
        Constants.autzCode = false;
        LogUtils.errorLog("authz code response: ", "received");
        try {
            String url = response;
            // Reads the code from the URL fragment after '#'. For a response ending in
            // "#code=abc", the fragment "code=abc" splits into ["", "abc"] and "abc" is stored. A
            // missing fragment or one without "code=" throws, and the catch hides the loading bar,
            // so the chain stops there.
            Uri uri = Uri.parse(url);
            String fragment = uri.getFragment();
            String[] code = Objects.requireNonNull(fragment).split("code=");
            Prefs.getInstance().setAuthzCode(code[1]);
            getStatServiceCall();
        } catch (Exception ex) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(ex));
            hideLoadingBar();
        }
    }

    @Override
    public void handleAuthResponse() {
    }

    @Override
    public void showLoadingBar() {
        // The null check covers calls made before setupMenu has looked up the progress view.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadingBar() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // In self help, leaving the section needs confirmation. The tapped view is kept, and
        // okCallback passes it to setFragment.
        if (currentPosition == MENU_POSITION_SELF_HELP) {
            CancelTsrmDialog dialog = new CancelTsrmDialog(this);
            dialog.setOnCancelCallBackListener(new CancelTsrmDialog.OnCallBack() {
                @Override
                public void cancelCallback() {
                    //this is empty
                }

                @Override
                public void okCallback() {
                    setFragment(view);
                }
            });
            // Tapping the self help row again while in self help shows nothing and changes
            // nothing.
            if (view.getId() != R.id.lin_tablet_selfhelp) {
                dialog.show();
            }
        } else {
            setFragment(view);
        }
    }

    private void callPrivacyCenter() {
        // "android.intent.action.VIEW" is the value of Intent.ACTION_VIEW, so the privacy URL
        // opens in an external handler such as a browser.
        Intent privacyIntent = new Intent("android.intent.action.VIEW", Uri.parse(ApiClient.privacyCenterURL()));
        startActivity(privacyIntent);
    }

    public void callLCP() {
        // LCP_CLICK is a static flag that stateResponse reads at the end of the chain, so it has
        // to be set before the chain starts.
        Constants.LCP_CLICK = true;
        getAutzCodeServiceCall();
    }

    public void callAccountManagement() {
        Constants.LCP_CLICK = false;
        getAutzCodeServiceCall();
    }

    public void manageServicesAndBillingVisibility() {
        try {
            // The billing row is visible when any of the three user-type flags is true. A missing
            // row is caught and logged.
            if (Constants.isPremierUser || Constants.isUtfUser || Constants.isStubId) {
                findViewById(R.id.lin_tablet_manage_service_billing).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.lin_tablet_manage_service_billing).setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
        }
    }


    private void premierExternalWebview() {
        // The checks run in the order premier, UTF, stub id. Premier and stub id both open the
        // premier URL, and UTF opens the account URL. When none of the flags is set, the method
        // only logs.
        if (Constants.isPremierUser) {
            hideLoadingBar();
            String url = ApiClient.premierURL();
            LogUtils.errorLog(TAG + " Final Premier URL with G_FN_PREMIER ::: ", url);
            Intent premierIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(premierIntent);
        } else if (Constants.isUtfUser) {
            hideLoadingBar();
            String url = ApiClient.myAttURL();
            LogUtils.errorLog(TAG + " Final MyAtt URL ::: ", url);
            Intent premierIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(premierIntent);
        } else if (Constants.isStubId) {
            hideLoadingBar();
            String url = ApiClient.premierURL();
            LogUtils.errorLog(TAG + " Final Premier URL with StubId ::: ", url);
            Intent premierIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(premierIntent);
        } else {
            LogUtils.errorLog(TAG + " Do Nothing : ", "Do Nothing");
        }
    }

    private void lcpExterNalWeview() {
        // Hides the loading bar shown by getAutzCodeServiceCall and opens the local control page
        // externally.
        hideLoadingBar();
        String url = ApiClient.lcpURL();
        LogUtils.errorLog(TAG + " Final LCP URL ::: ", url);
        Intent lcpIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(lcpIntent);
    }


    @Override
    public void agentStatusErrorListener() {
        // A failed agent-status check leads straight to the unavailable screen.
        startActivity(new Intent(DashboardActivityForTab.this, ChatUnavailableActivityTab.class));
    }


    @Override
    public void agentStatusSuccessListener(ChatStateResponse chatStateResponse) {
        // Chat opens only when the state is visible, enabled and titled "online". A "busy" title
        // shows the busy screen, and any other state shows the unavailable screen.
        if (chatStateResponse.isVisible() && chatStateResponse.getTitle().equals("online") && chatStateResponse.isEnabled()) {

            Utility.callToChat(DashboardActivityForTab.this);

        } else if (chatStateResponse.getTitle().equals("busy")) {
            startActivity(new Intent(DashboardActivityForTab.this, ChatBusyActivity.class));
        } else {
            startActivity(new Intent(DashboardActivityForTab.this, ChatUnavailableActivityTab.class));
        }
    }


    private void clearAll() {
        // Shows the logout confirmation. Confirming records tracking and calls logoutServiceCall.
        // Cancelling repaints the logout row as unselected and clicks the row for currentPosition,
        // which runs the whole onClick path again. At settings, for example, a new SettingFragment
        // replaces the old one. From self help, the click lands on the self help row and does
        // nothing, so TsrmFragment stays.
        final LogoutDialog logoutDialog = new LogoutDialog(this);
        logoutDialog.setOnChatCloseListener(new LogoutDialog.OnLogoutListener() {
            @Override
            public void logoutCall() {
                Utility.trackActionAfterApiResponse("Logout - Alert Prompt", "logout_confirm", Boolean.TRUE, getApplicationContext(), "fnApp_Logout", "1", "0", "Logout Menu Alert-No", "Footer", "logout_confirm", "ctn_Home_load", "Success_Admit");
                logoutServiceCall();
            }

            @Override
            public void cancelLogout() {
                findViewById(R.id.lin_tablet_logout).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                logoutText.setTextColor(ContextCompat.getColor(DashboardActivityForTab.this, R.color.colorPrimary));
                findViewById(R.id.btn_tablet_logout).setBackgroundResource(R.drawable.logout_n);
                Utility.trackActionAfterApiResponse("Logout - Alert Prompt", "logout_confirm", Boolean.TRUE, getApplicationContext(), "fnApp_Logout", "1", "0", "Logout Menu Alert-Yes", "Footer", "logout_confirm", "login", "Success_Admit");
                getCurrentView().performClick();
            }
        });
        //Show user the confirmation message
        logoutDialog.show();

    }

    @Override
    public void logoutResponse(String response) {
        // Sets the flag that makes the next onResume reporting it return to home. Whatever
        // isMKInstall returns, the same steps then run: chat data, preferences and cookies are
        // cleared, the auth session is logged out, this activity finishes and the logout
        // interstitial starts.
        Utility.setShowHomeScreen(true);
        if (Prefs.getInstance().isMKInstall()) {
            Prefs.getInstance().clearChatData();
            Prefs.getInstance().clear();
            AuthManager.getInstance().logout();
            Prefs.getInstance().clearCookie();
            finish();
            Intent i = new Intent(DashboardActivityForTab.this, LogoutIntrestitialActivity.class);
            startActivity(i);
        } else {
            Prefs.getInstance().clearChatData();
            Prefs.getInstance().clear();
            AuthManager.getInstance().logout();
            Prefs.getInstance().clearCookie();
            finish();
            Intent i = new Intent(DashboardActivityForTab.this, LogoutIntrestitialActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void enableChatTab(boolean enabled) {
        // Disabling the chat button also dims its label to low_light_gray; an enabled button uses
        // light_gray.
        btnChat.setEnabled(enabled);
        btnChat.setTextColor(ContextCompat.getColor(this, enabled ? R.color.light_gray : R.color.low_light_gray));
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Handler() with no argument uses the main looper. The click therefore runs after onStart
        // and onResume have returned, so every return from the stopped state resets to home.
        // Because it goes through onClick, a confirmation dialog appears if self help was open.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    findViewById(R.id.lin_tablet_home).performClick();
                }
                catch(Exception ex)
                {
                    LogUtils.errorLog(TAG, Log.getStackTraceString(ex));
                }
            }
        });
    }


    @Override
    public void handleLocationPermission() {
        // Asks for coarse and fine location together, and the handler reports the outcome to
        // onSuccess or onFailed. findFragmentByTag returns null unless home is the current
        // content, because none of these transactions is added to the back stack. Both callbacks
        // therefore only act on a shown home fragment.
        mRequestPermissionHandler.requestPermission(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, Constants.REQUEST_PERMISSION_CODE, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                // Clears the app flag so onResume stops asking again.
                FNApp.getInstance().setLocationEnabledAdQ(false);
                GPSTracker mGPSTracker = new GPSTracker(DashboardActivityForTab.this);
                if (mGPSTracker.canGetLocation()) {

                    HomeFragmentForTab homeFragment = (HomeFragmentForTab) getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT");
                    if (homeFragment != null) {
                        homeFragment.callIncidentRequest();

                    }
                } else {

                    // Permission is granted but no location is available, so the stored
                    // coordinates are blanked and the home fragment shows its no-location message.
                    Prefs.getInstance().setCurrentLat("");
                    Prefs.getInstance().setCurrentLng("");
                    HomeFragmentForTab homeFragment = (HomeFragmentForTab) getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT");
                    if (homeFragment != null) {
                        homeFragment.showNoLocationMsg();
                    }
                }
            }

            @Override
            public void onFailed() {
                // Permission is refused, so the coordinates are blanked. The incident request is
                // still made, and onLocationFailed follows.
                Prefs.getInstance().setCurrentLat("");
                Prefs.getInstance().setCurrentLng("");
                HomeFragmentForTab homeFragment = (HomeFragmentForTab) getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT");
                if (homeFragment != null) {
                    homeFragment.callIncidentRequest();
                    homeFragment.onLocationFailed();
                }
            }
        });
    }


    public void setCount(Context context, String count) {
        // Draws the count onto the bell icon and requires defaultMenu to be set. The icon must be
        // a LayerDrawable with an ic_group_count layer, and an existing CountDrawable is reused.
        // The context is used only to build a new CountDrawable. mutate keeps the change off other
        // drawables loaded from the same resource.
        MenuItem menuItem = defaultMenu.findItem(R.id.menu_action_notifications);
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();
        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        CountDrawable badge;
        if (reuse instanceof CountDrawable) {
            badge = (CountDrawable) reuse;
        } else {
            badge = new CountDrawable(context);
        }
        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);
    }

    /** The toolbar greeting, once a first name is stored (the home answer brings it). */
    @SuppressLint("SetTextI18n")
    public void updateUserName(String first_name) {
        // A null name leaves the greeting as it was.
        if (first_name != null) {
            ((TextView) findViewById(R.id.toolbar_username)).setText("Hi, " + first_name);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // allowed ends true only when the array is non-empty and every result is granted. For
        // example, [GRANTED, DENIED] stops at the second entry with false, and a cancelled
        // request's empty array stays false. On success makeCall runs again and now dials. A
        // denial with a rationale shows the Grant dialog, and any other denial shows a toast.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            // if request is cancelled, the result arrays are empty
            boolean allowed = false;
            for (int grantResult : grantResults) {
                allowed = (grantResult == PackageManager.PERMISSION_GRANTED);
                if (!allowed) break;
            }

            if (allowed) {
                makeCall();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashboardActivityForTab.this);
                alertDialogBuilder.setTitle("Need Phone Call Permission");
                alertDialogBuilder.setMessage("This app needs phone call permission.");
                alertDialogBuilder.setPositiveButton("Grant",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Utility.requestPhonePermission(DashboardActivityForTab.this);
                            }
                        });
                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.show();
            } else {
                Toast.makeText(this, "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        } else {
            // Every other request code is passed to each fragment in the manager, so
            // fragment-owned requests still get their results.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // Notify each fragment
            for (Fragment fr : fragments)
                fr.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Broadcast receiver to get notification count
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each "notification_received" broadcast asks the presenter for the count again. The
            // receiver is registered only between onResume and onPause, so broadcasts sent while
            // paused are covered by the request onResume makes.
            dashboardPresenter.getNotificationCount(DashboardActivityForTab.this);
        }
    };
}
