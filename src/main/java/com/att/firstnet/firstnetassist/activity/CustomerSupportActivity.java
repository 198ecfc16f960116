/*
 * Shows four support options. The chat button asks the presenter for the agent's state; the
 * presenter reports back through showLoadingBar, hideLoadingBar and the two status listeners,
 * which open the chat, the busy screen or the unavailable screen. Feedback and self-help first
 * record a tracking action. Self-help stays on this screen and swaps the options for a fragment.
 */
package com.att.firstnet.firstnetassist.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.customerSupport.CustomerSupportPresentorImpl;
import com.att.firstnet.firstnetassist.customerSupport.CustomerSupportView;
import com.att.firstnet.firstnetassist.dialog.CustomProgressDialog;
import com.att.firstnet.firstnetassist.fragment.TsrmFragment;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.Utility;
import com.ixnotec.chat.response.ChatStateResponse;

import java.util.Objects;

/**
 * Customer support (from the Home card): chat with an agent when one is available (busy and
 * unavailable agents get their own screens), the app tutorial, which returns here, feedback or the
 * self-help page.
 */
public class CustomerSupportActivity extends BaseActivity implements CustomerSupportView {

    /**
     * Created in onCreate before any button can be pressed, so the view callbacks can use it.
     */
    private CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support);
        final Toolbar toolbarActivity = findViewById(R.id.toolbar_activity);
        ((TextView) toolbarActivity.findViewById(R.id.toolbar_title_activity)).setText(R.string.customer_support);
        toolbarActivity.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        customProgressDialog = new CustomProgressDialog(this);
        // Not cancelable, so the user cannot close it; only hideLoadingBar dismisses it.
        customProgressDialog.setCancelable(false);
        // The transparent window background leaves only the dialog's own layout visible.
        Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The presenter gets this activity as its view and is captured by the chat click handler.
        final CustomerSupportPresentorImpl presenter = new CustomerSupportPresentorImpl(this);
        findViewById(R.id.btn_support_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.checkAgentStatus();
            }
        });
        findViewById(R.id.btn_support_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerSupportActivity.this, AppTutorialActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                // Finishing removes this screen from the back stack while the tutorial opens.
                finish();
            }
        });
        findViewById(R.id.btn_support_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.trackAction(Constants.CUSTOMER_SUPPORT_FEEDBACK_CLICK, Constants.CUSTOMER_SUPPORT_LOCATION_URL, true, CustomerSupportActivity.this, Constants.CUSTOMER_SUPPORT_FEEDBACK_BUTTON_EVENT_CODE, "1", "SUCCESS", Constants.CUSTOMER_SUPPORT_FEEDBACK_BUTTON_LINK_NAME, "Body", Constants.CUSTOMER_SUPPORT_PAGE_NAME, Constants.FEEDBACK_LOCATION_URL);
                startActivity(new Intent(CustomerSupportActivity.this, FeedbackActivity.class));
            }
        });
        // Self help shows the self-help page here, as the dashboard's footer does in its frame.
        findViewById(R.id.btn_support_self_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.trackAction(Constants.CUSTOMER_SUPPORT_SELF_HELP_CLICK, Constants.CUSTOMER_SUPPORT_LOCATION_URL, true, CustomerSupportActivity.this, Constants.CUSTOMER_SUPPORT_SELF_HELF_BUTTON_EVENT_CODE, "1", "SUCCESS", Constants.CUSTOMER_SUPPORT_SELF_HELF_BUTTON_LINK_NAME, "Body", Constants.CUSTOMER_SUPPORT_PAGE_NAME, Constants.SELF_HELP_LOCATION_URL);
                ((TextView) toolbarActivity.findViewById(R.id.toolbar_title_activity)).setText(R.string.self_help);
                // Hides the option buttons so the fragment fills the screen.
                findViewById(R.id.support_options).setVisibility(View.GONE);
                // The replace is not added to the back stack, so back leaves the activity instead
                // of bringing the options back.
                getSupportFragmentManager().beginTransaction().replace(R.id.support_frame, new TsrmFragment()).commit();
            }
        });
    }

    @Override
    public void showLoadingBar() {
        customProgressDialog.show();
    }

    @Override
    public void hideLoadingBar() {
        // Dismissing only while showing lets hideLoadingBar be called when the dialog is already
        // closed.
        if (customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    @Override
    public void agentStatusSuccessListener(ChatStateResponse chatStateResponse) {
        // All three checks must pass to open the chat. For example, a state titled "online" but
        // not enabled falls through to the unavailable screen.
        if (chatStateResponse.isVisible() && chatStateResponse.getTitle().equals("online") && chatStateResponse.isEnabled()) {
            Utility.callToChat(this);
        } else if (chatStateResponse.getTitle().equals("busy")) {
            startActivity(new Intent(this, ChatBusyActivity.class));
        } else {
            // Any other state is treated like a failed status check.
            agentStatusErrorListener();
        }
    }

    @Override
    public void agentStatusErrorListener() {
        // The unavailable screen has a separate tablet layout activity, chosen by
        // Utility.isTablet.
        startActivity(new Intent(this, Utility.isTablet(this) ? ChatUnavailableActivityTab.class : ChatUnavailableActivity.class));
    }
}
