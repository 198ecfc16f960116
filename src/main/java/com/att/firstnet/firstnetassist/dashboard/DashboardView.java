/*
 * Callbacks that the dashboard presenter uses to drive its screen: the loading bar, results of the
 * authorization, getStat and logout calls, agent availability, and the unread notification count.
 */
package com.att.firstnet.firstnetassist.dashboard;

import com.ixnotec.chat.response.ChatStateResponse;

public interface DashboardView {
    void showLoadingBar();

    void hideLoadingBar();

    void getAutzCodeServiceCall();

    void autzcodeResponse(String response);

    void getStatServiceCall();

    void stateResponse(String response);

    void logoutServiceCall();

    void logoutResponse(String response);

    void handleAuthResponse();

    void enableChatTab(boolean isEnable);

    void agentStatusSuccessListener(ChatStateResponse response);

    void agentStatusErrorListener();

    void setNotificationCount(int count);
}
