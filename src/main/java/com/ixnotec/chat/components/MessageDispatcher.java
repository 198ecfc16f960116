/*
 * Decides how a chat message that carries guide data is shown. route reads the renderer's
 * messageData, skips it when it is a JSON object with a webRTCEvent or command key, and asks
 * GuideManager to fetch the guide of that name. The guide's response comes back either to the
 * plain-text path or to the widget path. The widget path moves the shared MessageDisplayOptions
 * from DISPLAY_NONE to rich media or text. For rich media it adjusts the automaton and message
 * flags, then builds a Binding and hands it to a handler chosen by the lowercased widget view. The
 * bubble and inline handlers set a replacement message, while popup opens a RichViewFragment.
 */
package com.ixnotec.chat.components;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.automaton.AutomatonController;
import app.guide.parse.Binding;
import app.guide.GuideController;
import app.guide.GuideManager;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.components.buffer.MessageDisplayOptions;
import com.ixnotec.chat.components.buffer.MessageEventListener;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chatui.bubble.MessageType;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher {
    /**
     * The type keys are lowercase because they are matched against lowercased widget types and
     * views.
     */
    public static final String RECEIPT_TYPE = "receipt";
    private static final String INLINE_TYPE = "inline";
    private static final String QUICK_REPLY_TYPE = "quickreply";
    private static final String CARD_TYPE = "card";
    private static final String BUBBLE_TYPE = "bubble";
    private static final String POPUP_TYPE = "popup";
    private static final String FORM_TYPE = "form";

    private final Context context;

    /**
     * Maps a lowercased widget type to a function from the speech-layout flag to the inline
     * message type.
     */
    private Map<String, Function<Boolean, MessageType>> widgetFactories = new HashMap<>();
    @FunctionalInterface
    interface MessageHandler<A,B,C> {
       void handle(A options, B controller, C binding);
    }

    /**
     * Keyed by the lowercased widget view; it holds only bubble, inline and popup.
     */
    private Map<String, MessageHandler<MessageDisplayOptions, AutomatonController, Binding>> typeHandlers = new HashMap<String, MessageHandler<MessageDisplayOptions, AutomatonController, Binding>>();

    public MessageDispatcher(Context context) {
        this.context = context;
        // Both maps are filled here, before route can use them.
        registerWidgetTypes();
        registerHandlers();
    }

    private void handleWidgetDisplay(MessageDisplayOptions options, MessageEventListener msgHandler, AutomatonController controller, BaseResponse response) {
        // Each line the engine resolves to show is handed on once its widget's message is set;
        // handlePendingPrompt has already told whether it is a prompt.
        if (resolveDisplay(options, msgHandler, controller) != null)
            msgHandler.onEvent(response);
    }

    private void handleTextDisplay(MessageDisplayOptions options, MessageEventListener msgHandler, BaseResponse response) {
        showTextDisplay(response, options, msgHandler);
    }

    /**
     * The replacement is the original message itself, now carrying the binding; the automaton's
     * pinned state is copied from the options first.
     */
    private void handleBubble(MessageDisplayOptions options, AutomatonController controller, Binding binding) {
        controller.getAutomaton().setPinned(options.isPinned());
        options.getMessage().setAttachment(binding);
        handleRemoveCommand(options, controller);
        options.setReplacementMessage(options.getMessage());
    }

    /**
     * Any text response is shown as message text, with no check of flags.
     */
    private void showTextDisplay(BaseResponse response, MessageDisplayOptions options, MessageEventListener msgHandler) {
        options.setDisplayMode("DISPLAY_MESSAGE_TEXT");
        msgHandler.onEvent(response);
    }

    /**
     * Example: a message that is not visible is displayable, and it cannot be a hidden widget
     * because that needs visibility, so it takes the rich-media path. A visible, unpinned,
     * non-last message with no display restore takes the text path if either show-text flag is
     * set. Otherwise it returns null, the mode stays DISPLAY_NONE and no event is sent.
     */
    private MessageDisplayOptions resolveDisplay(MessageDisplayOptions options, MessageEventListener msgHandler, AutomatonController controller) {
        setDisplayState("DISPLAY_NONE", options);
        if(isDisplayNone(options, controller)){
            processRichMedia(options, msgHandler, controller);
            return options;
        } else if (hasRichMediaContent(options, controller)){
            setDisplayState("DISPLAY_MESSAGE_TEXT", options);
            return options;
        }
        return null;
    }

    private void handleInline(MessageDisplayOptions options, AutomatonController controller, Binding binding) {
        // Unknown widget types fall back to the OTHER_ inline types. For example, type "Card"
        // becomes "card" and, on a speech tablet with the message unread, gives
        // CARD_WIDGET_INLINE_MESSAGE_SPEECH.
        Message replacement = buildMessage(widgetFactories.getOrDefault(getWidgetType(controller), (speechOption) -> speechOption ?
                MessageType.OTHER_WIDGET_INLINE_MESSAGE_SPEECH : MessageType.OTHER_WIDGET_INLINE_MESSAGE)
                        .apply(isTabletLayout(options)), options, binding);
        options.setReplacementMessage(replacement);
        // The remove expansion and the hiding below act on the original message, not on the
        // replacement just set.
        handleRemoveCommand(options, controller);

        handleTextAndRichMedia(options, controller);
    }

    private void handlePopup(MessageDisplayOptions options, AutomatonController controller, Binding binding) {
        Bundle bundle = new Bundle();
        // Passes the guide name (the messageData) and the widget action as strings; the options
        // keep the DISPLAY_RICH_MEDIA mode.
        bundle.putString("com.ixnotec.chat.components.RichViewFragment.GUIDE_VIEW_PAYLOAD", binding.getName());
        bundle.putString("com.ixnotec.chat.components.RichViewFragment.WIDGET_ACTION", binding.getControl().getAutomaton().getWidgetAction());
        RichViewFragment.display(bundle);
    }

    private void dispatchHandler(Binding binding, MessageDisplayOptions options, AutomatonController controller) {
        // The lowercased display style selects the handler; unregistered styles are not handled.
        MessageHandler<MessageDisplayOptions, AutomatonController, Binding> handler = typeHandlers.get(getBubbleType(controller));
        if (handler != null) {
            handler.handle(options, controller, binding);
        }
    }

    private boolean isDisplayable(MessageDisplayOptions options) {
        // True when the message is not visible, is the last item, or is pinned.
        return !options.isVisible() || isLastItem(options) || options.isPinned();
    }

    private boolean isDisplayNone(MessageDisplayOptions options, AutomatonController controller) {
        // Display restore can make a message eligible, but a hidden widget always blocks the
        // rich-media path.
        return (isDisplayable(options) || controller.getAutomaton().getDisplayRestore()) && !isHiddenWidget(options, controller);
    }

    private boolean isRichMediaRequired(MessageDisplayOptions options, AutomatonController controller) {
        // The first-rich or rich-only test must hold, and the message must also be an agent or
        // virtual-agent message.
        return (isFirstRichMessage(options, controller) || isRichMediaOnly(options, controller)) && isAgentMessage(options);
    }

    private boolean hasRichMediaContent(MessageDisplayOptions options, AutomatonController controller) {
        return options.isVisible() && (controller.getAutomaton().getShowMsgText() || controller.getAutomaton().getShowMsgTextInRestore());
    }

    /**
     * A prompt is pending when the message is neither visible nor pinned. onReady fires unless the
     * widget action is exactly "optional", which fires onReset instead; other messages fire
     * neither.
     */
    private boolean handlePendingPrompt(MessageDisplayOptions options, MessageEventListener msgHandler, AutomatonController controller) {
        if (isPendingPrompt(options)) {
            if (isRequired(controller)) {
                msgHandler.onReady();
                return true;
            } else {
                msgHandler.onReset();
            }
        }
        return false;
    }

    private boolean isRemoveCommand(MessageDisplayOptions options, AutomatonController controller) {
        // Case-insensitive suffix match, so "Remove" and "widget_remove" both count, but only for
        // pinned messages.
        return options.isPinned() && controller.getAutomaton().getWidgetAction().toLowerCase().endsWith("remove");
    }

    private boolean isTabletLayout(MessageDisplayOptions options) {
        // All three must hold. setPendingFlag runs earlier in processRichMedia and marks
        // first-rich and rich-only messages read, so inline widgets for those messages get the
        // non-speech type.
        return context.getResources().getBoolean(AppResources.Bools.is_tablet) && context.getResources().getBoolean(AppResources.Bools.speech_enabled) && !options.getMessage().isRead();
    }

    private void handleTextAndRichMedia(MessageDisplayOptions options, AutomatonController controller) {
        if (isRichMediaRequired(options, controller)) {
            setDisplayState("DISPLAY_MESSAGE_TEXT_AND_RICH_MEDIA", options);
            // The original message is hidden because the display now shows both text and rich
            // media.
            options.getMessage().setVisible(false);
        }
    }

    private void updateOptionalValue(MessageDisplayOptions options, AutomatonController controller) {
        // A visible, suppressed, unpinned widget has its value reset to the automaton's default.
        if (options.isVisible() && options.isSuppressed() && !options.isPinned()) {
            controller.getAutomaton().setValue(controller.getAutomaton().getDefaultValue());
        }
    }

    private void setPendingFlag(MessageDisplayOptions options, AutomatonController controller) {
        if (isFirstRichMessage(options, controller) || isRichMediaOnly(options, controller)) {
            options.getMessage().setRead(true);
        }
    }

    private void setDisplayState(String state, MessageDisplayOptions options){
        options.setDisplayMode(state);
    }

    private void handleRemoveCommand(MessageDisplayOptions options, AutomatonController controller) {
        if (isRemoveCommand(options, controller)) {
            options.getMessage().setExpanded(true);
        }
    }

    private void processRichMedia(MessageDisplayOptions options, MessageEventListener msgHandler, AutomatonController controller) {
        setDisplayState("DISPLAY_RICH_MEDIA", options);
        updateOptionalValue(options, controller);
        handlePendingPrompt(options, msgHandler, controller);
        setPendingFlag(options, controller);
        Binding binding = buildGuideView(options, controller);
        dispatchHandler(binding, options, controller);
    }


    private Message buildMessage(MessageType msgType, MessageDisplayOptions options, Binding binding) {
        // Only the flagged flag, text, timestamp and metadata are taken from the original, and the
        // new binding is attached.
        Message msg = new Message(msgType, options.getMessage().getFlagged(), options.getMessage().getText());
        msg.setTimestamp(options.getMessage().getTimestamp());
        msg.setMetadata(options.getMessage().getMetadata());
        msg.setAttachment(binding);

        return msg;
    }

    private String getMessageData(MessageDisplayOptions options) {
        // Expects a renderer, and the attribute must be a String or absent; route reaches this
        // through hasMessageData, so it needs a renderer too.
        return (String) options.getRenderer().getAttribute("messageData");
    }

    private String getValidMessageData(MessageDisplayOptions options) {
        if (hasMessageData(options)) {
            return getMessageData(options);
        }

        return null;
    }

    private Binding buildGuideView(MessageDisplayOptions options, AutomatonController controller) {
        Binding binding = new Binding();
        binding.setControl(controller.getAutomaton());
        // The name is the messageData, or null when that data is a webRTC event or command.
        binding.setName(getValidMessageData(options));
        binding.setNode(controller);

        return binding;
    }

    @NonNull
    private String getWidgetType(AutomatonController controller) {
        return controller.getAutomaton().getWidgetType().toLowerCase();
    }

    private String getBubbleType(AutomatonController controller) {
        return controller.getAutomaton().getWidgetView().toLowerCase();
    }

    private Boolean isFirstRichMessage(MessageDisplayOptions options, AutomatonController controller) {
        // The first-rich and rich-only tests split on visibility: first-rich needs an invisible
        // message with showMsgText, rich-only a visible one with showMsgTextInRestore.
        return !options.isVisible() && controller.getAutomaton().getShowMsgText();
    }

    private boolean isRichMediaOnly(MessageDisplayOptions options, AutomatonController controller) {
        return options.isVisible() && controller.getAutomaton().getShowMsgTextInRestore();
    }

    private void registerWidgetTypes() {
        widgetFactories.put(QUICK_REPLY_TYPE, (speechOption) -> speechOption ? MessageType.QUICK_WIDGET_INLINE_MESSAGE_SPEECH : MessageType.QUICK_WIDGET_INLINE_MESSAGE);
        widgetFactories.put(CARD_TYPE, (speechOption) -> speechOption ? MessageType.CARD_WIDGET_INLINE_MESSAGE_SPEECH : MessageType.CARD_WIDGET_INLINE_MESSAGE);
        widgetFactories.put(FORM_TYPE, (speechOption) -> speechOption ? MessageType.FORM_WIDGET_INLINE_MESSAGE_SPEECH : MessageType.FORM_WIDGET_INLINE_MESSAGE);
        widgetFactories.put(RECEIPT_TYPE, (speechOption) -> speechOption ? MessageType.RECEIPT_WIDGET_INLINE_MESSAGE_SPEECH : MessageType.RECEIPT_WIDGET_INLINE_MESSAGE);
    }

    private void registerHandlers() {
        typeHandlers.put(BUBBLE_TYPE, (options, controller, binding) -> handleBubble(options, controller, binding));
        typeHandlers.put(INLINE_TYPE, (options, controller, binding) -> handleInline(options, controller, binding));
        typeHandlers.put(POPUP_TYPE, (options, controller, binding) -> handlePopup(options, controller, binding));
    }

    private boolean isPendingPrompt(MessageDisplayOptions options) {
        return !options.isVisible() && !options.isPinned();
    }

    private boolean isAgentMessage(MessageDisplayOptions options) {
        return options.getMessage().getType() == MessageType.AGENT_MESSAGE || options.getMessage().getType() == MessageType.VIRTUAL_AGENT_MESSAGE;
    }

    private boolean isCommandMessage(String messageData) {
        return readJSONMessage("command", messageData);
    }

    private boolean readJSONMessage(String command, String messageData) {
        boolean result = false;
        try {
            JSONObject cmd = new JSONObject(messageData);
            // JSONObject.get throws for a missing key instead of returning null, so a missing key
            // and text that is not JSON both end in the catch and give false. For example,
            // {"command":"x"} gives true.
            result = cmd.get(command) != null;
        } catch (JSONException ignored) {
        }
        return result;
    }

    private boolean isHiddenWidget(MessageDisplayOptions options, AutomatonController controller) {
        return options.isVisible() && options.isSuppressed() && controller.getAutomaton().isHistoricHidden();
    }

    private boolean isRequired(AutomatonController controller) {
        // Exact, case-sensitive match, so "Optional" counts as required.
        return !controller.getAutomaton().getWidgetAction().equals("optional");
    }

    private boolean isLastItem(MessageDisplayOptions options) {
        // lastItem must be a Boolean; with no renderer or no attribute this is false.
        return options.getRenderer() != null && options.getRenderer().getAttribute("lastItem") != null && (Boolean) options.getRenderer().getAttribute("lastItem");
    }

    private boolean isNotLastItem(MessageDisplayOptions options) {
        return !isLastItem(options) && options.isVisible();
    }

    private boolean hasMessageData(MessageDisplayOptions options) {
        String messageData = getMessageData(options);
        return messageData != null && !isWebRtcEvent(messageData) && !isCommandMessage(messageData);
    }

    private boolean isWebRtcEvent(String messageData) {
        return readJSONMessage("webRTCEvent", messageData);
    }

    public void route(MessageDisplayOptions options, MessageEventListener msgHandler) {
        if (hasMessageData(options)) {
            final String name = getValidMessageData(options);
            AutomatonController controller = new AutomatonController(new GuideController());
            // Each fetch uses a new controller. GuideManager picks which callback receives the
            // response, and the other two arguments pass the not-last and displayable tests.
            GuideManager.getInstance().fetchGuideWithOptions(controller, name,
                    response -> handleWidgetDisplay(options, msgHandler, controller, response), response -> handleTextDisplay(options, msgHandler, response),
                    isNotLastItem(options), isDisplayable(options));
        }
    }
}
