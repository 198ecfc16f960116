package com.ixnotec.chat.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.R;
import com.ixnotec.chat.persistence.AppPreferences;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.span.LinkSpan;
import com.ixnotec.chatui.CustomerTextInput;
import com.ixnotec.chatui.bubble.MessageType;
import com.ixnotec.richengine.render.widgets.FormEditText;
import com.ixnotec.richengine.render.widgets.GuideButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.WebView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chat.upload.FileUploadActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import stubs.chat.ChatServer;

/** The chat screen's jobs, run against the chat-server stand-in with the test playing the agent. */
@RunWith(RobolectricTestRunner.class)
public class NuanceMessagingFragmentTest {
    private static final String SITE = "10006";
    private static final String GROUP = "ag-1";

    private ChatServer server;
    private ActivityController<NuanceMessagingActivity2> controller;

    @Before
    public void startServer() throws Exception {
        server = new ChatServer("client", "secret");
        System.setProperty("fn.server", server.start());
        server.setAgentGroup(SITE, GROUP, 1, 0);
        NuanceChat.getInstance().initManager(RuntimeEnvironment.getApplication(), "", "client", "secret", "att");
    }

    @After
    public void stopServer() {
        if (controller != null && !controller.get().isDestroyed())
            controller.pause().stop().destroy();
        // a close still on its way (no longer in progress, id still set) is ended here too
        if (NuanceChat.getInstance().isChatInProgress() || NuanceChat.getInstance().getEngagementID() != null)
            NuanceChat.getInstance().setChatInProgress(false);
        NuanceChat.getInstance().getMessageAPI().stopPolling();
        // the SDK has no detach: no host page stays attached for the next test
        org.robolectric.util.ReflectionHelpers.setField(NuanceChat.getInstance(), "webView", null);
        System.clearProperty("fn.server");
        server.stop();
    }

    private NuanceMessagingActivity2 open(HashMap<String, String> dataPass) {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteID", SITE);
        params.put("buID", "bu-1");
        params.put("agID", GROUP);
        params.put("brID", "br-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NuanceMessagingActivity2.class)
                .putExtra("engageParams", params);
        if (dataPass != null)
            intent.putExtra("dataPass", dataPass);
        controller = Robolectric.buildActivity(NuanceMessagingActivity2.class, intent).setup();
        return controller.get();
    }

    private static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void type(NuanceMessagingActivity2 activity, String text) {
        CustomerTextInput input = activity.findViewById(R.id.customer_text_input);
        input.setText(text);
        activity.findViewById(R.id.send_button).performClick();
    }

    private static TranscriptFragment transcript(NuanceMessagingActivity2 activity) {
        return (TranscriptFragment) activity.getFragment().getChildFragmentManager().findFragmentById(R.id.transcript_container);
    }

    private static List<String> rows(NuanceMessagingActivity2 activity, MessageType type) {
        List<String> texts = new ArrayList<>();
        for (Message m : transcript(activity).messages.getMessages()) {
            if (m.getType() == type)
                texts.add(m.getText());
        }
        return texts;
    }

    /** Opens the screen, sends the first line and lets an agent take the chat. */
    private ChatServer.Engagement chatWithAgent(NuanceMessagingActivity2 activity) {
        type(activity, "hello");
        await("engagement", () -> server.lastEngagement() != null);
        ChatServer.Engagement e = server.lastEngagement();
        server.assignAgent(e.id, "agent-7", "Sam");
        await("agent", () -> "agent-7".equals(NuanceChat.getInstance().getAgentID()));
        return e;
    }

    @Test
    public void customerLinesOpenTheChatAndGoToTheAgent() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        type(activity, "my phone is broken");
        await("second line", () -> e.customerLines().contains("my phone is broken"));
        assertEquals("hello", e.customerLines().get(0));
        assertEquals(2, rows(activity, MessageType.CUSTOMER_MESSAGE).size());
        assertTrue(activity.getFragment().hasOngoingChat());
    }

