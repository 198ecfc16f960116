package com.ixnotec.chat.components;

import app.automaton.Automaton;
import app.automaton.AutomatonController;
import app.guide.parse.Binding;
import app.content.listener.ResponseListener;
import app.content.util.Utils;

import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.response.BaseResponse;

/**
 * Runs after the user message is sent. It marks messages read when the automaton shows message
 * text, and appends the automaton's follow-up message to fragment.messages.
 */
class SendResponseListener implements ResponseListener<BaseResponse> {
    final NuanceMessagingFragment fragment;
    final AutomatonController automatonController;
    final Message userMessage;

    SendResponseListener(NuanceMessagingFragment fragment, AutomatonController automatonController, Message
                         userMessage) {
        this.fragment = fragment;
        this.automatonController = automatonController;
        this.userMessage = userMessage;
    }

    @Override
    public void onResponse(BaseResponse response) {
        Automaton automaton = automatonController.getAutomaton();
        String widgetAction = automaton.getWidgetAction();
        if (automaton.getShowMsgText()) {
            userMessage.setRead(true);
        }
        // Any widget action other than "optional" locks input. An optional one only hides the
        // keyboard so typing can continue.
        if (!widgetAction.equals("optional")) {
            fragment.disableInputAndSend();
        } else {
            Utils.hideKeyboard(fragment.getActivity().getCurrentFocus(), fragment.getContext());
        }
        Binding binding = new Binding();
        binding.setControl(automaton);
        binding.setNode(automatonController);
        Message message = fragment.createMessage(binding, userMessage, automaton, false);
        if (message != null && automaton.getShowMsgText()) {
            message.setRead(true);
        }
        if (message != null) {
            fragment.messages.add(message);
        }
    }
}
