/*
 * Runs the customer support screen's check for chat agent availability. checkAgentStatus shows the
 * loading bar on the CustomerSupportView and sends an AgentAvailabilityRequest built from the chat
 * constants. Either outcome first hides the bar, then passes a success response or an error signal
 * back to the view. It implements DashboardPresenter, but every other interface method has an
 * empty body and does nothing when called.
 */
package com.att.firstnet.firstnetassist.customerSupport;

import android.content.Context;
import android.util.Log;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.att.firstnet.firstnetassist.dashboard.DashboardPresenter;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.ixnotec.chat.AgentAvailabilityRequest;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.ChatStateResponse;

import java.io.UnsupportedEncodingException;

public class CustomerSupportPresentorImpl implements DashboardPresenter {
    private static final String TAG = CustomerSupportPresentorImpl.class.getSimpleName();
    /**
     * Receives every loading-bar and agent-status callback; it is set once in the constructor.
     */
    private CustomerSupportView view;

    public CustomerSupportPresentorImpl(CustomerSupportView view) {
        this.view = view;
    }

    @Override
    public void logoutCall() {

    }

    @Override
    public void getAutzCode() {

    }

    @Override
    public void getState() {

    }

    @Override
    public void sendMessage(Context context) {

    }

    @Override
    public void save(Context context, String title, String message, String timestamp, String imageUrl) {

    }

    @Override
    public void sendNotification(Context context, long id) {
    }

    @Override
    public void checkAgentStatus() {
        // The bar stays up until one of the listeners below runs, and each listener hides it
        // before reporting to the view.
        view.showLoadingBar();
        AgentAvailabilityRequest request = AgentAvailabilityRequest.builder()
                .d(Constants.CHAT_SITE_ID)
                .c(Constants.CHAT_BU_ID)
                .b(Constants.CHAT_AG_ID)
                .o(new ResponseListener<ChatStateResponse>() {
                    @Override
                    public void onResponse(ChatStateResponse response) {
                        view.hideLoadingBar();
                        view.agentStatusSuccessListener(response);
                    }
                }).n(new ErrorListener() {
                    @Override
                    public void onErrorResponse(BaseResponse error) {
                        view.hideLoadingBar();
                        view.agentStatusErrorListener();
                    }
                })
                .sendRequest();

        try {
            // An UnsupportedEncodingException from execute is only logged at debug level with its
            // stack trace; the catch does not call the view.
            request.execute();
        } catch (UnsupportedEncodingException e) {
            LogUtils.debug(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void getNotificationCount(Context context) {

    }
}
