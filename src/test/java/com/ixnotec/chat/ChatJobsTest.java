/*
 * Drives the chat SDK's singleton against a ChatServer started for each test, with the system
 * property fn.server set to the address that start() returns. setUp resets the singleton's shared
 * state (progress flag, access token, survey URL) because it outlives a single test. tearDown
 * stops polling, listeners and the request queue before stopping the server. startChat begins an
 * engagement, arms polling into the polled list and sends the first customer line, then returns
 * the server's record once the engagement response arrives. Each test then acts through the SDK or
 * the server and waits for the effect with waitFor.
 */
package com.ixnotec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.ixnotec.chat.components.ChatJsInterface;
import com.ixnotec.chat.components.GetMessagingService;
import com.ixnotec.chat.constants.MessageType;
import com.ixnotec.chat.constants.WindowAction;
import com.ixnotec.chat.response.ActiveResponse;
import com.ixnotec.chat.response.AttributesResponse;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.ChatStateResponse;
import com.ixnotec.chat.response.GetMessageResponse;
import com.ixnotec.chat.response.TextResponse;
import com.ixnotec.chat.rules.ChatManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.chat.request.BusinessRuleEngine;
import app.content.listener.CompletionListener;
import app.content.listener.ErrorListener;
import app.content.listener.ParamsListener;
import app.content.listener.ResponseListener;
import stubs.chat.ChatServer;

