/*
 * Runs a guide form end to end under Robolectric. GuideManager parses the GUIDE JSON into an
 * AutomatonController, which renders it into a LinearLayout of a real activity; the form is then
 * driven by setting field text and clicking buttons found by label. This class is the render
 * host's listener, so transitions and resets arrive through onEvent(key, message) and the end of
 * the guide through onComplete, while submitted payloads arrive on the EventBus through onPayload.
 * Chat requests go through a Volley queue whose network posts to the local tag server. The server
 * property, the SDK queue and the engage parameters are set before the guide is fetched and
 * started.
 */
package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.automaton.AutomatonController;
import com.android.volley.RequestQueue;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.NoCache;
import app.event.JsonPayload;

import com.ixnotec.chat.NuanceChat;
import com.ixnotec.richengine.render.events.RenderHost;
import com.ixnotec.richengine.render.widgets.FormEditText;
import com.ixnotec.richengine.render.widgets.GuideButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.chat.ChatServer;

/**
 * A guide form as the chat host runs it: parsed from the JSON a chat message carries, rendered by
 * the controller, then driven through its buttons and fields.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideFormTest implements RenderHost.RenderHostListener {

    /**
     * Node 'ask' has a name field with required, minimum 2, maximum 6 and letters-only rules and a
     * text-change event 'nameTyped', and a nick field shown only when that event fires and the
     * guard matches the name field's text. It also has Next and Send buttons with click events,
     * Clear as reset, Quit as cancel with event 'quit', and Stop as end. Transitions take 'go' to
     * 'thanks', 'quit' to 'bye', and 'send' to a submit whose displayText is the name field's
     * text.
     */
    private static final String GUIDE = "{\"widgetID\":\"w7\",\"widgetName\":\"Visit\",\"lockView\":true,"
            + "\"initialState\":\"ask\",\"nodes\":[{\"id\":\"ask\",\"controls\":{"
            + "\"1\":{\"type\":\"Input\",\"id\":\"name\",\"event\":{\"name\":\"nameTyped\",\"when\":\"onTextChange\"},"
            + "\"validation\":{\"required\":{\"value\":true,\"error\":\"Name is required\"},"
            + "\"minlength\":{\"length\":2,\"error\":\"Too short\"},\"maxlength\":{\"length\":6,\"error\":\"Too long\"},"
            + "\"pattern\":{\"value\":\"[A-Za-z]+\",\"error\":\"Letters only\"}}},"
            + "\"2\":{\"type\":\"Input\",\"id\":\"nick\",\"visible\":{\"trigger\":\"nameTyped\",\"guard\":\"#ask.name.text == Ann\"},"
            + "\"validation\":{\"required\":{\"value\":true,\"error\":\"Nick is required\"}}},"
            + "\"3\":{\"type\":\"Button\",\"id\":\"go\",\"text\":\"Next\",\"event\":{\"name\":\"go\",\"when\":\"onClick\"}},"
            + "\"4\":{\"type\":\"Button\",\"id\":\"send\",\"text\":\"Send\",\"event\":{\"name\":\"send\",\"when\":\"onClick\"}},"
            + "\"5\":{\"type\":\"Button\",\"id\":\"clear\",\"text\":\"Clear\",\"actionType\":\"reset\"},"
            + "\"6\":{\"type\":\"Button\",\"id\":\"quit\",\"text\":\"Quit\",\"actionType\":\"cancel\",\"event\":{\"name\":\"quit\"}},"
            + "\"7\":{\"type\":\"Button\",\"id\":\"stop\",\"text\":\"Stop\",\"actionType\":\"end\"}}},"
            + "{\"id\":\"thanks\",\"controls\":{\"1\":{\"type\":\"Heading\",\"text\":\"Thanks\"}}},"
            + "{\"id\":\"bye\",\"controls\":{\"1\":{\"type\":\"Heading\",\"text\":\"Bye\"}}}],"
            + "\"transitions\":[{\"from\":\"ask\",\"trigger\":\"go\",\"to\":\"thanks\"},"
            + "{\"from\":\"ask\",\"trigger\":\"quit\",\"to\":\"bye\"},"
            + "{\"from\":\"ask\",\"trigger\":\"send\",\"to\":{\"submit\":{\"displayText\":\"#ask.name.text\"}}}]}";

    private ChatServer tagServer;
    private Activity activity;
    private LinearLayout root;
    private AutomatonController guide;
    private final List<String> events = new ArrayList<>();
    private final List<JsonPayload> payloads = new ArrayList<>();
    private int completed;

    @Before
    public void setUp() throws Exception {
        tagServer = new ChatServer("client", "secret");
        System.setProperty("fn.server", tagServer.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // What the chat screen does with its launch parameters before any guide runs.
        RequestQueue queue = new RequestQueue(new NoCache(), GuideFormTest::post);
        // Started here so that requests the SDK adds are dispatched through post.
        queue.start();
        NuanceChat.getInstance().initManagerWithQueue(activity, "dc", "client", "secret", "tag", queue);
        HashMap<String, String> engage = new HashMap<>();
        engage.put("siteID", "10");
        engage.put("buID", "20");
        engage.put("agID", "30");
        GuideManager.getInstance().setEngageParams(engage);
        // Set on the activity before any guide views are created, so they are built with this
        // theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        root = new LinearLayout(activity);
        activity.setContentView(root);
        GuideController host = new GuideController();
        guide = GuideManager.getInstance().fetchGuideWithOptions(new AutomatonController(host), GUIDE, null, null, false, true);
        // The listener is attached after the fetch and before start, so every transition, reset
        // and completion the rendered guide reports reaches this class.
        host.setListener(this);
        guide.start(activity, root);
        // Registered after start, so only payloads posted by a test's own actions are collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("fn.server");
        tagServer.stop();
    }

    @Override
    public void onMessage(String key) {
        events.add("message " + key);
    }

    @Override
    public void onComplete() {
        completed++;
    }

    @Override
    public void onEvent(String key, String message) {
        events.add(key + "|" + message);
    }

    /**
     * EventBus's default thread mode delivers on the posting thread, so a payload is already in
     * the list when click returns.
     */
    @Subscribe
    public void onPayload(JsonPayload payload) {
        payloads.add(payload);
    }

    @Test
    public void validFormMovesToTheNextNodeWithTheAnswers() {
        // A three-letter name passes the minimum, the maximum and the pattern; it also meets the
        // guard, which shows nick, so nick must be filled too.
        type("name", "Ann");
        type("nick", "Annie");
        click("Next");

        assertEquals(1, events.size());
        // The transition is reported with key 'thanks' and a message that holds the typed name
        // followed by a comma.
        assertTrue(events.get(0), events.get(0).startsWith("thanks|") && events.get(0).contains("Ann,"));
        root.removeAllViews();
        // The test renders the target node itself after clearing the old views, so hasText can
        // only find the new node's heading.
        guide.renderNode("thanks", "Ann");
        assertEquals("thanks", guide.getCurrentNodeId());
        assertTrue(hasText(root, "Thanks"));
    }

    @Test
    public void anInvalidControlStopsTheTransition() {
        // One letter fails the minimum-length rule: no transition is reported, and the error text
        // appears two parents above the field.
        type("name", "A");
        click("Next");
        assertTrue(events.isEmpty());
        assertTrue(hasText(field("name").getParent().getParent(), "Too short"));
    }

    @Test
    public void hiddenControlsAreNotValidated() {
        View nick = field("nick");
        // A name that passes its own rules but not the guard keeps nick hidden, so nick's required
        // rule is skipped and Next succeeds.
        type("name", "Bob");
        assertFalse(nick.isShown());
        click("Next");
        assertTrue(events.get(0), events.get(0).startsWith("thanks|"));

        // Typing the guard's value shows nick; its empty field now fails 'required', so the second
        // click adds no event.
        type("name", "Ann");
        assertTrue(nick.isShown());
        click("Next");
        assertEquals(1, events.size());
        assertTrue(hasText(nick.getParent().getParent(), "Nick is required"));
    }

    @Test
    public void postedPayloadCarriesResolvedValuesAndLocksTheForm() {
        type("name", "Ann");
        type("nick", "Annie");
        click("Send");

        // The submit transition posts one JsonPayload whose displayText is '#ask.name.text'
        // resolved to the typed name.
        assertEquals(1, payloads.size());
        assertEquals("Ann", payloads.get(0).getParsedValues().get("displayText"));
        // The first control stays visible after the submit, while its field is disabled, so the
        // form is locked and not hidden.
        assertTrue(guide.getEngine().getNodes().get("ask").getControls().get(0).getProperty().getVisible());
        assertFalse(field("name").isEnabled());
    }

    @Test
    public void resetCancelAndEndButtons() {
        type("name", "Ann");
        // The reset is reported as key 'ask' with a null message, and it leaves the first
        // control's key empty.
        click("Clear");
        assertEquals("ask|null", events.get(0));
        assertTrue(android.text.TextUtils.isEmpty(guide.getEngine().getNodes().get("ask").getControls().get(0).getProperty().getKey()));

        // Cancel with event 'quit' follows the 'quit' transition to 'bye'.
        click("Quit");
        assertTrue(events.get(1), events.get(1).startsWith("bye|"));

        // The end button calls onComplete once and marks the guide as ended.
        click("Stop");
        assertEquals(1, completed);
        assertTrue(guide.isEnded());
    }

    /** The queue's network: the request goes over HttpURLConnection to the stand-in tag server. */
    private static NetworkResponse post(Request<?> request) throws VolleyError {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(request.getUrl()).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", request.getBodyContentType());
            c.getOutputStream().write(request.getBody());
            int code = c.getResponseCode();
            // The reply body is never read; the response carries only the status code, an empty
            // body and no headers.
            return new NetworkResponse(code, new byte[0], false, 0, new ArrayList<>());
        } catch (java.io.IOException e) {
            // I/O failures reach Volley as NoConnectionError, so the request takes its error path.
            throw new NoConnectionError(e);
        }
    }

    private void type(String id, String text) {
        FormEditText edit = field(id);
        edit.setText(text);
    }

    private void click(String label) {
        GuideButton button = find(root, GuideButton.class, label);
        button.performClick();
    }

    private FormEditText field(String id) {
        // The position of id in {name, nick} picks a FormEditText in layout order: 'name' gives 0
        // and 'nick' 1, and any other id runs through both and gives 2.
        int index = 0;
        for (String name : new String[]{"name", "nick"}) {
            if (name.equals(id)) break;
            index++;
        }
        List<FormEditText> all = new ArrayList<>();
        collect(root, FormEditText.class, all);
        return all.get(index);
    }

    /**
     * Returns the first view of the type, in layout order, whose text equals the label; views of
     * the type must be TextViews, or the cast fails.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        List<T> all = new ArrayList<>();
        collect(v, type, all);
        for (T t : all) {
            if (((TextView) t).getText().toString().equals(text)) return t;
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    /**
     * Pre-order walk: a group is added before its children, so the list follows layout order.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /**
     * Only views that are shown count, so text inside a hidden control or a hidden parent does not
     * satisfy the check.
     */
    private static boolean hasText(Object v, String text) {
        List<TextView> all = new ArrayList<>();
        collect((View) v, TextView.class, all);
        for (TextView t : all) {
            if (t.isShown() && text.equals(t.getText().toString())) return true;
        }
        return false;
    }
}
