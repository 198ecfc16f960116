/*
 * Acts on a clicked LinkSpan: after rejecting null or attribute-less elements and notifying the
 * callback, it either opens a plain href directly or asks LinkAttributes for a LinkType and runs
 * the one matching action. Actions send text, data or the span itself to the chat through the
 * NuanceChat singleton, store and send datapass parameters, launch dial, mailto or view intents,
 * or load the URL into the chat WebView. Once a type is resolved, the href is also reported to
 * NuanceChat afterwards, whatever the action did. LinkException escapes handleLink only for an
 * invalid element or a simple href that openUrl rejects; action failures are turned into FALSE or
 * logged.
 */
package com.ixnotec.chat.link;

import static com.ixnotec.chat.link.LinkType.*;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import androidx.core.util.Supplier;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.ChatLogger;
import app.common.util.ParamParser;
import app.chat.util.Utils;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.DataPassRequest;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.persistence.AppPreferences;
import com.ixnotec.chat.span.LinkSpan;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class LinkHandler {
    /**
     * Used to start intents and to read the BROWSE_DISABLED resource.
     */
    private Context context;
    /**
     * Receives click, sent-text and page-loaded notifications; it is called without a null check,
     * so it must be non-null.
     */
    private LinkCallback callback;

    public LinkHandler(Context context, LinkCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void handleLink(@Nullable LinkSpan element) throws LinkException {
        if (!hasAttributes(element)) {
            String elementError = describeInvalidElement(element);
            throw new LinkException(elementError);
        }
        notifyLinkClicked(element);
        if (LinkAttributes.isSimpleHrefLink(element)) {
            openUrl(LinkAttributes.getHref(element));
        } else {
            //complex links
            dispatchByRule(element);
        }

    }

    private boolean hasAttributes(@Nullable LinkSpan element) {
        return element != null
                && element.getAttributes() != null
                && element.getAttributes().size() > 0;
    }

    @Nullable
    private String describeInvalidElement(@Nullable LinkSpan element) {
        if (element == null) {
            return LinkException.ELEMENT_NULL_MESSAGE;
        } else if (element.getAttributes() == null || element.getAttributes().size() == 0) {
            return LinkException.EMPTY_ATTRIBUTES_MESSAGE;
        } else {
            return null;
        }
    }

    /**
     * Here the value supplier is the action itself; it runs only when get() is called, so building
     * the map has no side effects.
     */
    private static ConditionalValue<Boolean> newRule(Supplier<Boolean> condition, Supplier<Boolean> action) {
        return new ConditionalValue<>(condition, action);
    }

    private ConditionalValue<Boolean> browseRule(LinkType linkType, LinkSpan element) {
        return newRule(() -> linkType == BROWSE, () -> tryBrowse(element));
    }

    private ConditionalValue<Boolean> dataPassRule(LinkType linkType, LinkSpan element) {
        return newRule(() -> linkType == DATA_PASS, () -> handleDataPassSafely(element));
    }

    private ConditionalValue<Boolean> dialogRule(LinkType linkType, LinkSpan element) {
        return newRule(() -> linkType == DIALOG, () -> handleDialog(element));
    }

    private ConditionalValue<Boolean> mailtoRule(LinkType linkType, LinkSpan element) {
        return newRule(() -> linkType == MAILTO_HREF, () -> handleMailto(element));
    }

    private ConditionalValue<Boolean> messageDataRule(LinkType linkType, LinkSpan element) {
        return newRule(() -> linkType == MESSAGE_DATA, () -> handleMessageData(element));
    }

    private ConditionalValue<Boolean> messageDataWithDatapassRule(LinkType linkType, LinkSpan element) {
        return newRule(() -> linkType == MESSAGE_DATA_WITH_DATAPASS, () -> handleMessageDataWithDatapass(element));
    }

    private ConditionalValue<Boolean> messageTextRule(LinkType linkType, LinkSpan element) {
        return newRule(() -> linkType == MESSAGE_TEXT, () -> handleMessageText(element));
    }

    private ConditionalValue<Boolean> messageTextWithDataRule(LinkType linkType, LinkSpan element) {
        // MESSAGE_TEXT_WITH_DATA runs handleMessageTextWithDatapass, which sends the message text
        // with message data and then opens the href.
        return newRule(() -> linkType == MESSAGE_TEXT_WITH_DATA, () -> handleMessageTextWithDatapass(element));
    }

    private ConditionalValue<Boolean> messageTextWithDataAndDatapassRule(LinkType linkType, LinkSpan element) {
        return newRule(() -> linkType == MESSAGE_TEXT_WITH_DATA_AND_DATAPASS, () -> handleMessageTextWithDataAndDatapassLogged(element));
    }

    private ConditionalValue<Boolean> messageTextWithDatapassRule(LinkType linkType, LinkSpan element) {
        return newRule(() -> linkType == MESSAGE_TEXT_WITH_DATAPASS, () -> handleMessageTextWithDatapassChecked(element));
    }

    private ConditionalValue<Boolean> telRule(LinkType linkType, LinkSpan element) {
        return newRule(() -> linkType == TEL_HREF, () -> handleTel(element));
    }

    /**
     * Conditions compare against the already resolved type, so at most one passes; every LinkType
     * constant needs an entry because dispatchByRule dereferences each lookup.
     */
    private Map<LinkType, ConditionalValue<Boolean>> buildRuleMap(LinkType linkType, LinkSpan element) {
        Map<LinkType, ConditionalValue<Boolean>> ruleMap = new HashMap<>();
        ruleMap.put(DIALOG, dialogRule(linkType, element));
        ruleMap.put(BROWSE, browseRule(linkType, element));
        ruleMap.put(MESSAGE_TEXT, messageTextRule(linkType, element));
        ruleMap.put(MESSAGE_TEXT_WITH_DATA, messageTextWithDataRule(linkType, element));
        ruleMap.put(MESSAGE_TEXT_WITH_DATA_AND_DATAPASS, messageTextWithDataAndDatapassRule(linkType, element));
        ruleMap.put(MESSAGE_DATA, messageDataRule(linkType, element));
        ruleMap.put(DATA_PASS, dataPassRule(linkType, element));
        ruleMap.put(MESSAGE_DATA_WITH_DATAPASS, messageDataWithDatapassRule(linkType, element));
        ruleMap.put(MESSAGE_TEXT_WITH_DATAPASS, messageTextWithDatapassRule(linkType, element));
        ruleMap.put(TEL_HREF, telRule(linkType, element));
        ruleMap.put(MAILTO_HREF, mailtoRule(linkType, element));
        return ruleMap;
    }

    /**
     * Only the first matching action runs, since findFirst stops the lazy stream before any later
     * map call, and its Boolean result is discarded. openLinkHref then runs for every resolved
     * type, so even a tel or dialog link has its href passed to NuanceChat.notifyLinkClicked
     * unless it is null or #. An unresolved type does nothing.
     */
    private void dispatchByRule(LinkSpan element) throws LinkException {
        LinkType linkType = LinkAttributes.resolveLinkType(element);
        if (linkType != null) {
            Map<LinkType, ConditionalValue<Boolean>> ruleMap = buildRuleMap(linkType, element);
            Stream.of(LinkType.values())
                    .filter(it -> ruleMap.get(it).condition.get())
                    .map(it -> ruleMap.get(it).value.get())
                    .findFirst()
                    .orElse(FALSE);
            openLinkHref(element);
        }
    }

    /**
     * Turns a LinkException into FALSE so the call fits in a Supplier, which cannot throw checked
     * exceptions; runtime exceptions still propagate.
     */
    private Boolean handleDataPassSafely(LinkSpan element) {
        Boolean result;
        try {
            result = processDataPass(element);
        } catch (LinkException e) {
            result = FALSE;
        }
        return result;
    }

    private Boolean tryBrowse(LinkSpan element) {
        Boolean result;
        try {
            result = openBrowse(element);
        } catch (LinkException e) {
            result = FALSE;
        }
        return result;
    }

    private Boolean handleMailto(LinkSpan element) {
        return launchSendToIntent(LinkAttributes.getHref(element));
    }

    private Boolean handleTel(LinkSpan element) {
        return launchDialIntent(LinkAttributes.getHref(element));
    }

    private Boolean handleMessageDataWithDatapass(LinkSpan element) {
        return sendMessageDataWithDatapassChecked(element);
    }

    private Boolean handleMessageData(LinkSpan element) {
        return sendMessageDataAndOpen(element);
    }

    private Boolean handleMessageTextWithDatapass(LinkSpan element) {
        return sendMessageTextWithDatapassAndOpen(element);
    }

    private Boolean handleMessageTextWithDatapassChecked(LinkSpan element) {
        return sendMessageTextWithDatapassChecked(element);
    }

    private Boolean handleMessageText(LinkSpan element) {
        return sendMessageTextAndOpen(element);
    }

    private Boolean handleMessageTextWithDataAndDatapassLogged(LinkSpan element) {
        return sendMessageTextWithDataAndDatapassLogged(element);
    }

    private Boolean handleDialog(LinkSpan element) {
        return showDialogText(element);
    }

    private void openLinkHref(LinkSpan element) {
        openExternalUrl(LinkAttributes.getHref(element));
    }

    private void notifyLinkClicked(@Nullable LinkSpan element) {
        callback.onLinkClicked(element);
    }

    /**
     * Copies every parsed pair into one DataPassRequest and sends it; null means no datapass
     * attribute and sends nothing, while an empty map still sends a request. The builder is cast
     * to DataPassRequest.RequestBuilder to reach build().
     */
    private void applyParams(HashMap<String, String> params) {
        if (params != null) {
            DataPassRequest.Builder dataPassBuilder = DataPassRequest.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                dataPassBuilder.withParameter(entry.getKey(), entry.getValue());
            }
            DataPassRequest dataPassRequest = ((DataPassRequest.RequestBuilder) dataPassBuilder).build();
            dataPassRequest.send();
        }
    }

    private boolean launchSendToIntent(String data) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(data));
        return startActivity(intent);
    }

    private boolean launchDialIntent(String data) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(data));
        return startActivity(intent);
    }

    /** Starts the intent; false, and only logged, when no app can take it. */
    private boolean startActivity(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ChatLogger.logError(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Parameters are saved to preferences and sent before the URL step, so they persist even if
     * openUrl then throws. Returns false only when BROWSE_DISABLED is set; otherwise the href goes
     * to openUrl, whose LinkException reaches the caller.
     */
    private boolean processDataPass(@NonNull LinkSpan element) throws LinkException {
        HashMap<String, String> params = getDataPassMap(element);
        if (params != null) {
            saveParams(params);
            applyParams(params);
        }
        if (!isBrowseDisabled()) {
            openUrl(LinkAttributes.getHref(element));
            return true;
        }
        return false;
    }

    /**
     * Null when the element has no datapass attribute; the attribute text is parsed by
     * ParamParser.
     */
    private HashMap<String, String> getDataPassMap(LinkSpan element) {
        String datapass = LinkAttributes.getDatapass(element);
        HashMap<String, String> params = null;
        if (datapass != null) {
            params = ParamParser.parse(datapass);
        }
        return params;
    }

    private boolean openBrowse(@NonNull LinkSpan element) throws LinkException {
        NuanceChat.getInstance().sendSpan(element, null, null);
        if (!isBrowseDisabled()){
            String browseUrl = LinkAttributes.getBrowse(element);
            String url = TextUtils.isEmpty(browseUrl) ? LinkAttributes.getHref(element) : browseUrl;
            openUrl(url);
            return true;
        }
        return false;
    }

    private boolean isBrowseDisabled() {
        return context.getResources().getBoolean(AppResources.Bools.BROWSE_DISABLED);
    }

    /**
     * The text falls back from data-vtz-show-text to the element's own text. Mixed mode sends only
     * that text, otherwise the whole span goes to the chat; either way the callback gets the text
     * and the result is always true.
     */
    private boolean showDialogText(@NonNull LinkSpan element) {
        String text = textOrDefault(element, LinkAttributes.getShowText(element));
        if (NuanceChat.getInstance().isMixed()) {
            NuanceChat.getInstance().sendText(text);
        } else {
            NuanceChat.getInstance().sendSpan(element, null, null);
        }
        callback.onLinkOpened(text);
        return true;
    }

    private String textOrDefault(@NonNull LinkSpan element, String text) {
        return text != null ? text : element.getText();
    }

    /**
     * Null and # are dropped; any other string reaches NuanceChat without validation.
     */
    private void openExternalUrl(String url) {
        if (LinkAttributes.isEmptyHref(url)) return;

        NuanceChat.getInstance().notifyLinkClicked(url);
    }

    private boolean sendElementTextWithData(@NonNull LinkSpan element) {
        return sendMessageWithDataAndNotify(element.getText(), LinkAttributes.getMessageData(element));
    }

    private boolean sendMessageTextWithData(@NonNull LinkSpan element) {
        return sendMessageWithDataAndNotify(LinkAttributes.getMessageText(element), LinkAttributes.getMessageData(element));
    }

    private boolean sendMessageWithDataAndNotify(String text, String messageData) {
        NuanceChat.getInstance().sendTextWithData(text, messageData);
        callback.onLinkOpened(text);
        return true;
    }

    private Boolean sendMessageWithDataOnly(String text, String messageData) {
        NuanceChat.getInstance().sendTextWithData(text, messageData);
        callback.onLinkOpened(text);
        return true;
    }

    /**
     * Loads a valid url into the chat WebView when one is available,
     * otherwise opens it with an ACTION_VIEW intent.
     *
     * @throws LinkException if the url is not valid or not white listed
     */
    public void openUrl(@Nullable String url) throws LinkException {
        if (!isValidUrl(url)) {
            String reason = LinkException.INVALID_URL_MESSAGE;
            throw new LinkException(reason);
        }
        // With a WebView present the whitelist decides: allowed URLs load there and fire
        // onWebPageLoaded, others throw from loadInWebView with no intent fallback. Only when
        // there is no WebView does the URL go to an ACTION_VIEW intent.
        boolean isLoadInWebView = loadInWebView(url);
        if (isLoadInWebView) {
            callback.onWebPageLoaded();
        } else {
            launchViewIntent(url);
        }
    }

    private boolean isValidUrl(String url) {
        try {
            // the no-op handler lets any scheme pass the URL parser
            new URL(null, url, new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(final URL url) throws IOException {
                    return null;
                }
            });
            return true;
        } catch (MalformedURLException ex) {
            return false;
        }
    }

    /**
     * When no app handles ACTION_VIEW, the URL goes to NuanceChat.notifyLinkClicked instead and
     * the error is logged.
     */
    private void launchViewIntent(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openExternalUrl(url);
            ChatLogger.logError(e.getMessage());
        }
    }

    /**
     * Tries to load url into the chat WebView, loading white listed URLs only
     *
     * @return true if url is loaded into web view
     */
    private boolean loadInWebView(@Nullable String url) throws LinkException {
        boolean success = false;
        WebView webView = NuanceChat.getInstance().getWebView();
        // No WebView returns false rather than throwing, which sends openUrl down the intent path.
        if (webView != null) {
            if (Utils.isWhiteListed(url)) {
                webView.loadUrl(url);
                success = true;
            } else {
                String message = "Url is not white listed";
                throw new LinkException(message);
            }
        }
        return success;
    }

    private boolean isEmptyAnswer(String text) {
        return text != null && text.contains("##EmptyAnswer");
    }

    /**
     * Logs a rejected href at info level instead of throwing, so message actions still return TRUE
     * after their message is sent.
     */
    private void openUrlSafely(@NonNull LinkSpan elem) {
        try {
            openUrl(LinkAttributes.getHref(elem));
        } catch (LinkException e) {
            ChatLogger.logInfo("openUrlWithHandledException: " + e.getMessage());
        }
    }

    private void saveParams(HashMap<String, String> paramsMap) {
        AppPreferences.setSettings(paramsMap);
    }

    /**
     * MESSAGE_DATA_WITH_DATAPASS: sends the element's visible text with message data, then runs
     * the datapass flow. TRUE even when browsing is disabled, FALSE only if that flow throws, and
     * the message is already sent either way.
     */
    private Boolean sendMessageDataWithDatapassChecked(@NonNull LinkSpan elem) {
        sendMessageWithDataOnly(elem.getText(), LinkAttributes.getMessageData(elem));
        Boolean result;
        try {
            processDataPass(elem);
            result = TRUE;
        } catch (LinkException e) {
            result = FALSE;
        }
        return result;
    }

    /**
     * MESSAGE_DATA: visible text plus message data, then the href is opened with errors only
     * logged.
     */
    private Boolean sendMessageDataAndOpen(@NonNull LinkSpan elem) {
        sendMessageWithDataOnly(elem.getText(), LinkAttributes.getMessageData(elem));
        openUrlSafely(elem);
        return TRUE;
    }

    /**
     * Sends the message text attribute, not the visible text, together with message data, then
     * opens the href.
     */
    private Boolean sendMessageTextWithDatapassAndOpen(@NonNull LinkSpan elem) {
        String text = LinkAttributes.getMessageText(elem);
        sendMessageWithDataOnly(text, LinkAttributes.getMessageData(elem));
        openUrlSafely(elem);
        return TRUE;
    }

    /**
     * MESSAGE_TEXT_WITH_DATAPASS: plain text without data is sent and reported before the datapass
     * flow, whose failure makes the result FALSE.
     */
    private Boolean sendMessageTextWithDatapassChecked(@NonNull LinkSpan elem) {
        String text = LinkAttributes.getMessageText(elem);
        NuanceChat.getInstance().sendText(text);
        callback.onLinkOpened(text);
        Boolean result;
        try {
            processDataPass(elem);
            result = TRUE;
        } catch (LinkException e) {
            result = FALSE;
        }
        return result;
    }

    /**
     * MESSAGE_TEXT: the same send and notify as above, followed by a logged-only attempt to open
     * the href.
     */
    private Boolean sendMessageTextAndOpen(@NonNull LinkSpan elem) {
        String text = LinkAttributes.getMessageText(elem);
        NuanceChat.getInstance().sendText(text);
        callback.onLinkOpened(text);
        openUrlSafely(elem);
        return TRUE;
    }


    /**
     * MESSAGE_TEXT_WITH_DATA_AND_DATAPASS: text and data are sent first; a datapass failure is
     * only logged, so the result is always TRUE.
     */
    private Boolean sendMessageTextWithDataAndDatapassLogged(@NonNull LinkSpan elem) {
        String text = LinkAttributes.getMessageText(elem);
        sendMessageWithDataOnly(text, LinkAttributes.getMessageData(elem));
        Boolean result = TRUE;
        try {
            processDataPass(elem);
        } catch (LinkException e) {
            ChatLogger.logInfo("onMessageTextWithDataAndDatapass: " + e.getMessage());
        }
        return result;
    }

}
