package com.ixnotec.chat.components;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.automaton.GuideViewConfig;
import app.event.EventDispatcher;
import app.event.JsonPayload;
import app.event.RefreshEvent;
import app.guide.GuideManager;
import app.automaton.Automaton;
import app.content.listener.CompletionListener;
import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.guide.parse.Binding;
import app.logging.ChatLogger;

import com.ixnotec.chat.DataPassRequest;
import com.ixnotec.chat.EmailTranscriptRequest;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.R;
import com.ixnotec.chat.components.buffer.MessageDisplayOptions;
import com.ixnotec.chat.components.buffer.MessageEventListener;
import com.ixnotec.chat.constants.ChatConstants;
import com.ixnotec.chat.constants.WindowAction;
import com.ixnotec.chat.link.LinkCallback;
import com.ixnotec.chat.link.LinkException;
import com.ixnotec.chat.link.LinkHandler;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.GetMessageResponse;
import com.ixnotec.chat.response.TextResponse;
import com.ixnotec.chat.span.LinkSpan;
import com.ixnotec.chat.upload.FileUploadActivity;
import com.ixnotec.chatui.AgentLinkMovementMethod;
import com.ixnotec.chatui.CustomerTextInput;
import com.ixnotec.chatui.SimpleSendButton;
import com.ixnotec.chatui.bubble.CustomerMessageCallback;
import com.ixnotec.chatui.bubble.MessageType;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat screen shown by {@link NuanceMessagingActivity2}: the transcript (native list or web
 * view), the customer's input and send button, and everything started from them. A new chat is
 * prepared with the engagement parameters of the arguments and opened by the first customer line;
 * a chat already in progress is restored with its full transcript. Agent lines, typing and system
 * notes arrive from the message poller; the end of the chat goes through the post-chat survey.
 */
