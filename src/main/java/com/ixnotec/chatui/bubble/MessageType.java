package com.ixnotec.chatui.bubble;

/**
 * Kinds of rows in the chat transcript. The id is what a parcelled message keeps, the view type
 * selects the row layout in ChatMessageAdapter, and the value names the kind for the web
 * transcript page.
 */
public enum MessageType {
    AGENT_MESSAGE(1, 1, "agent"),
    CUSTOMER_MESSAGE(2, 2, "customer"),
    SYSTEM_MESSAGE(3, 3, "system"),
    TYPING_MESSAGE(4, 4, "typing"),
    AGENT_URL_MESSAGE(5, 5, "agentUrl"),
    AGENT_CHART_MESSAGE(6, 21, "agentChart"),
    VIRTUAL_AGENT_MESSAGE(7, 7, "virtualAgent"),
    VIRTUAL_AGENT_MESSAGE_HEADER(8, 8, "virtualAgentHeader"),
    AGENT_MESSAGE_WITH_HEADER(9, 9, "agentHeader"),
    CUSTOMER_MESSAGE_WITH_HEADER(10, 10, "customerHeader"),
    QUICK_WIDGET_INLINE_MESSAGE(11, 11, "quickWidget"),
    CARD_WIDGET_INLINE_MESSAGE(12, 12, "cardWidget"),
    FORM_WIDGET_INLINE_MESSAGE(13, 13, "formWidget"),
    RECEIPT_WIDGET_INLINE_MESSAGE(14, 14, "receiptWidget"),
    OTHER_WIDGET_INLINE_MESSAGE(15, 15, "otherWidget"),
    QUICK_WIDGET_INLINE_MESSAGE_SPEECH(16, 16, "quickWidgetSpeech"),
    CARD_WIDGET_INLINE_MESSAGE_SPEECH(17, 17, "cardWidgetSpeech"),
    FORM_WIDGET_INLINE_MESSAGE_SPEECH(18, 18, "formWidgetSpeech"),
    RECEIPT_WIDGET_INLINE_MESSAGE_SPEECH(19, 19, "receiptWidgetSpeech"),
    OTHER_WIDGET_INLINE_MESSAGE_SPEECH(20, 20, "otherWidgetSpeech");

    private final int id;
    private final int viewType;
    private final String value;

    MessageType(int id, int viewType, String value) {
        this.id = id;
        this.viewType = viewType;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getViewType() {
        return viewType;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null for an unknown id.
     */
    public static MessageType fromId(int id) {
        for (MessageType type : values()) {
            if (type.id == id)
                return type;
        }
        return null;
    }
}
