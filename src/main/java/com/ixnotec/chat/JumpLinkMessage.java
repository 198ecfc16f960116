/*
 * Turns a link span into an automation-chat message request. addParams puts the parent's
 * parameters first, then the jump target, link type, browse URL, receipt flag, every data-vtz
 * attribute and the display text.
 */
package com.ixnotec.chat;

import com.ixnotec.chat.constants.MessageType;
import com.ixnotec.chat.link.LinkAttributes;
import com.ixnotec.chat.span.LinkSpan;

import java.util.Map;

public class JumpLinkMessage extends MessageRequest {

    private LinkSpan span;

    public JumpLinkMessage(LinkSpan span) {
        this.span = span;
        message = MessageType.TYPE_AUTOMATION_CHAT.getValue();
    }

    /**
     * The display text depends on the link type. For Web with a browse URL it is "##Url#" plus the
     * URL, cut to 100 characters: a 120-character URL gives 126, kept as the first 100. For Dialog
     * with a target it is the span's text; otherwise it is null, which is still put as messageText
     * and stored in sessionId.
     */
    private void putJumpLinkParams(LinkSpan span, Map<String, String> params) {
        // data-vtz-jump is preferred, and data-vtz-jumpto is the fallback.
        String jumpTo = span.getAttribute("data-vtz-jump");
        if (jumpTo == null) {
            jumpTo = span.getAttribute("data-vtz-jumpto");
        }

        String jumpLinkType = LinkAttributes.getLinkAttr(span);
        String jumpBrowse = span.getAttribute("data-vtz-browse");
        String jumpShowText = span.getAttribute("data-vtz-show-text");

        String jumpDisplayText = null;
        boolean doReceipt = false;
        // url
        if ((jumpLinkType != null) && jumpLinkType.equalsIgnoreCase("Web") && (jumpBrowse != null)) {
            final String attrUrlHeader = "##Url#";
            doReceipt = true;
            jumpDisplayText = attrUrlHeader + jumpBrowse;
            if (jumpDisplayText.length() > 100) {
                jumpDisplayText = jumpDisplayText.substring(0, 100);
            }
        }
        // jump to dialog/automation
        else if ((jumpLinkType != null) && jumpLinkType.equalsIgnoreCase("Dialog") && (jumpTo != null)) {
            jumpDisplayText = span.getText();
        }

        // A show-text containing ##EmptyAnswer also turns the receipt flag on, whatever the link
        // type.
        if (jumpShowText != null && jumpShowText.contains("##EmptyAnswer")) doReceipt=true;

        if (jumpTo != null) {
            params.put("vtz-jump", jumpTo);

        }
        if (jumpLinkType != null) {
            params.put("vtz-link-type", jumpLinkType);

        }
        if (jumpBrowse != null) {
            params.put("vtz-browse", jumpBrowse);

        }
        if (doReceipt) {
            params.put("return.receipt", "0");
        }

        final String DATA_ATTR_VTZ_ = "data-vtz";
        for (Map.Entry<String, String> entry : span.getAttributes().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(DATA_ATTR_VTZ_)) {
                // String.replace removes every "data-" in the key, so data-vtz-jump becomes
                // vtz-jump and overwrites the entry put above with the same value.
                params.put(key.replace("data-", ""), entry.getValue());
            }
        }
        sessionId = jumpDisplayText;
        params.put("messageText", jumpDisplayText);
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // Runs after the parent's parameters, so a key put by both keeps this class's value.
        super.addParams(params);
        putJumpLinkParams(span, params);
    }
}