    @Test
    public void agentLinesAreShownAndTheHostDataIsPassedOnce() {
        HashMap<String, String> dataPass = new HashMap<>();
        dataPass.put("UserId", "u-1");
        NuanceMessagingActivity2 activity = open(dataPass);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.postAgentMessage(e.id, "How can I help?");
        await("agent line", () -> rows(activity, MessageType.AGENT_MESSAGE).contains("How can I help?"));
        await("data pass", () -> e.dataPasses.size() == 1);
        assertEquals("u-1", e.dataPasses.get(0).get("UserId"));
    }

    @Test
    public void typingIsReportedToTheAgent() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        ((EditText) activity.findViewById(R.id.customer_text_input)).setText("wri");
        await("typing", () -> Boolean.TRUE.equals(e.customerTyping));
    }

    @Test
    public void agentTypingShowsUntilTheAgentsLineReplacesIt() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.agentTyping(e.id, true);
        String typing = activity.getString(R.string.agent_typing_text);
        await("typing", () -> rows(activity, MessageType.TYPING_MESSAGE).contains(typing));
        server.postAgentMessage(e.id, "Found it");
        await("agent line", () -> rows(activity, MessageType.AGENT_MESSAGE).contains("Found it"));
        assertTrue(rows(activity, MessageType.TYPING_MESSAGE).isEmpty());
    }

    @Test
    public void agentCloseShowsASystemLineThenTheSurvey() {
        server.setSurvey(SITE, "https://survey.test/s", "site=" + SITE);
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.closeByAgent(e.id);
        String ended = activity.getString(R.string.msg_chat_ended);
        await("system line", () -> rows(activity, MessageType.SYSTEM_MESSAGE).contains(ended));
        assertTrue(activity.getFragment().isChatEnded());
        assertFalse(activity.findViewById(R.id.customer_text_input).isEnabled());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("survey", () -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SurveyFragment);
        SurveyFragment survey = (SurveyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shadowOf(survey.webView).getLastLoadedUrl().startsWith("https://survey.test/s?site=" + SITE));
        assertTrue(activity.getFragment().isPostChatSurveyShowing());
    }

    @Test
    public void closingWithoutSurveyEndsTheChatOnTheServer() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.close));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("close", () -> "customer".equals(e.closedBy));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minimizeKeepsTheChatAndReopeningRestoresTheTranscript() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.postAgentMessage(e.id, "One moment");
        await("agent line", () -> rows(activity, MessageType.AGENT_MESSAGE).contains("One moment"));
        activity.getFragment().minimizeChat();
        await("minimize", () -> e.activities.contains("customerMinimizeWindow"));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        NuanceMessagingActivity2 again = open(null);
        await("restore", () -> e.activities.contains("customerRestoreWindow"));
        await("transcript", () -> rows(again, MessageType.AGENT_MESSAGE).contains("One moment")
                && rows(again, MessageType.CUSTOMER_MESSAGE).contains("hello"));
    }

    @Test
    public void agentLinesAfterARotationAreShown() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        controller.recreate();
        NuanceMessagingFragment chat = (NuanceMessagingFragment) controller.get().getSupportFragmentManager().findFragmentByTag(NuanceMessagingFragment.TAG);
        TranscriptFragment shown = (TranscriptFragment) chat.getChildFragmentManager().findFragmentById(R.id.transcript_container);
        server.postAgentMessage(e.id, "Still with you");
        await("agent line", () -> shown.messages.getMessages().stream().anyMatch(m -> "Still with you".equals(m.getText())));
    }

    @Test
    public void shareSendsTheTranscriptAsText() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.postAgentMessage(e.id, "Reset the phone");
        await("agent line", () -> rows(activity, MessageType.AGENT_MESSAGE).contains("Reset the phone"));
        transcript(activity).onOptionsItemSelected(new RoboMenuItem(R.id.share_item));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Reset the phone"));
    }

    @Test
    public void chimeItemTogglesTheAgentSound() {
        NuanceMessagingActivity2 activity = open(null);
        boolean before = AppPreferences.isAgentSoundEnabled();
        MenuItem chime = new RoboMenuItem(R.id.chime_item);
        transcript(activity).onCreateOptionsMenu(new org.robolectric.fakes.RoboMenu(activity), activity.getMenuInflater());
        transcript(activity).onOptionsItemSelected(chime);
        assertEquals(!before, AppPreferences.isAgentSoundEnabled());
        transcript(activity).onOptionsItemSelected(chime);
        assertEquals(before, AppPreferences.isAgentSoundEnabled());
    }

    @Test
    public void emailedTranscriptGoesToTheTypedAddress() {
        NuanceMessagingActivity2 activity = open(null);
        chatWithAgent(activity);
        transcript(activity).onOptionsItemSelected(new RoboMenuItem(R.id.email_item));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_input)).setText("pat@example.com");
        dialog.findViewById(R.id.btn_submit_email).performClick();
        await("email", () -> server.emails().size() == 1);
        assertEquals("pat@example.com", server.emails().get(0).address);
        assertTrue(server.emails().get(0).body.contains("You: hello"));
    }

    /** The transcript list, laid out on a phone screen. */
    private static androidx.recyclerview.widget.RecyclerView laidOut(NuanceMessagingActivity2 activity) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.transcript_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The ElementURLSpans of the agent line shown at the given row. */
    private static android.widget.TextView agentRowText(NuanceMessagingActivity2 activity, String text) {
        androidx.recyclerview.widget.RecyclerView list = laidOut(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView view = list.getChildAt(i).findViewById(AppResources.ViewIds.messageText);
            if (view != null && view.getText().toString().contains(text))
                return view;
        }
        throw new AssertionError("no row showing " + text);
    }

    @Test
    public void tappedAgentLinksAreHandledByKind() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.postAgentMessage(e.id, "Pick <a href=\"#\" data-vtz-link-type=\"Dialog\" data-vtz-jump=\"node-2\">Billing</a>"
                + " or call <a href=\"tel:5551234\" data-vtz-link-type=\"Tel\">us</a>"
                + " or see <a href=\"#\" data-vtz-link=\"Web\" data-vtz-browse=\"https://shop.example/plans\">plans</a>");
        await("agent line", () -> transcript(activity).messages.size() > 1
                && transcript(activity).messages.getMessage(transcript(activity).messages.size() - 1).getText().contains("Billing"));
        android.widget.TextView row = agentRowText(activity, "Billing");
        android.text.Spanned shown = (android.text.Spanned) row.getText();
        com.ixnotec.chat.span.ElementURLSpan[] links = shown.getSpans(0, shown.length(), com.ixnotec.chat.span.ElementURLSpan.class);
        java.util.Arrays.sort(links, (a, b) -> shown.getSpanStart(a) - shown.getSpanStart(b));
        assertEquals(3, links.length);

        links[0].onClick(row);
        await("jump link", () -> !e.messages("chat.communication").isEmpty());
        assertEquals("node-2", e.messages("chat.communication").get(0).optString("vtz-jump"));
        assertEquals("Billing", e.messages("chat.communication").get(0).optString("messageText"));

        links[1].onClick(row);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // a browse link opens in the host's page when its domain is allowed there
        WebView page = new WebView(activity);
        NuanceChat.getInstance().attachBridgeWithDomains(page, null, new ArrayList<>(List.of("shop.example")));
        links[2].onClick(row);
        await("browse notice", () -> e.messages("chat.communication").size() == 2);
        assertEquals("##Url#https://shop.example/plans", e.messages("chat.communication").get(1).optString("messageText"));
        assertEquals("https://shop.example/plans", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void automatedAgentHtmlIsBuiltIntoViews() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.postAutomatedMessage(e.id, "setup", "<div><p>Watch this</p><img src=\"" + server.url() + "/phone.png\"/>"
                + "<iframe src=\"https://video.example/setup\" width=\"300\" height=\"200\"></iframe></div>");
        await("automated line", () -> rows(activity, MessageType.VIRTUAL_AGENT_MESSAGE).size() == 1);
        androidx.recyclerview.widget.RecyclerView list = laidOut(activity);
        View row = list.getChildAt(list.getChildCount() - 1);
        android.view.ViewGroup footer = row.findViewById(AppResources.ViewIds.footerLayout);
        assertTrue(footer.getChildAt(0) instanceof android.widget.ImageView);
        android.view.ViewGroup built = (android.view.ViewGroup) ((android.view.ViewGroup) row.findViewById(AppResources.ViewIds.contentLayout)).getChildAt(0);
        WebView frame = (WebView) built.getChildAt(built.getChildCount() - 1);
        assertEquals("https://video.example/setup", shadowOf(frame).getLastLoadedUrl());
    }

    @Test
    public void agentLineWithWidgetDataIsRenderedByTheRichEngine() throws Exception {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        String guide = "{\"widgetName\":\"Plans\",\"widgetID\":\"w7\",\"widgetType\":\"quickreply\","
                + "\"widgetView\":\"inline\",\"widgetAction\":\"required\",\"showMessageText\":true,\"initialState\":\"n1\","
                + "\"nodes\":[{\"id\":\"n1\",\"controls\":{\"1\":{\"type\":\"Heading\",\"text\":\"Pick a plan\",\"level\":2}}}]}";
        server.postAgentMessage(e.id, "Which plan?", guide);
        await("widget", () -> rows(activity, MessageType.QUICK_WIDGET_INLINE_MESSAGE).size() == 1);

        Message shown = transcript(activity).messages.getMessage(transcript(activity).messages.size() - 1);
        assertEquals(MessageType.QUICK_WIDGET_INLINE_MESSAGE, shown.getType());
        assertEquals("Which plan?", shown.getText());
        assertEquals("w7", shown.getAttachment().getNode().getId());
        assertFalse(activity.findViewById(R.id.customer_text_input).isEnabled());
    }

    @Test
    public void guideOpenedInTheChatLogsItsAnalyticsForThisCustomer() throws Exception {
        server.setGuide("g-1", "{\"widgetName\":\"Plans\",\"widgetID\":\"g-1\",\"initialState\":\"n1\","
                + "\"nodes\":[{\"id\":\"n1\",\"controls\":{\"1\":{\"type\":\"Heading\",\"text\":\"Pick a plan\",\"level\":2}}}]}");
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.postAgentMessage(e.id, "Let us pick a plan", "{\"command\":{\"guideID\":\"g-1\"}}");
        await("guide analytics", () -> server.events("contentSentToCustomer").size() == 1);
        for (String evt : new String[]{"requested", "started", "contentSentToCustomer"})
            assertEquals(e.customerId, server.events(evt).get(0).getString("customerID"));
    }

    /** A form guide as an agent line carries it, shown "inline", in the agent's "bubble" or as a "popup". */
    private static String form(String view) {
        return "{\"widgetName\":\"Visit\",\"widgetID\":\"w8\",\"widgetType\":\"form\",\"widgetView\":\"" + view + "\","
                + "\"widgetAction\":\"required\",\"showMessageText\":true,\"initialState\":\"ask\",\"nodes\":[{\"id\":\"ask\",\"controls\":{"
                + "\"1\":{\"type\":\"Paragraph\",\"text\":\"<a href='https://help.test/visit'>Help</a>\"},"
                + "\"2\":{\"type\":\"Input\",\"id\":\"name\"},\"3\":{\"type\":\"Select\",\"id\":\"city\",\"options\":[\"Paris\",\"Rome\"]},"
                + "\"4\":{\"type\":\"Select\",\"id\":\"time\",\"header\":\"Pick a time\",\"options\":[\"Morning\",\"Evening\"]},"
                + "\"5\":{\"type\":\"CheckBox\",\"id\":\"extras\",\"options\":[\"Parking\"]},"
                + "\"6\":{\"type\":\"Button\",\"text\":\"Next\",\"event\":{\"name\":\"go\",\"when\":\"onClick\"}},"
                + "\"7\":{\"type\":\"Button\",\"text\":\"Send\",\"event\":{\"name\":\"send\",\"when\":\"onClick\"}},"
                + "\"8\":{\"type\":\"Button\",\"text\":\"Clear\",\"actionType\":\"reset\"},"
                + "\"9\":{\"type\":\"Button\",\"text\":\"Quit\",\"actionType\":\"cancel\",\"event\":{\"name\":\"quit\"}},"
                + "\"10\":{\"type\":\"Button\",\"text\":\"Stop\",\"actionType\":\"end\"}}},"
                + "{\"id\":\"thanks\",\"controls\":{\"1\":{\"type\":\"Heading\",\"text\":\"Thanks\"},\"2\":{\"type\":\"Button\",\"text\":\"Stop\",\"actionType\":\"end\"}}},"
                + "{\"id\":\"bye\",\"controls\":{\"1\":{\"type\":\"Heading\",\"text\":\"Bye\"},\"2\":{\"type\":\"Button\",\"text\":\"Stop\",\"actionType\":\"end\"}}}],"
                + "\"transitions\":[{\"from\":\"ask\",\"trigger\":\"go\",\"to\":\"thanks\"},{\"from\":\"ask\",\"trigger\":\"quit\",\"to\":\"bye\"},"
                + "{\"from\":\"ask\",\"trigger\":\"send\",\"to\":{\"submit\":{\"displayText\":\"#ask.name.text\",\"city\":\"#ask.city.selectedText\","
                + "\"time\":\"#ask.time.selectedText\",\"extras\":\"#ask.extras.checkedItemsText\"}}}]}";
    }

    /** The screen laid out as shown, once it shows the given text. */
    private static View showing(NuanceMessagingActivity2 activity, String text) {
        View root = activity.getWindow().getDecorView();
        await(text, () -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return all(root, android.widget.TextView.class).stream().anyMatch(t -> t.isShown() && text.equals(t.getText().toString()));
        });
        return root;
    }

    private static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v))
            found.add(type.cast(v));
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            found.addAll(all(((android.view.ViewGroup) v).getChildAt(i), type));
        return found;
    }

    private static void click(View root, String label) {
        all(root, GuideButton.class).stream().filter(b -> b.isShown() && label.equals(b.getText().toString())).findFirst().get().performClick();
    }

    private static FormEditText nameField(View root) {
        return all(root, FormEditText.class).get(0);
    }

    @Test
    public void inlineGuideMovesToItsNextNodeAndLocksAtItsEnd() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.postAgentMessage(e.id, "Your visit?", form("inline"));
        View root = showing(activity, "Next");
        nameField(root).setText("Ann");
        click(root, "Next");
        showing(activity, "Thanks");
        assertTrue(all(root, FormEditText.class).isEmpty());
        click(root, "Stop");
        assertFalse(all(root, GuideButton.class).get(0).isEnabled());
    }

    @Test
    public void popupGuideClearsQuitsAndStops() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.postAgentMessage(e.id, "Your visit?", form("popup"));
        View root = showing(activity, "Clear");
        nameField(root).setText("Ann");
        click(root, "Clear");
        assertEquals("", nameField(showing(activity, "Clear")).getText().toString());
        click(root, "Quit");
        showing(activity, "Bye");
        click(root, "Stop");
        await("popup closed", () -> activity.getSupportFragmentManager().findFragmentByTag(RichViewFragment.RICH_VIEW_FRAGMENT_TAG) == null);
        // the ended guide gives the customer the input back
        assertTrue(activity.findViewById(R.id.customer_text_input).isEnabled());
    }

    @Test
    public void answeredGuidesAreNotOfferedAgainWhenTheChatIsReopened() {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.postAgentMessage(e.id, "Your visit?", form("inline"));
        nameField(showing(activity, "Next")).setText("Oslo");
        click(activity.getWindow().getDecorView(), "Send");
        await("inline answer", () -> e.customerLines().contains("Oslo"));
        server.postAgentMessage(e.id, "And then?", form("popup"));
        await("popup", () -> activity.getSupportFragmentManager().findFragmentByTag(RichViewFragment.RICH_VIEW_FRAGMENT_TAG) != null);
        View popup = activity.getSupportFragmentManager().findFragmentByTag(RichViewFragment.RICH_VIEW_FRAGMENT_TAG).getView();
        nameField(popup).setText("Paris");
        click(popup, "Send");
        await("popup answer", () -> e.customerLines().contains("Paris"));
        activity.getFragment().minimizeChat();
        await("minimize", () -> e.activities.contains("customerMinimizeWindow"));
        controller.pause().stop().destroy();

        NuanceMessagingActivity2 again = open(null);
        await("transcript", () -> rows(again, MessageType.CUSTOMER_MESSAGE).contains("Paris"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(again, MessageType.FORM_WIDGET_INLINE_MESSAGE).isEmpty());
        assertNull(again.getSupportFragmentManager().findFragmentByTag(RichViewFragment.RICH_VIEW_FRAGMENT_TAG));
        assertTrue(again.findViewById(R.id.customer_text_input).isEnabled());
        assertTrue(again.findViewById(R.id.send_button).isEnabled());
        assertEquals(List.of("Your visit?", "And then?"), rows(again, MessageType.AGENT_MESSAGE));
    }

    @Test
    public void postedAnswerReachesTheAgentWithTheRowsShown() throws Exception {
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.postAgentMessage(e.id, "Your visit?", form("bubble"));
        View root = showing(activity, "Your visit?");
        assertFalse(activity.findViewById(R.id.customer_text_input).isEnabled());
        nameField(root).setText("Ann");
        click(root, "Send");
        await("answer", () -> e.customerLines().contains("Ann"));
        JSONObject data = new JSONObject(e.messages("chatLine").get(e.messages("chatLine").size() - 1).getString("messageData"));
        assertEquals("Paris", data.getString("city"));
        // the Select left on its header and the unticked checkbox post nothing chosen
        assertEquals("", data.getString("time"));
        assertEquals("", data.getString("extras"));
        // the bubble keeps the agent's question above its locked form, and the customer can type again
        assertFalse(nameField(showing(activity, "Your visit?")).isEnabled());
        assertTrue(activity.findViewById(R.id.customer_text_input).isEnabled());
        assertTrue(activity.findViewById(R.id.send_button).isEnabled());
    }

    @Test
    public void guideScreenReturnsToTheChatOnErrorAndEndAndOpensParagraphLinks() {
        server.setGuide("visit", form("inline"));
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        server.postAgentMessage(e.id, "One moment", "{\"command\":{\"guideID\":\"nope\"}}");
        await("back to the chat", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && !ShadowDialog.getLatestDialog().isShowing() && activity.findViewById(R.id.guide_container) == null);

        server.postAgentMessage(e.id, "Please fill this in", "{\"command\":{\"guideID\":\"visit\"}}");
        View root = showing(activity, "Help");
        android.widget.TextView help = all(root, android.widget.TextView.class).stream().filter(t -> "Help".equals(t.getText().toString())).findFirst().get();
        help.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 5, 0));
        help.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 5, 0));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://help.test/visit", view.getDataString());

        click(root, "Stop");
        await("end", () -> activity.findViewById(R.id.guide_container) == null);
        assertFalse(activity.isFinishing());
        // the transcript's agent links work again once the guide has gone
        server.postAgentMessage(e.id, "Pick <a href=\"#\" data-vtz-link-type=\"Dialog\" data-vtz-jump=\"n-2\">Billing</a>");
        await("agent line", () -> transcript(activity).messages.getMessage(transcript(activity).messages.size() - 1).getText().contains("Billing"));
        android.widget.TextView row = agentRowText(activity, "Billing");
        ((android.text.Spanned) row.getText()).getSpans(0, row.length(), com.ixnotec.chat.span.ElementURLSpan.class)[0].onClick(row);
        await("jump link", () -> !e.messages("chat.communication").isEmpty());
    }

    /** Files the customer picks: name and size as a document provider reports them. */
    public static class PickedFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), 11});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picked file's 11 bytes, some past ASCII. */
    private static final byte[] FILE = {'%', 'P', 'D', 'F', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n', 0, (byte) 0xFF};

    private static Uri pick(String name) {
        Uri uri = Uri.parse("content://picked.files/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(FILE));
        return uri;
    }

    @Test
    public void uploadChecksTheTypeThenPostsTheFileLink() throws Exception {
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        NuanceMessagingActivity2 activity = open(null);
        ChatServer.Engagement e = chatWithAgent(activity);
        activity.findViewById(R.id.upload_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileUploadActivity.class.getName(), started.getComponent().getClassName());
        FileUploadActivity upload = Robolectric.buildActivity(FileUploadActivity.class, started).setup().get();
        androidx.fragment.app.Fragment picker = upload.getSupportFragmentManager().findFragmentById(R.id.file_upload_fragment);

        picker.onActivityResult(42, Activity.RESULT_OK, new Intent().setData(pick("setup.exe")));
        String notAllowed = upload.getString(AppResources.Strings.msg_file_type_not_allowed);
        await("type rejected", () -> e.messages("chat.communication_system").size() == 1);
        assertEquals(notAllowed, e.messages("chat.communication_system").get(0).optString("messageText"));

        picker.onActivityResult(42, Activity.RESULT_OK, new Intent().setData(pick("bill.pdf")));
        await("file link", () -> !e.messages("chat.fileUpload").isEmpty());
        String link = e.messages("chat.fileUpload").get(0).optString("messageText");
        assertTrue(link, link.contains("/chatfiles/" + SITE + "/"));
        try (java.io.InputStream served = new java.net.URL(link).openStream()) {
            assertArrayEquals(FILE, readAll(served));
        }
    }

    @Test
    public void webTranscriptPushesEachMessageToThePage() throws Exception {
        NuanceMessagingActivity2 activity = open(null);
        WebTranscriptFragment web = WebTranscriptFragment.newInstance(new Messages());
        activity.getFragment().getChildFragmentManager().beginTransaction()
                .replace(R.id.transcript_container, web).commitNow();
        WebView view = activity.findViewById(AppResources.ViewIds.transcriptWebView);
        // the page has loaded
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        web.updateMessage(new Message(MessageType.AGENT_MESSAGE, "It's <b>here</b>"));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(view).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:addNewItem('{\\u0022type\\u0022:\\u0022agent\\u0022"));
        assertTrue(script, script.contains(",'It~~\\u0025\\u0025~~s \\u003cb\\u003ehere\\u003c/b\\u003e')"));
        String page = new String(readAll(activity.getAssets().open("nuance/index.html")), StandardCharsets.UTF_8);
        assertTrue(page.contains("function addNewItem(json, text)"));
        assertTrue(page.contains("split('~~%%~~').join(\"'\")"));
    }

    @Test
    public void webTranscriptShowsAnEarlyMessageOnceThePageHasLoaded() {
        NuanceMessagingActivity2 activity = open(null);
        WebTranscriptFragment web = WebTranscriptFragment.newInstance(new Messages());
        activity.getFragment().getChildFragmentManager().beginTransaction()
                .replace(R.id.transcript_container, web).commitNow();
        WebView view = activity.findViewById(AppResources.ViewIds.transcriptWebView);
        web.updateMessage(new Message(MessageType.AGENT_MESSAGE, "Early"));
        shadowOf(Looper.getMainLooper()).idle();
        // nothing goes into a page that has not loaded yet
        assertFalse(String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith("javascript:"));
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith(",'Early')"));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
