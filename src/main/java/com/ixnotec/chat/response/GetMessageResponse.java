/*
 * Response for one delivered chat message: a message type plus a map of named properties filled
 * through putProperty. getMessageText reads the messageText property and rewrites the values of
 * data-nuance-datapass and data-nuance-message-data attributes inside it, trimming each value
 * after its last closing brace and removing backslashes and single quotes. getMessage returns the
 * same property untouched. getAttribute and getProperty are the same map lookup, and getType is an
 * alias of getMessageType.
 */
package com.ixnotec.chat.response;

import app.logging.ChatLogger;
import com.ixnotec.chat.constants.MessageType;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetMessageResponse extends BaseResponse {

    private MessageType messageType;

    /**
     * Never null; getAdditionalProperties hands out this same map, so callers' edits change the
     * response itself.
     */
    private HashMap<String, Object> additionalProperties = new HashMap <>();

    public void putProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }
    public HashMap<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public String getMessageText() {
        // A non-String value throws ClassCastException; a missing property gives null, which makes
        // the extraction below throw NullPointerException.
        String messageText = (String) this.getProperty("messageText");
        ChatLogger.logInfo("getMessageText before: " + messageText);
        // Datapass values are rewritten first, and the message-data pass then scans the text
        // produced by that first pass.
        messageText = extractDatapass(messageText);
        messageText = extractMessageData(messageText);
        ChatLogger.logInfo("getMessageText after: " + messageText);
        return messageText;
    }

    /**
     * Type of the delivered chat message
     */
    public MessageType getMessageType() {
        return messageType;
    }

    // Cuts each captured value after its last closing brace and strips backslashes and single quotes.
    private static String applyReplacements(Matcher matcher, String messageText) {
        // The matcher keeps scanning the original input, while the replacements build up in
        // messageText.
        while (matcher.find()) {
            String group = matcher.group(1);
            final int index = group.lastIndexOf('}');
            // Values with no closing brace stay as they are in the text.
            if (index != -1) {
                // For a captured value {'a':'b'}junk, the cut keeps {'a':'b'}, and removing the
                // single quotes on the next line gives {a:b}.
                group = group.substring(0, index + 1).replace("\\", "");
                group = group.replaceAll("\'", "");
                // Quoting makes the captured text a literal pattern and the new value a literal
                // replacement, so braces and backslashes are not read as syntax; only the first
                // occurrence of that text in the current string is replaced.
                messageText = messageText.replaceFirst(Pattern.quote(matcher.group(1)), Matcher.quoteReplacement(group));
            }
        }
        return messageText;
    }

    public static String extractMessageData(String messageText) {
        // The non-greedy capture stops at the first double quote after the attribute name, so each
        // value runs up to its closing quote.
        Matcher matcher = Pattern.compile("data-nuance-message-data=\"(.*?)\"").matcher(messageText);
        return applyReplacements(matcher, messageText);
    }

    public static String extractDatapass(String messageText) {
        Matcher matcher = Pattern.compile("data-nuance-datapass=\"(.*?)\"").matcher(messageText);
        return applyReplacements(matcher, messageText);
    }

    public MessageType getType() {
        return getMessageType();
    }

    /**
     * Unlike getMessageText, this returns the stored text without rewriting or logging.
     */
    public String getMessage() {
        return (String) getProperty("messageText");
    }

    public Object getAttribute(String name) {
        return getProperty(name);
    }

    public Object getProperty(String name) {
        return additionalProperties.get(name);
    }

    public boolean hasProperty(String name) {
        return additionalProperties.containsKey(name);
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        return "GetMessageResponse{" +
                "messageType=" + messageType +
                ", additionalProperties=" + additionalProperties.toString() +
                '}';
    }
}