/**
 * One test per job of the chat SDK, run from the host's calls against the chat-server stand-in.
 * The test plays the agent through the stand-in (assignAgent, postAgentMessage, closeByAgent).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Ids shared by the launch parameters and the server setup; the tests check that they arrive
     * at the server unchanged.
     */
    static final String SITE = "10", BU = "20", AG = "30", BR = "40";

    ChatServer server;
    NuanceChat chat;
    /**
     * Every message the polling listener receives, in arrival order. It is cleared in setUp so
     * that it covers one test only.
     */
    final List<GetMessageResponse> polled = new ArrayList<>();
    /**
     * Error callback that fails the test and reports the status code.
     */
    final ErrorListener failOnError = error -> fail("error " + error.getStatusCode());

    @Before
    public void setUp() throws Exception {
        server = new ChatServer("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        // fn.server holds the address returned by start() and is cleared again in tearDown.
        System.setProperty("fn.server", server.start());
        server.setAgentGroup(SITE, AG, 1, 0);
        Context app = RuntimeEnvironment.getApplication();
        chat = NuanceChat.getInstance();
        // as FNApp.onCreate does
        chat.initManager(app, "", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "att");
        chat.setApiUrl("https://api-att.touchcommerce.com");
        chat.setAuthUrl("https://auth-att.touchcommerce.com");
        // Reset because the singleton keeps these between tests: no chat in progress, no access
        // token, and no survey URL, so the survey tests wait for a fresh one.
        chat.setChatInProgress(false);
        chat.getTokenService().setAccessToken(null);
        chat.setSurveyURL(null);
        polled.clear();
    }

    @After
    public void tearDown() {
        // Polling and listeners are stopped so that no callback from this test reaches the next,
        // and the request queue is stopped before the server goes down.
        chat.getMessageAPI().stopPolling();
        chat.getMessageAPI().clearListeners();
        chat.getRequestQueue().stop();
        org.robolectric.util.ReflectionHelpers.setField(chat, "webView", null); // the SDK has no detach
        System.clearProperty("fn.server");
        server.stop();
    }

    /**
     * Checks done repeatedly for up to ten seconds, idling the main looper 10 ms each turn so
     * callbacks posted there run, then sleeping 5 ms. Throws AssertionError on timeout or
     * interruption.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launch parameters Utility.callToChat passes. */
    static HashMap<String, String> launchParams() {
        HashMap<String, String> p = new HashMap<>();
        p.put("siteID", SITE);
        p.put("buID", BU);
        p.put("agID", AG);
        p.put("brID", BR);
        p.put("openerText", "Welcome");
        p.put("customerName", "Pat");
        p.put("qmSpecID", "53");
        p.put("qt", "1.1");
        return p;
    }

    /** As the chat screen does: engagement built, polling armed, then the customer's first line. */
    ChatServer.Engagement startChat() {
        return startChat(launchParams());
    }

    ChatServer.Engagement startChat(HashMap<String, String> params) {
        final TextResponse[] started = new TextResponse[1];
        // The engagement callback only stores the response, and the wait at the end is on that
        // response.
        chat.startEngagement(params, null, r -> started[0] = r, failOnError);
        // Polling is armed before the first line is sent, and every message it delivers is
        // appended to polled.
        chat.getMessageAPI().startMessages(new CompletionListener<GetMessageResponse>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onResponse(GetMessageResponse response) {
                polled.add(response);
            }
        }, failOnError);
        // The first line is queued and then sent. The server records it as the launch's
        // InitialMessage, as engagementCarriesTheLaunchParametersAndTheFirstLine checks.
        chat.getEngage().queueMessage("Hi");
        chat.getEngage().sendQueued();
        waitFor(() -> started[0] != null);
        // Returns the server's record of the engagement just created, which holds its launch
        // parameters, lines, activities and close state.
        return server.lastEngagement();
    }

    ChatServer.Engagement startChatWithAgent() {
        ChatServer.Engagement e = startChat();
        server.assignAgent(e.id, "a1", "Sam");
        // An agent assigned on the server reaches the client only through polling, so the wait
        // ends when the SDK reports agent a1.
        waitFor(() -> "a1".equals(chat.getAgentID()));
        return e;
    }

    @Test
    public void accessTokenNeedsTheClientCredentials() {
        final BaseResponse[] result = new BaseResponse[1];
        // Fetches an access token using the credentials given to initManager.
        chat.connect(r -> result[0] = r, failOnError);
        waitFor(() -> result[0] != null);
        assertNotNull(chat.getAuthToken());

        final BaseResponse[] refused = new BaseResponse[1];
        // A wrong secret must reach the error callback with status 401.
        chat.connectWithTokens("YOUR_CLIENT_ID", "wrong", r -> fail("token for a wrong secret"), e -> refused[0] = e);
        waitFor(() -> refused[0] != null);
        assertEquals(401, refused[0].getStatusCode());
    }

    @Test
    public void agentAvailabilityAsThePresentersAsk() throws Exception {
        // Reconfigures the agent group with the values 0 and 2 for this test; the state reported
        // then is busy and visible.
        server.setAgentGroup(SITE, AG, 0, 2);
        final ChatStateResponse[] state = new ChatStateResponse[1];
        AgentAvailabilityRequest request = AgentAvailabilityRequest.builder()
                .d(SITE).c(BU).b(AG)
                .o(r -> state[0] = r)
                .n(failOnError)
                .sendRequest();
        // execute issues the availability request, and the result is awaited below.
        request.execute();
        waitFor(() -> state[0] != null);
        assertEquals("busy", state[0].getTitle());
        assertTrue(state[0].isVisible());
    }

    @Test
    public void engagementCarriesTheLaunchParametersAndTheFirstLine() {
        ChatServer.Engagement e = startChat();
        // The server receives renamed keys: agID as agentGroupID, brID as businessRuleID, qmSpecID
        // as queueMessagingSpecID, qt as queueThreshold and openerText as opener. The first line
        // arrives as InitialMessage.
        assertEquals(SITE, e.launch.get("siteID"));
        assertEquals(AG, e.launch.get("agentGroupID"));
        assertEquals(BR, e.launch.get("businessRuleID"));
        assertEquals("53", e.launch.get("queueMessagingSpecID"));
        assertEquals("1.1", e.launch.get("queueThreshold"));
        assertEquals("Welcome", e.launch.get("opener"));
        assertEquals("Pat", e.launch.get("customerName"));
        assertEquals("Hi", e.launch.get("InitialMessage"));
        // The SDK adopts the server's engagement id and marks a chat in progress.
        assertEquals(e.id, chat.getEngagementID());
        assertTrue(chat.isChatInProgress());
    }

    @Test
    public void customerLineReachesTheAgent() {
        ChatServer.Engagement e = startChat();
        final BaseResponse[] sent = new BaseResponse[1];
        chat.sendTextWithCallback("Where is my order?", r -> sent[0] = r, failOnError);
        waitFor(() -> sent[0] != null);
        // The server's line list holds the first line and the new one, in that order.
        assertEquals("[Hi, Where is my order?]", e.customerLines().toString());
    }

    @Test
    public void agentLinesArriveByPolling() {
        ChatServer.Engagement e = startChatWithAgent();
        server.postAgentMessage(e.id, "Hello, I am Sam");
        // Waits for a chat line specifically, because state changes such as the agent assignment
        // arrive through polling too.
        waitFor(() -> polled.stream().anyMatch(m -> m.getMessageType() == MessageType.TYPE_CHATLINE));
        GetMessageResponse line = polled.stream().filter(m -> m.getMessageType() == MessageType.TYPE_CHATLINE).findFirst().get();
        assertEquals("Hello, I am Sam", line.getProperty("messageText"));
        assertEquals("a1", line.getProperty("agentID"));
    }

    @Test
    public void typingIsTold() {
        ChatServer.Engagement e = startChat();
        chat.setTyping(true);
        // Boolean.TRUE.equals and Boolean.FALSE.equals also cope with an unset, null flag, so each
        // wait checks the exact value.
        waitFor(() -> Boolean.TRUE.equals(e.customerTyping));
        chat.setTyping(false);
        waitFor(() -> Boolean.FALSE.equals(e.customerTyping));
    }

    @Test
    public void systemMessageIsPosted() {
        ChatServer.Engagement e = startChat();
        chat.sendSystemMessage("File upload cancelled", null, failOnError);
        // System messages are filed on the server under their message type.
        waitFor(() -> !e.messages("chat.communication_system").isEmpty());
        assertEquals("File upload cancelled", e.messages("chat.communication_system").get(0).optString("messageText"));
    }

    @Test
    public void minimiseAndRestoreAreTold() {
        ChatServer.Engagement e = startChat();
        chat.sendCustomerActivity(WindowAction.MINIMIZED, null, failOnError);
        waitFor(() -> e.activities.size() == 1);
        chat.sendCustomerActivity(WindowAction.RESTORE, null, failOnError);
        waitFor(() -> e.activities.size() == 2);
        // Window actions are recorded as customerMinimizeWindow and customerRestoreWindow, in the
        // order sent.
        assertEquals("[customerMinimizeWindow, customerRestoreWindow]", e.activities.toString());
    }

    @Test
    public void minimisedChatFeedsTheHostsUnreadCallback() {
        ChatServer.Engagement e = startChatWithAgent();
        final List<GetMessageResponse> unread = new ArrayList<>();
        // Registers the host's callback for agent messages received while minimised; each one is
        // appended to unread.
        chat.setAgentMsgOnMinimized(unread::add);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GetMessagingService.class);
        // Creates GetMessagingService and sends it a single start command with id 1.
        Robolectric.buildService(GetMessagingService.class, start).create().startCommand(0, 1);
        server.postAgentMessage(e.id, "Still there?");
        waitFor(() -> !unread.isEmpty());
        assertEquals(MessageType.TYPE_CHATLINE, unread.get(0).getMessageType());
        assertEquals("Still there?", unread.get(0).getProperty("messageText"));

        // the agent's typing is no unread line; the agent's close ends the chat as on the open screen
        server.setSurvey(SITE, "https://survey.example/s", "site=10");
        server.agentTyping(e.id, true);
        server.closeByAgent(e.id);
        waitFor(() -> chat.getSurveyURL() != null);
        assertFalse(chat.isChatInProgress());
        assertEquals(1, unread.size());
    }

    @Test
    public void uploadedFileLinkIsPosted() {
        ChatServer.Engagement e = startChat();
        final BaseResponse[] sent = new BaseResponse[1];
        // uploadFile takes a URL that is already hosted and posts it as a chat.fileUpload message.
        chat.uploadFile("https://files.example/chatfiles/10/1_bill.pdf", r -> sent[0] = r, failOnError);
        waitFor(() -> sent[0] != null);
        assertEquals("https://files.example/chatfiles/10/1_bill.pdf", e.messages("chat.fileUpload").get(0).optString("messageText"));
    }

    @Test
    public void customerStatusTellsOfUnreadAgentLines() {
        // Registers the email as a unique id with the rule engine before an asynchronous
        // engagement is started.
        BusinessRuleEngine.getInstance().putUniqueId("email", "pat@example.com");
        HashMap<String, String> params = launchParams();
        params.put("isAsyncEngagement", "true");
        ChatServer.Engagement e = startChat(params);
        server.assignAgent(e.id, "a1", "Sam");
        waitFor(() -> "a1".equals(chat.getAgentID()));
        // Polling and listeners are stopped, and the test waits 300 ms so that no poll still in
        // flight picks up the agent line. The status request is then the only way to learn of it.
        chat.getMessageAPI().stopPolling();
        chat.getMessageAPI().clearListeners();
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        server.postAgentMessage(e.id, "Your answer is ready");
        final ActiveResponse[] status = new ActiveResponse[1];
        new CustomerStatusRequest().requestStatus(SITE, r -> status[0] = r, failOnError);
        waitFor(() -> status[0] != null);
        // Active is true while an agent line is waiting for the customer.
        assertTrue(status[0].getActive());
    }

    @Test
    public void transcriptIsEmailed() {
        ChatServer.Engagement e = startChat();
        final BaseResponse[] sent = new BaseResponse[1];
        ((EmailTranscriptRequest.Builder) EmailTranscriptRequest.newBuilder().withEmailAddress("pat@example.com"))
                .withCallback(r -> sent[0] = r).withSession(failOnError).build().send();
        waitFor(() -> sent[0] != null);
        assertEquals("pat@example.com", server.emails().get(0).address);
        // The emailed transcript labels customer lines with "You:".
        assertTrue(server.emails().get(0).body.contains("You: Hi"));
    }

    @Test
    public void agentCloseEndsTheChatAndBringsTheSurvey() {
        server.setSurvey(SITE, "https://survey.example/s", "site=10");
        ChatServer.Engagement e = startChatWithAgent();
        server.closeByAgent(e.id);
        waitFor(() -> chat.getSurveyURL() != null);
        // The survey URL is the configured base and query, with engagementID appended.
        assertEquals("https://survey.example/s?site=10&engagementID=" + e.id, chat.getSurveyURL());
        assertFalse(chat.isChatInProgress());
    }

    @Test
    public void closeByOtherThanTheAgentEndsTheChatWithoutSurvey() {
        server.setSurvey(SITE, "https://survey.example/s", "site=10");
        ChatServer.Engagement e = startChat();
        // A close by "system" still ends the chat, and polling ends on a closed state, but no
        // survey URL is set.
        server.closeBy(e.id, "system");
        waitFor(() -> !chat.isChatInProgress());
        assertEquals("closed", polled.get(polled.size() - 1).getProperty("state"));
        assertNull(chat.getSurveyURL());
    }

    @Test
    public void rejectedPollEndsWithAClosedState() {
        startChat();
        // With tokens revoked, the next poll fails with 401. The last polled message is then a
        // state change to closed.
        server.revokeTokens();
        waitFor(() -> polled.stream().anyMatch(m -> m.getStatusCode() == 401));
        GetMessageResponse closed = polled.get(polled.size() - 1);
        assertEquals(MessageType.TYPE_STATECHANGE, closed.getMessageType());
        assertEquals("closed", closed.getProperty("state"));
    }

    @Test
    public void customerCloseClosesOnTheServer() {
        ChatServer.Engagement e = startChat();
        final BaseResponse[] closed = new BaseResponse[1];
        chat.endChat(r -> closed[0] = r, failOnError);
        waitFor(() -> closed[0] != null);
        // A customer close records closedBy as customer, clears the progress flag and clears the
        // engagement id.
        assertEquals("customer", e.closedBy);
        assertFalse(chat.isChatInProgress());
        assertEquals(null, chat.getEngagementID());
    }

    @Test
    public void closeServiceClosesInTheForeground() {
        ChatServer.Engagement e = startChat();
        // createCloseEngagementIntent builds the intent that NuanceCloseEngagementService is
        // started with.
        Intent close = chat.createCloseEngagementIntent(RuntimeEnvironment.getApplication());
        NuanceCloseEngagementService service = Robolectric.buildService(NuanceCloseEngagementService.class, close)
                .create().startCommand(0, 1).get();
        // The service must both close the engagement on the server and stop itself. The nonzero
        // foreground notification id shows it ran in the foreground.
        waitFor(() -> "customer".equals(e.closedBy) && org.robolectric.Shadows.shadowOf(service).isStoppedBySelf());
        assertTrue(org.robolectric.Shadows.shadowOf(service).getLastForegroundNotificationId() != 0);
        assertFalse(chat.isChatInProgress());
    }

    @Test
    public void dataPassReachesTheAgent() {
        ChatServer.Engagement e = startChatWithAgent();
        final BaseResponse[] sent = new BaseResponse[1];
        ((DataPassRequest.Builder) DataPassRequest.newBuilder().withParameter("UserId", "u1"))
                .withCallback(r -> sent[0] = r).withSession(failOnError).build().send();
        waitFor(() -> sent[0] != null);
        assertEquals("u1", e.dataPasses.get(0).get("UserId"));
    }

    @Test
    public void serverRuleRecommendsToTheHost() {
        // One active rule with priority 1 fires on onPageLanding when the event's page equals
        // billing. It recommends offerChat with the datum reason=bill.
        server.setRules(SITE, "{\"business\":{\"constants\":{},\"rules\":{\"business-rule\":[{\"id\":\"1\",\"active\":true,"
                + "\"priority\":\"1\",\"q-threshold\":\"0.5\",\"condition\":{\"when\":{\"event\":{\"event-type\":\"onPageLanding\"}},"
                + "\"string-compare\":{\"test\":\"equals\",\"event-data\":\"page\",\"string\":\"billing\"}},"
                + "\"actions\":{\"provide-recommendation\":{\"recommendedActionName\":\"offerChat\","
                + "\"data\":{\"datum\":[{\"name\":\"reason\",\"value\":\"bill\"}]}}}}]}}}");
        // Rules were stored under SITE, so the SDK's site is set to SITE before the fetch.
        chat.setSiteID(SITE);
        final BaseResponse[] fetched = new BaseResponse[1];
        ChatManager.getInstance3().fetchRules(r -> fetched[0] = r, failOnError);
        waitFor(() -> fetched[0] != null);
        // Fetching the rules leaves the SDK ready.
        assertTrue(chat.isSdkReady());
        final AttributesResponse[] recommended = new AttributesResponse[1];
        // Recommendations produced by rules are delivered to this callback.
        chat.setRecRef(r -> recommended[0] = r);
        HashMap<String, Object> data = new HashMap<>();
        data.put("page", "billing");
        // This event data satisfies the rule's string-compare, so offerChat with attribute
        // reason=bill is expected back.
        chat.sendCustomEvent("onPageLanding", data);
        waitFor(() -> recommended[0] != null);
        assertEquals("offerChat", recommended[0].getName());
        assertEquals("bill", recommended[0].getAttributes().get("reason"));
    }

    @Test
    public void webBridgeStartsChatWithTheScriptOpener() {
        // Stores a script for SITE under id 7 with the opener text "Hello from the page".
        server.setScript(SITE, "7", "welcome", "Hello from the page");
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        final HashMap<String, String> started = new HashMap<>();
        // attachBridge registers a JavaScript interface named NuanIJSFBridge on the WebView, which
        // is fetched below from the ShadowWebView. Only onParamsSecond records the start
        // parameters.
        chat.attachBridge(webView, new ParamsListener() {
            @Override
            public void onParamsFirst(HashMap<String, String> params, HashMap<String, String> callParams, HashMap<String, String> data) {
            }

            @Override
            public void onParamsSecond(HashMap<String, String> params, HashMap<String, String> callParams, HashMap<String, String> data) {
                started.putAll(params);
            }

            @Override
            public void onParamsCode(int type) {
            }
        });
        ChatJsInterface bridge = (ChatJsInterface) ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(webView))
                .getJavascriptInterface("NuanIJSFBridge");
        // No chat is in progress before the bridge starts one.
        assertFalse(bridge.getChatProgressState());
        // A page calls startChat with the site and opID 7. The SDK then passes that script's
        // opener to onParamsSecond as openerText.
        bridge.startChat("{\"siteID\":\"" + SITE + "\",\"opID\":\"7\"}", null);
        waitFor(() -> !started.isEmpty());
        assertEquals("Hello from the page", started.get("openerText"));
    }
}