public class NuanceMessagingFragment extends ChatFragment implements TranscriptFragment.LinkListener,
        TranscriptFragment.EventListener, TranscriptFragment.PaginationListener, TranscriptFragment.BottomListener,
        CustomerMessageCallback, EmailDialogFragment.EmailCallback {

    public static final String TAG = NuanceMessagingFragment.class.getSimpleName();

    private static final String ENGAGE_PARAMS_KEY = "engageParams";
    private static final String AGENT_ATTRS_KEY = "agentAttrs";
    private static final String DATA_PASS_KEY = "dataPass";
    private static final String STATE_CHANGE = "stateChange";

    public interface ChatFinishListener {
        void onFinish();
    }

    public interface TitleListener {
        void onTitleChanged(String title);
    }

    /**
     * Told about every message the poller delivers, and when the options menu must be rebuilt
     * because the chat state changed.
     */
    public interface MessageSink {
        void onMessage(GetMessageResponse message);

        void refreshOptionsMenu();
    }

    /**
     * Messages added here are shown in the transcript.
     */
    final TranscriptMessages messages = new TranscriptMessages();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private HashMap<String, String> engageParams;
    private HashMap<String, String> agentAttrs;
    private HashMap<String, String> dataPass;
    private boolean dataPassSent;
    private boolean chatEnded;
    private TranscriptFragment transcript;
    private CustomerTextInput input;
    private SimpleSendButton sendButton;
    private View uploadButton;
    private PostChatSurveyManager surveyManager;
    private ChatFinishListener finishListener;
    private TitleListener titleListener;
    private MessageDispatcher dispatcher;
    private LinkHandler linkHandler;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    public static NuanceMessagingFragment newInstance(Bundle bundle) {
        NuanceMessagingFragment fragment = new NuanceMessagingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setFinishListener(ChatFinishListener finishListener) {
        this.finishListener = finishListener;
        if (surveyManager != null)
            surveyManager.setFinishListener(finishListener);
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        engageParams = (HashMap<String, String>) args.getSerializable(ENGAGE_PARAMS_KEY);
        agentAttrs = (HashMap<String, String>) args.getSerializable(AGENT_ATTRS_KEY);
        dataPass = (HashMap<String, String>) args.getSerializable(DATA_PASS_KEY);
        if (engageParams != null) GuideManager.getInstance().setEngageParams(engageParams);
        GuideViewConfig.getInstance().setSecondaryMovementMethod(AgentLinkMovementMethod.getInstance());
        EventDispatcher.getBus().register(this);

        NuanceChat chat = NuanceChat.getInstance();
        surveyManager = new PostChatSurveyManager((AppCompatActivity) getActivity(), chat, R.id.fragment_container);
        surveyManager.setFinishListener(finishListener);
        dispatcher = new MessageDispatcher(getActivity());
        linkHandler = new LinkHandler(getActivity(), linkCallback);

        Messages transcriptMessages = new Messages();
        Fragment restoredTranscript = getChildFragmentManager().findFragmentById(R.id.transcript_container);
        transcript = restoredTranscript instanceof TranscriptFragment
                ? (TranscriptFragment) restoredTranscript
                : getResources().getBoolean(R.bool.use_web_transcript)
                ? WebTranscriptFragment.newInstance(transcriptMessages)
                : TranscriptFragment.newInstance(transcriptMessages);
        transcript.setLinkListener(this);
        transcript.setEventListener(this);
        transcript.setPaginationListener(this);
        transcript.setBottomListener(this);
        // A guide screen takes the shared agent-link listener; the transcript takes it back once the guide has left.
        backStackListener = () -> {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0)
                AgentLinkMovementMethod.getInstance().setOnLinkClickListener(transcript.agentLinkListener);
        };
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        if (chat.isChatInProgress()) {
            // Back from minimized: the agent is told, and the whole transcript is fetched again.
            chat.sendCustomerActivity(WindowAction.RESTORE, null, null);
            chat.getMessageAPI().getMessages(true, pollCallback, pollErrorListener);
        } else if (engageParams != null) {
            // The engagement goes out with the customer's first line.
            chat.startEngagement(engageParams, agentAttrs, engageCallback, engageErrorListener);
            chat.getMessageAPI().startMessages(pollCallback, pollErrorListener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messaging, container, false);
        input = view.findViewById(R.id.customer_text_input);
        sendButton = view.findViewById(R.id.send_button);
        uploadButton = view.findViewById(R.id.upload_button);
        input.setOnCustomerMessage(this);
        sendButton.setOnCustomerMessage(this);
        uploadButton.setOnClickListener(v -> startActivity(new Intent(getActivity(), FileUploadActivity.class)));
        if (chatEnded)
            disableInputAndSend();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.transcript_container) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.transcript_container, transcript).commitNow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getBus().unregister(this);
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        handler.removeCallbacksAndMessages(null);
        if (NuanceChat.getInstance().getMessageAPI() != null)
            NuanceChat.getInstance().getMessageAPI().clearMessageCallback();
    }

    // ---- chat state, asked by the activity

    public boolean isPostChatSurveyShowing() {
        return surveyManager != null && surveyManager.isSurveyShown();
    }

    public boolean isChatEnded() {
        return chatEnded;
    }

    public boolean hasOngoingChat() {
        return !chatEnded && NuanceChat.getInstance().getEngagementID() != null;
    }

    /**
     * Run when the screen comes back to the front: a chat that ended meanwhile (the session timed
     * out) is shown as ended.
     */
    public void clearOutcomeState() {
        if (!chatEnded && NuanceChat.getInstance().getEngagementID() != null && !NuanceChat.getInstance().isChatInProgress()) {
            endChatLocally(null);
        }
        refreshMenu();
    }

    /**
     * Back closes an open form, guide or dialog first; otherwise it ends the chat like close.
     */
    public void handleBackPress() {
        if (isAdded() && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return;
        }
        handleCloseRequest();
    }

    /**
     * A chat in progress (or one that left a survey) goes through the survey; with nothing to
     * close the screen finishes.
     */
    public void handleCloseRequest() {
        if (!surveyManager.handleBackPress(this::refreshMenu))
            finish();
    }

    /**
     * The chat goes on without the screen: the agent is told, and new lines are polled by the
     * messaging service for the host until the chat is restored.
     */
    public void minimizeChat() {
        NuanceChat chat = NuanceChat.getInstance();
        chat.sendCustomerActivity(WindowAction.MINIMIZED, null, null);
        chat.getMessageAPI().clearMessageCallback();
        chat.getMessageAPI().startMessagingService(dataPassSent ? null : dataPass);
        finish();
    }

    public void disableInputAndSend() {
        if (input != null)
            input.setEnabled(false);
        if (sendButton != null) {
            sendButton.setEnabled(false);
            sendButton.showDisabledState();
        }
        if (uploadButton != null)
            uploadButton.setEnabled(false);
    }

    private void enableInputAndSend() {
        if (chatEnded)
            return;
        if (input != null)
            input.setEnabled(true);
        if (sendButton != null) {
            sendButton.setEnabled(true);
            sendButton.showEnabledState();
        }
        if (uploadButton != null)
            uploadButton.setEnabled(true);
    }

    private void finish() {
        if (finishListener != null)
            finishListener.onFinish();
        else if (getActivity() != null)
            getActivity().finish();
    }

    private void refreshMenu() {
        if (getActivity() instanceof MessageSink)
            ((MessageSink) getActivity()).refreshOptionsMenu();
    }

    /**
     * The follow-up message of a rich widget the customer answered: the customer's text with the
     * widget's binding attached, shown inline (or in the speech layout).
     */
    Message createMessage(Binding binding, Message userMessage, Automaton automaton, boolean speech) {
        if (binding == null || userMessage == null || automaton == null)
            return null;
        Message message = new Message(speech ? MessageType.OTHER_WIDGET_INLINE_MESSAGE_SPEECH : MessageType.OTHER_WIDGET_INLINE_MESSAGE,
                userMessage.getFlagged(), userMessage.getText());
        message.setTimestamp(userMessage.getTimestamp());
        message.setMetadata(userMessage.getMetadata());
        message.setAttachment(binding);
        return message;
    }

    // ---- messages

    class TranscriptMessages {
        void add(Message message) {
            if (transcript != null)
                transcript.updateMessage(message);
        }
    }

    private final ResponseListener<TextResponse> engageCallback = new ResponseListener<TextResponse>() {
        @Override
        public void onResponse(TextResponse response) {
            if (ChatConstants.DENIED.equals(response.getText())) {
                showSystemMessage(getLocalizedString("msg_chat_denied", R.string.msg_chat_denied));
                endChatLocally(null);
            } else {
                // the guide analytics carry the customer this engagement was given
                GuideManager.getInstance().setEngageParams(engageParams);
                refreshMenu();
            }
        }
    };

    private final ErrorListener engageErrorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(BaseResponse error) {
            ChatLogger.logError("engagement failed " + (error != null ? error.getStatusCode() : ""));
            showSystemMessage(getLocalizedString("msg_chat_denied", R.string.msg_chat_denied));
        }
    };

    private final CompletionListener<GetMessageResponse> pollCallback = new CompletionListener<GetMessageResponse>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onResponse(GetMessageResponse message) {
            onPolledMessage(message);
        }
    };

    private final ErrorListener pollErrorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(BaseResponse error) {
            ChatLogger.logError("message poll failed " + (error != null ? error.getStatusCode() : ""));
        }
    };

    void onPolledMessage(GetMessageResponse response) {
        if (getActivity() instanceof MessageSink)
            ((MessageSink) getActivity()).onMessage(response);
        com.ixnotec.chat.constants.MessageType type = response.getMessageType();
        if (type == null)
            return;
        switch (type) {
            case TYPE_CHATLINE:
                onChatLine(response);
                break;
            case TYPE_STATECHANGE:
                onStateChange(response);
                break;
            case TYPE_MEMBER_CONNECTED:
                sendDataPassOnce();
                break;
            case TYPE_CHAT_COMMUNICATION_SYSTEM:
            case TYPE_CHAT_COMMUNICATION_QUEUE:
                showSystemMessage(response.getMessageText());
                break;
            default:
                break;
        }
    }

    private void onChatLine(GetMessageResponse response) {
        String text = response.getMessageText();
        boolean fromAgent = response.getProperty(ChatConstants.AGENT_ID) != null;
        // The customer's own lines are on screen already; they are shown from the server only
        // when the whole transcript is fetched again.
        if (!fromAgent && !NuanceChat.getInstance().getMessageAPI().isFullTranscriptRequested())
            return;
        // an automaton's line is flagged, so the transcript builds its HTML into views
        boolean automated = fromAgent && response.getProperty(ChatConstants.AUTOMATON_DATA) != null;
        Message message = new Message(automated ? MessageType.VIRTUAL_AGENT_MESSAGE
                : fromAgent ? MessageType.AGENT_MESSAGE : MessageType.CUSTOMER_MESSAGE, automated, text);
        if (fromAgent) {
            Object alias = response.getProperty(ChatConstants.AGENT_ALIAS);
            message.setMetadata(alias != null ? alias.toString() : null);
            NuanceChat.getInstance().markChatLineReceived();
        }
        Object messageData = response.getProperty(ChatConstants.MESSAGE_DATA);
        if (fromAgent && messageData != null) {
            if (!handleCommand(messageData.toString()))
                routeRichMessage(message, response);
        } else {
            messages.add(message);
        }
    }

    private void onStateChange(GetMessageResponse response) {
        Object state = response.getProperty(ChatConstants.STATE);
        if (ChatConstants.CLOSED.equals(state)) {
            boolean byAgent = "agent".equals(response.getProperty("user.type"));
            endChatLocally(byAgent ? Boolean.TRUE : null);
        } else if (ChatConstants.ASSIGNED.equals(state)) {
            sendDataPassOnce();
            refreshMenu();
        } else if (ChatConstants.AGENT_IS_TYPING.equals(state)) {
            Object typing = response.getProperty(ChatConstants.AGENT_IS_TYPING);
            if (typing == null || Boolean.parseBoolean(typing.toString()))
                messages.add(new Message(MessageType.TYPING_MESSAGE, getLocalizedString("agent_typing_text", R.string.agent_typing_text)));
            else
                removeTypingMessage();
        }
    }

    private void removeTypingMessage() {
        if (transcript != null && transcript.messages != null && transcript.messages.hasMessages()
                && transcript.messages.getMessage(transcript.messages.size() - 1).getType() == MessageType.TYPING_MESSAGE) {
            transcript.removeLastMessage();
        }
    }

    /**
     * @param surveyPending true when the agent closed the chat, so a survey follows
     */
    private void endChatLocally(Boolean surveyPending) {
        if (chatEnded)
            return;
        chatEnded = true;
        removeTypingMessage();
        showSystemMessage(getLocalizedString("msg_chat_ended", R.string.msg_chat_ended));
        if (surveyPending != null)
            surveyManager.setPendingSurvey(surveyPending);
        disableInputAndSend();
        refreshMenu();
    }

    private void showSystemMessage(String text) {
        if (text == null)
            return;
        SystemMessage message = new SystemMessage(MessageType.SYSTEM_MESSAGE, text);
        message.setSystemFlag(true);
        messages.add(message);
    }

    /**
     * The host's data goes to the agent once an agent is on the chat.
     */
    private void sendDataPassOnce() {
        if (dataPassSent || dataPass == null || dataPass.isEmpty() || NuanceChat.getInstance().getAgentID() == null)
            return;
        DataPassRequest.BuilderSpec builder = DataPassRequest.newBuilder();
        for (Map.Entry<String, String> entry : dataPass.entrySet()) {
            builder = builder.withParameter(entry.getKey(), entry.getValue());
        }
        ((DataPassRequest.Builder) builder).build().send();
        dataPassSent = true;
    }

    /**
     * Message data with a "command" opens a form ("url") or a guide ("guideID") over the chat.
     */
    private boolean handleCommand(String messageData) {
        JSONObject command;
        try {
            command = new JSONObject(messageData).optJSONObject("command");
        } catch (JSONException e) {
            return false;
        }
        if (command == null || !isAdded())
            return false;
        Bundle bundle = new Bundle();
        Fragment fragment;
        String tag;
        if (command.has(WebFormFragment.URL_KEY)) {
            bundle.putString(WebFormFragment.URL_KEY, command.optString(WebFormFragment.URL_KEY));
            fragment = WebFormFragment.newInstance(bundle);
            tag = WebFormFragment.TAG;
        } else if (command.has("guideID")) {
            bundle.putString("guideID", command.optString("guideID"));
            MessagingGuideFragment guideFragment = MessagingGuideFragment.newInstance(bundle);
            guideFragment.setTranscriptListener(this);
            fragment = guideFragment;
            tag = MessagingGuideFragment.TAG;
        } else {
            return false;
        }
        // Both close by popping the activity's back stack, so they go on it, over the chat.
        getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, tag).addToBackStack(tag).commit();
        return true;
    }

    /**
     * An agent line that carries widget data is handed to the rich-content engine; what it
     * decides to show (the line, its widget, or a popup) is added afterwards. A line of a
     * transcript fetched again was shown before, so it takes the engine's restore rules.
     */
    private void routeRichMessage(final Message message, GetMessageResponse response) {
        final MessageDisplayOptions options = new MessageDisplayOptions(message, response,
                NuanceChat.getInstance().getMessageAPI().isFullTranscriptRequested(), false);
        dispatcher.route(options, new MessageEventListener() {
            @Override
            public void onReady() {
                // A required widget: the customer answers through it, not the input, until the
                // guide is answered or ended.
                handler.post(NuanceMessagingFragment.this::disableInputAndSend);
            }

            @Override
            public void onEvent(BaseResponse ignored) {
                // The line, or the widget's message that replaces it.
                messages.add(options.getReplacementMessage() != null ? options.getReplacementMessage() : options.getMessage());
            }

            @Override
            public void onReset() {
                handler.post(NuanceMessagingFragment.this::enableInputAndSend);
            }
        });
    }

    /**
     * A guide's posted answer goes to the agent: its display text, with its values as message data.
     */
    @Subscribe
    public void onGuideAnswer(JsonPayload payload) {
        NuanceChat.getInstance().sendTextWithData(payload.getDisplayMessage(), new JSONObject(payload.getParsedValues()).toString());
        enableInputAndSend();
    }

    /**
     * A guide ended by its end button gives the input back.
     */
    @Subscribe
    public void onGuideEnd(RefreshEvent end) {
        enableInputAndSend();
    }

    // ---- customer input

    @Override
    public void onChatInfoRequested() {
        showSystemMessage(ChatConstants.CHAT_INFO_REQUEST_TEXT);
        if (NuanceChat.getInstance().getEngagementID() != null)
            NuanceChat.getInstance().sendSystemMessage(ChatConstants.CHAT_INFO_REQUEST_TEXT, null, null);
    }

    @Override
    public void onCustomerMessage(String text) {
        messages.add(new Message(MessageType.CUSTOMER_MESSAGE, text));
    }

    // ---- links

    @Override
    public void onLinkClicked(LinkSpan linkSpan) {
        handleLink(linkSpan);
    }

    @Override
    public void onAgentLinkClicked(LinkSpan linkSpan) {
        handleLink(linkSpan);
    }

    /**
     * A plain URL tapped in an agent line.
     */
    @Override
    public void onMessage(String url) {
        try {
            linkHandler.openUrl(url);
        } catch (LinkException e) {
            ChatLogger.logInfo("link not opened: " + e.getMessage());
        }
    }

    private void handleLink(LinkSpan linkSpan) {
        try {
            linkHandler.handleLink(linkSpan);
        } catch (LinkException e) {
            ChatLogger.logInfo("link not handled: " + e.getMessage());
        }
    }

    private final LinkCallback linkCallback = new LinkCallback() {
        /**
         * Text a tapped link sent into the chat is shown as the customer's line.
         */
        @Override
        public void onLinkOpened(String text) {
            if (text != null)
                onCustomerMessage(text);
        }

        @Override
        public void onWebPageLoaded() {
        }

        @Override
        public void onLinkClicked(LinkSpan element) {
            ChatLogger.logDebug("link clicked " + element);
        }
    };

    // ---- transcript menu and scrolling

    /**
     * The transcript's email item: asks for the address the transcript goes to.
     */
    @Override
    public void onEvent() {
        new EmailDialogFragment(this).show(getChildFragmentManager(), EmailDialogFragment.TAG);
    }

    @Override
    public void onEmailEntered(String email) {
        EmailTranscriptRequest.newBuilder().withEmailAddress(email)
                .withCustomerName(NuanceChat.getInstance().getCustomerName()).build().send();
    }

    @Override
    public void onResult(int type) {
    }

    @Override
    public void onLoadMore(int startItem, int visibleItemCount) {
    }

    @Override
    public void onScrollIdle() {
    }

    @Override
    public void onNewMessageBelow() {
    }
}
