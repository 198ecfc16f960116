/*
 * Classifies a clicked LinkSpan by reading its href and data-* attributes. Each LinkType gets a
 * rule that pairs a predicate over the element with that type. resolveLinkType walks
 * LinkType.values() in declaration order and returns the first type whose predicate holds, or null
 * when none does. The seven message and datapass predicates test distinct combinations of message
 * text, message data and datapass presence, so they exclude one another. The dialog, browse, tel
 * and mailto predicates can overlap with them and with each other, which leaves enum order to
 * decide; some predicates also read mixed mode, the context and resources from the NuanceChat
 * singleton.
 */
package com.ixnotec.chat.link;

import static com.ixnotec.chat.link.LinkType.*;

import androidx.core.util.Supplier;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.span.LinkSpan;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class LinkAttributes {
    /**
     * Attribute lookups use these exact keys; DIALOG_TYPE and WEB_TYPE are compared ignoring case
     * against the link attribute value.
     */
    public static final String LINK_TYPE_ATTR = "data-vtz-link-type";
    public static final String JUMP_ATTR = "data-vtz-jump";
    public static final String MESSAGE_TEXT_ATTR = "data-nuance-message-text";
    public static final String DATAPASS_ATTR = "data-nuance-datapass";
    public static final String JUMP_TO_ATTR = "data-vtz-jumpto";
    public static final String BROWSE_ATTR = "data-vtz-browse";
    public static final String LINK_ATTR = "data-vtz-link";
    public static final String MESSAGE_DATA_ATTR = "data-nuance-message-data";
    public static final String SHOW_TEXT_ATTR = "data-vtz-show-text";
    public static final String DIALOG_TYPE = "Dialog";
    public static final String WEB_TYPE = "Web";
    public static final String HREF_ATTR = "href";
    /**
     * Schemes compare case-sensitively: isHttpUrl uses equals on the parsed protocol, and the
     * mailto and tel checks use startsWith on the raw href.
     */
    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";
    private static final String MAILTO_SCHEME = "mailto";
    private static final String TEL_SCHEME = "tel";
    private static final String HASH_HREF = "#";

    /**
     * Any key beginning with "data" (case-sensitive) counts, including ones this class never
     * reads, so {href, data-x} has data attributes.
     */
    private static boolean hasNoDataAttributes(@NonNull LinkSpan element) {
        for (String key : element.getAttributes().keySet()) {
            if (key.startsWith("data")) {
                return false;
            }
        }
        return true;
    }

    /**
     * A link is simple when it has an href and no data-prefixed attribute: {href, target}
     * qualifies, {href, data-vtz-link} does not, and null never does. Simple links skip type
     * resolution in LinkHandler and go straight to openUrl.
     */
    static boolean isSimpleHrefLink(LinkSpan element) {
        if (element == null) {
            return false;
        } else {
            return
                    element.getAttributes().size() == 1 && element.hasAttribute(HREF_ATTR) ||
                            element.hasAttribute(HREF_ATTR) && hasNoDataAttributes(element);
        }
    }

    /**
     * Requires the link attribute to equal Web ignoring case and a browse attribute to be present;
     * an empty browse value still counts, and LinkHandler then falls back to href.
     */
    private static boolean isWebBrowseLink(@NonNull LinkSpan element) {
        String linkAttr = getLinkAttr(element);
        String browse = getBrowse(element);
        boolean isBrowseLink = linkAttr != null && linkAttr.equalsIgnoreCase(WEB_TYPE) && browse != null;
        return isBrowseLink;
    }

    private static boolean isDataPassLink(@NonNull LinkSpan element) {
        String href = getHref(element);
        String datapass = getDatapassAttr(element);
        String messageText = getMessageText(element);
        String messageData = getMessageData(element);
        return !isDialogType(element) &&
                datapass != null &&
                messageText == null &&
                messageData == null &&
                (NuanceChat.getInstance().getContext() != null && NuanceChat.getInstance().getContext().getResources().getBoolean(AppResources.Bools.DATA_PASS_ALLOWED) || isHttpUrl(href));
    }

    /**
     * In mixed mode any non-null link attribute makes this a dialog link, whatever its value or
     * jump target; otherwise the attribute must equal Dialog ignoring case and a jump target must
     * exist, with data-vtz-jump read before data-vtz-jumpto.
     */
    private static boolean isDialogLink(LinkSpan element) {
        String linkAttr = getLinkAttr(element);

        String jump = getJump(element);
        if (jump == null) {
            jump = getJumpTo(element);
        }
        return linkAttr != null &&
                (NuanceChat.getInstance().isMixed() || (linkAttr.equalsIgnoreCase(DIALOG_TYPE) && jump != null));
    }

    /**
     * Every message and datapass predicate calls this to exclude Dialog-typed links, keeping them
     * out of those seven types.
     */
    private static boolean isDialogType(LinkSpan element) {
        String type = getLinkAttr(element);
        boolean isDialogType = type != null && type.equalsIgnoreCase(DIALOG_TYPE);
        return isDialogType;
    }

    private static boolean hasMessageText(@NonNull LinkSpan element) {
        String text = getMessageText(element);
        return text != null;
    }

    /**
     * True only for a string java.net.URL can parse whose protocol is exactly http or https; null
     * or unparseable input, such as "/path" with no scheme, yields false instead of an exception.
     */
    public static boolean isHttpUrl(final String url) {
        if (url == null) {
            return false;
        }
        boolean result = false;
        try {
            URL uri = new URL(url);
            String scheme = uri.getProtocol();
            result = scheme.equals(HTTP_SCHEME) || scheme.equals(HTTPS_SCHEME);
        } catch (MalformedURLException e) {
            //Do nothing
        }
        return result;
    }

    /**
     * Only null and the single character # count as empty; other hrefs, including ones like
     * "#top", do not.
     */
    static boolean isEmptyHref(String href) {
        return href == null || href.equals(HASH_HREF);
    }

    /**
     * A prefix check with no colon, done after ruling out null and #, so a missing href yields
     * false without being dereferenced.
     */
    private static boolean isMailtoLink(LinkSpan element) {
        String href = getHref(element);
        if (!isEmptyHref(href)) {
            return href.startsWith(MAILTO_SCHEME);
        }
        return false;
    }

    /**
     * The message predicates form a truth table over three presences: message text, message data
     * and datapass. Each requires a non-Dialog type and fixes all three, so at most one can match
     * an element; this one wants data only.
     */
    private static Boolean isMessageDataLink(@NonNull LinkSpan element) {
        String messageData = getMessageData(element);
        String messageText = LinkAttributes.getMessageText(element);
        String datapassAttr = LinkAttributes.getDatapassAttr(element);
        return !isDialogType(element) && messageData != null && messageText == null && datapassAttr == null;
    }

    private static Boolean isMessageDataWithDatapassLink(@NonNull LinkSpan element) {
        String messageData = getMessageData(element);
        String messageText = LinkAttributes.getMessageText(element);
        String datapassAttr = LinkAttributes.getDatapassAttr(element);
        return !isDialogType(element) && messageData != null && messageText == null && datapassAttr != null;
    }

    private static Boolean isMessageTextLink(@NonNull LinkSpan element) {
        String messageText = LinkAttributes.getMessageText(element);
        String messageData = getMessageData(element);
        String datapassAttr = LinkAttributes.getDatapassAttr(element);
        return !isDialogType(element) && messageText != null && messageData == null && datapassAttr == null;
    }

    private static Boolean isMessageTextWithDataLink(@NonNull LinkSpan element) {
        String messageText = LinkAttributes.getMessageText(element);
        String messageData = getMessageData(element);
        String datapassAttr = LinkAttributes.getDatapassAttr(element);
        return !isDialogType(element) && messageText != null && messageData != null && datapassAttr == null;
    }

    private static Boolean isMessageTextWithDataAndDatapassLink(@NonNull LinkSpan element) {
        String messageText = LinkAttributes.getMessageText(element);
        String messageData = getMessageData(element);
        String datapassAttr = LinkAttributes.getDatapassAttr(element);
        return !isDialogType(element) && messageText != null && messageData != null && datapassAttr != null;
    }

    private static Boolean isMessageTextWithDatapassLink(@NonNull LinkSpan element) {
        String messageData = getMessageData(element);
        String messageText = LinkAttributes.getMessageText(element);
        String datapassAttr = LinkAttributes.getDatapassAttr(element);
        return !isDialogType(element) && messageData == null && messageText != null && datapassAttr != null;
    }

    /**
     * Same prefix rule as mailto: any href starting with the letters tel matches.
     */
    private static boolean isTelLink(@NonNull LinkSpan element) {
        String href = getHref(element);
        if (!isEmptyHref(href)) {
            return href.startsWith(TEL_SCHEME);
        }
        return false;
    }

    /**
     * Rules capture the element in lambdas, so no attribute is read until a condition is
     * evaluated.
     */
    private static ConditionalValue<LinkType> newRule(Supplier<Boolean> condition, Supplier<LinkType> value) {
        return new ConditionalValue<>(condition, value);
    }

    private static ConditionalValue<LinkType> dialogRule(LinkSpan element) {
        return newRule(() -> isDialogLink(element), () -> DIALOG);
    }

    private static ConditionalValue<LinkType> browseRule(LinkSpan element) {
        return newRule(() -> isWebBrowseLink(element), () -> BROWSE);
    }

    private static ConditionalValue<LinkType> messageTextRule(LinkSpan element) {
        return newRule(() -> isMessageTextLink(element), () -> MESSAGE_TEXT);
    }

    private static ConditionalValue<LinkType> messageTextWithDataRule(LinkSpan element) {
        return newRule(() -> isMessageTextWithDataLink(element), () -> MESSAGE_TEXT_WITH_DATA);
    }

    private static ConditionalValue<LinkType> messageTextWithDataAndDatapassRule(LinkSpan element) {
        return newRule(() -> isMessageTextWithDataAndDatapassLink(element), () -> MESSAGE_TEXT_WITH_DATA_AND_DATAPASS);
    }

    private static ConditionalValue<LinkType> messageDataRule(LinkSpan element) {
        return newRule(() -> isMessageDataLink(element), () -> MESSAGE_DATA);
    }

    private static ConditionalValue<LinkType> dataPassRule(LinkSpan element) {
        return newRule(() -> isDataPassLink(element), () -> DATA_PASS);
    }

    private static ConditionalValue<LinkType> messageDataWithDatapassRule(LinkSpan element) {
        return newRule(() -> isMessageDataWithDatapassLink(element), () -> MESSAGE_DATA_WITH_DATAPASS);
    }

    private static ConditionalValue<LinkType> messageTextWithDatapassRule(LinkSpan element) {
        return newRule(() -> isMessageTextWithDatapassLink(element), () -> MESSAGE_TEXT_WITH_DATAPASS);
    }

    private static ConditionalValue<LinkType> telRule(LinkSpan element) {
        return newRule(() -> isTelLink(element), () -> LinkType.TEL_HREF);
    }

    private static ConditionalValue<LinkType> mailtoRule(LinkSpan element) {
        return newRule(() -> isMailtoLink(element), () -> MAILTO_HREF);
    }

    /**
     * HashMap order is irrelevant because resolveLinkType iterates LinkType.values(). Every
     * LinkType constant needs an entry here, since the lookup result is dereferenced without a
     * null check.
     */
    private static Map<LinkType, ConditionalValue<LinkType>> buildRuleMap(LinkSpan element) {
        Map<LinkType, ConditionalValue<LinkType>> ruleMap = new HashMap<>();
        ruleMap.put(DIALOG, dialogRule(element));
        ruleMap.put(BROWSE, browseRule(element));
        ruleMap.put(MESSAGE_TEXT, messageTextRule(element));
        ruleMap.put(MESSAGE_TEXT_WITH_DATA, messageTextWithDataRule(element));
        ruleMap.put(MESSAGE_TEXT_WITH_DATA_AND_DATAPASS, messageTextWithDataAndDatapassRule(element));
        ruleMap.put(MESSAGE_DATA, messageDataRule(element));
        ruleMap.put(MESSAGE_DATA_WITH_DATAPASS, messageDataWithDatapassRule(element));
        ruleMap.put(MESSAGE_TEXT_WITH_DATAPASS, messageTextWithDatapassRule(element));
        ruleMap.put(DATA_PASS, dataPassRule(element));
        ruleMap.put(TEL_HREF, telRule(element));
        ruleMap.put(MAILTO_HREF, mailtoRule(element));
        return ruleMap;
    }

    /**
     * The stream is lazy and findFirst stops at the first passing condition, so later predicates
     * are never evaluated and an element matching both, say, tel and a message rule gets whichever
     * constant is declared first. Null means no rule matched.
     */
    public static LinkType resolveLinkType(LinkSpan element) {
        Map<LinkType, ConditionalValue<LinkType>> ruleMap = buildRuleMap(element);
        LinkType linkType = Stream.of(LinkType.values())
                .filter(it -> ruleMap.get(it).condition.get())
                .map(it -> ruleMap.get(it).value.get())
                .findFirst()
                .orElse(null);
        return linkType;
    }

    /**
     * Requires a non-null element, unlike the null-tolerant getters below.
     */
    public static String getDatapass(LinkSpan element) {
        return element.getAttribute(DATAPASS_ATTR);
    }

    static String getBrowse(LinkSpan element) {
        if (element == null) {
            return null;
        } else {
            return element.getAttribute(BROWSE_ATTR);
        }
    }

    @Nullable
    private static String getJumpTo(@NonNull LinkSpan element) {
        return element.getAttribute(JUMP_TO_ATTR);
    }

    @Nullable
    private static String getJump(@NonNull LinkSpan element) {
        return element.getAttribute(JUMP_ATTR);
    }

    @Nullable
    private static String getLinkType(@NonNull LinkSpan element) {
        return element.getAttribute(LINK_TYPE_ATTR);
    }

    @Nullable
    static String getShowText(LinkSpan element) {
        if (element == null) {
            return null;
        } else {
            return element.getAttribute(SHOW_TEXT_ATTR);
        }
    }

    /**
     * Reads data-vtz-link and falls back to data-vtz-link-type only when the first is absent, so a
     * present data-vtz-link always wins.
     */
    @Nullable
    public static String getLinkAttr(@NonNull LinkSpan element) {
        String linkAttr = element.getAttribute(LINK_ATTR);
        if (linkAttr == null) {
            linkAttr = getLinkType(element);
        }
        return linkAttr;
    }

    static String getHref(LinkSpan element) {
        if (element == null) {
            return null;
        } else {
            return element.getAttribute(HREF_ATTR);
        }
    }

    private static String describeHrefProblem(String href) {
        if (href == null) return LinkException.HREF_NULL_MESSAGE;
        if (href.equals(HASH_HREF)) return LinkException.HREF_HASH_MESSAGE;
        return null;
    }

    static String getMessageData(LinkSpan element) {
        if (element == null) {
            return null;
        } else {
            return element.getAttribute(MESSAGE_DATA_ATTR);
        }
    }

    @Nullable
    private static String getDatapassAttr(@NonNull LinkSpan element) {
        if (element == null) {
            return null;
        } else {
            return element.getAttribute(DATAPASS_ATTR);
        }
    }

    @Nullable
    static String getMessageText(LinkSpan element) {
        if (element == null) {
            return null;
        } else {
            return element.getAttribute(MESSAGE_TEXT_ATTR);
        }
    }

}
