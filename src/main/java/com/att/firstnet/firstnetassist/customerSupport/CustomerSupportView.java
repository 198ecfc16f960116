/*
 * Callbacks through which the customer support presenter reports loading state and the result of
 * the agent availability check.
 */
package com.att.firstnet.firstnetassist.customerSupport;

import com.ixnotec.chat.response.ChatStateResponse;

public interface CustomerSupportView {
    void showLoadingBar();

    void hideLoadingBar();

    void agentStatusSuccessListener(ChatStateResponse response);

    void agentStatusErrorListener();
}
