/*
 * Runs the chat SDK's business-rule engine against a local tag server. A session is started for a
 * site, rule variables are looked up from the visitor profile the server holds, and conversion,
 * custom and exposure events are sent. Each event is checked both as the server recorded it and in
 * the engine's local copy of the profile. The server address reaches the SDK through the fn.server
 * system property, which is set before initManager. Callbacks arrive through the main looper, so
 * await keeps running that looper until a condition holds.
 */
package app.chat.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.response.PayloadResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessRuleEngineTest {

    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        server = new ChatServer("client-7", "secret-7");
        // Set before the manager is initialised so the SDK's calls go to this server; tearDown
        // clears it again.
        System.setProperty("fn.server", server.start());
        NuanceChat.getInstance().initManager(RuntimeEnvironment.getApplication(), "dc1", "client-7", "secret-7", "tags");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("fn.server");
    }

    /**
     * Polls the condition every 10 ms, running pending main-looper tasks between checks so queued
     * callbacks are delivered, and fails once 15 seconds have passed.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Start a tag-server session, answer rule variables from the loaded profile, record and send events. */
    @Test
    public void startsSessionAnswersFromProfileAndSendsEvents() throws Exception {
        // The profile the server answers with; its frequency of 4 is read back as 5 once the
        // session has started, so starting the session adds one to it.
        server.putProfile(new JSONObject("{\"_id\":\"p-1\",\"siteID\":\"10006\",\"keyObject\":[\"email:ann@example.org\"],"
                + "\"genInfo\":{\"frequency\":4,\"firstVisitDate\":1000,\"visitorAttributes\":{\"tier\":[\"gold\"]}},"
                + "\"conversionsContainer\":{\"conversions\":[{\"orderID\":\"o-9\",\"products\":[{\"productName\":\"phone\",\"count\":2,\"value\":5.5}]}]},"
                + "\"engagementsContainer\":{\"engagements\":[{\"escalated\":true,\"abandoned\":false}]}}"));
        BusinessRuleEngine bre = NuanceChat.getInstance().getEventManager();
        // The unique ID matches the type:value pair in the profile's keyObject, which links this
        // visitor to the profile above.
        bre.putUniqueId("email", "ann@example.org");
        final PayloadResponse[] started = new PayloadResponse[1];
        // On success the response is stored for await to see; the error callback fails the test
        // with the status code.
        bre.startSession("10006", "Phone", BusinessRuleEngine.SyncInterval.NOW,
                response -> started[0] = response, error -> fail("error " + error.getStatusCode()));
        await(() -> started[0] != null);

        assertNotNull(bre.getSessionId());
        assertEquals(5, bre.lookupValue("genInfo.frequency"));
        assertEquals("gold", bre.lookupValue("genInfo.visitorAttributes.tier"));
        // With a single product in the last conversion, the looked-up product name is ',phone',
        // leading comma included.
        assertEquals(",phone", bre.lookupValue("conversionsContainer.last.product.name"));
        assertEquals(2, bre.lookupValue("conversionsContainer.last.product.count"));
        assertEquals(true, bre.lookupValue("engagementsContainer.last.escalated"));
        assertEquals("email:ann@example.org", bre.lookupValue("keyObject"));
        assertEquals("10006", server.events("startSession").get(0).getString("siteID"));

        // As the assertions below show, setLabel gives the order ID, setAttributeValue the item
        // SKU and setLength the product count, here 3.
        bre.onConversion(ChatRequest.create().addAttribute("tablet").setLength(3).setWeight(200.0)
                .setAttributeValue("sku-7").setLabel("o-10").setSource("web"));
        bre.onCustomEvent(AttributeRequest.create().addAttribute("plan").setValue("annual")
                .setAttributeValue(AttributeRequest.AttributeKind.VISITOR_ATTRIBUTE).setOperation(AttributeRequest.Operation.SET));
        bre.onExposed(ProfileRequest.create().addProfileName("promo").setProfileOption("A"));
        // The three events are sent asynchronously, so the test waits until the server has
        // recorded exactly one of each.
        await(() -> server.events("conversion").size() == 1 && server.events("customEvent").size() == 1
                && server.events("exposed").size() == 1);

        JSONObject conversion = server.events("conversion").get(0);
        assertEquals("o-10", conversion.getString("orderId"));
        assertEquals("sku-7", conversion.getJSONArray("items").getJSONObject(0).getString("sku"));
        assertEquals(bre.getSessionId(), conversion.getString("sessionID"));
        // The engine's local profile takes in the new conversion, so lookups now return its order
        // ID and count, and the custom event's 'plan' as a visitor attribute.
        assertEquals("o-10", bre.lookupValue("conversionsContainer.last.orderID"));
        assertEquals(3, bre.lookupValue("conversionsContainer.last.product.count"));
        assertEquals("annual", bre.lookupValue("genInfo.visitorAttributes.plan"));
        assertEquals("set", server.events("customEvent").get(0).getJSONArray("operations").getJSONObject(0).getString("operation"));
        assertEquals("A", server.events("exposed").get(0).getString("profileOption"));
    }
}
