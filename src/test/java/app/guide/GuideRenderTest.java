/*
 * Fetches a guide by id through the chat singleton's request queue from a local HTTP server, then
 * checks the parsed automaton, its session values, its renderer map and the views it builds. setUp
 * starts the server, records its address in the fn.server property, builds an activity and hands a
 * Volley queue to the chat singleton; tearDown clears the property and stops the server. Each test
 * registers a guide body on the server under an id, calls fetchGuide with that id, and polls until
 * a callback fires, idling the main looper so callbacks posted there run.
 */
package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.automaton.AutomatonController;
import app.dialog.model.Trigger;

import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.response.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import stubs.chat.ChatServer;

/**
 * A guide fetched by id from the (stand-in) tag server and started by the controller.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideRenderTest {

    private ChatServer tagServer;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The client and secret match those passed to initManagerWithQueue below.
        tagServer = new ChatServer("client", "secret");
        System.setProperty("fn.server", tagServer.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // A Volley queue with no cache and this class's get method as its network, so every
        // request goes over a plain HTTP connection to the local server.
        RequestQueue queue = new RequestQueue(new NoCache(), GuideRenderTest::get);
        // Starts the queue's dispatcher threads; without this no request is sent and every wait
        // below runs out.
        queue.start();
        NuanceChat.getInstance().initManagerWithQueue(activity, "dc", "client", "secret", "tag", queue);
    }

    @After
    public void tearDown() {
        System.clearProperty("fn.server");
        tagServer.stop();
    }

    @Test
    public void guideFetchedByIdIsParsedAndStarted() throws Exception {
        InputStream in = getClass().getResourceAsStream("all_controls.json");
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one string.
        tagServer.setGuide("w42", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        List<BaseResponse> answers = new ArrayList<>();
        // The error callback adds null so that a failure also ends the wait below; the success
        // callback adds the response itself.
        AutomatonController guide = GuideManager.getInstance().fetchGuide("w42", answers::add, error -> answers.add(null));
        // Polls up to 200 times at 20 ms, about four seconds, idling the main looper so callbacks
        // posted to it are delivered.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            System.gc(); // nothing but the loader holds the listeners while it parses
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200, answers.get(0).getStatusCode());
        assertEquals("All controls", guide.getAutomaton().getName());
        // assertEquals with an int boxes it to Integer, so the session has to hold minAge as an
        // Integer, not a Long.
        assertEquals(18, guide.getSession().get("minAge"));
        assertTrue(guide.getRenderer().createRenderer().get("submit") != null);

        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        guide.start(activity, root);

        // The guide's first view is a ViewGroup whose 38 children come from the controls in
        // all_controls.json; changing that file changes this count.
        assertEquals(38, ((ViewGroup) root.getChildAt(0)).getChildCount());
    }

    @Test
    public void malformedGuideIsReportedAsAnError() throws Exception {
        // The array after "1" is never closed, so the body is not valid JSON.
        tagServer.setGuide("bad", "{\"widgetID\":\"bad\",\"nodes\":[{\"id\":\"n\",\"controls\":{\"1\":[}}]}");
        List<BaseResponse> errors = new ArrayList<>();
        GuideManager.getInstance().fetchGuide("bad", response -> errors.add(null), errors::add);
        for (int i = 0; i < 200 && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failure has to reach the error callback as a response carrying status 500.
        assertEquals(500, errors.get(0).getStatusCode());
    }

    @Test
    public void guideWithAChatEngageIsParsed() throws Exception {
        // One node n, and one transition from n on trigger talk to a chat engage whose data maps q
        // to "1".
        tagServer.setGuide("w9", "{\"widgetID\":\"w9\",\"initialState\":\"n\",\"nodes\":[{\"id\":\"n\",\"controls\":"
                + "{\"1\":{\"type\":\"Heading\",\"text\":\"Hi\"}}}],\"transitions\":[{\"from\":\"n\",\"trigger\":\"talk\","
                + "\"to\":{\"engage\":{\"type\":\"chat\",\"data\":{\"q\":\"1\"}}}}]}");
        List<BaseResponse> answers = new ArrayList<>();
        AutomatonController guide = GuideManager.getInstance().fetchGuide("w9", answers::add, answers::add);
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200, answers.get(0).getStatusCode());
        // The renderer map keys the transition by its trigger name, and the engage data surfaces
        // as the event's primary map.
        Trigger talk = (Trigger) guide.getRenderer().createRenderer().get("talk");
        assertEquals("1", talk.getTo().getEvent().getPrimaryMap().get("q"));
    }

    /** The queue's network: a GET over HttpURLConnection to the stand-in tag server. */
    private static NetworkResponse get(Request<?> request) throws VolleyError {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(request.getUrl()).openConnection();
            int code = c.getResponseCode();
            // For status 400 or above HttpURLConnection's getInputStream throws, so the body is
            // read from the error stream instead; a 500 from the server thus becomes a
            // NetworkResponse rather than an exception.
            byte[] body = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            // notModified false, network time 0 and an empty header list; Volley then parses the
            // body through the request.
            return new NetworkResponse(code, body, false, 0, new ArrayList<>());
        } catch (java.io.IOException e) {
            // Connection failures become NoConnectionError, which Volley delivers to the request's
            // error listener.
            throw new NoConnectionError(e);
        }
    }
}
