/*
 * Checks how EventDispatcher routes guide events through an AutomatonController to keyed
 * listeners, to text-renderer handlers and to the render host. RecordingHost records, in order,
 * each event passed to its bind methods and ignores the rest, so each test can assert exactly what
 * the renderer was handed.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.automaton.AutomatonController;
import app.storage.api.Storage;

import com.ixnotec.richengine.render.events.RenderHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    /** Records what the guide's renderer is asked to do. */
    static class RecordingHost extends RenderHost {
        final List<Object> calls = new ArrayList<>();
        @Override public void init() { }
        @Override public Storage createRenderer() { return null; }
        @Override public void bindFrame(ControlErrorEvent event) { calls.add(event); }
        @Override public void bindStyle(RefreshEvent event) { calls.add(event); }
        @Override public void bindAction(BaseEvent event) { calls.add(event); }
        @Override public void bindState(ResetFormEvent event) { calls.add(event); }
        @Override public void setListener(RenderHostListener listener) { }
    }

    /** A button's "event" (name, when) fires: keyed listeners of that name and the renderer get it. */
    @Test
    public void controlEventReachesKeyedListenersAndTheRenderer() {
        RecordingHost host = new RecordingHost();
        AutomatonController engine = new AutomatonController(host);
        final int[] notified = new int[1];
        // The two listeners add different amounts: a total of 1 means only the 'submit' listener
        // ran, while 101 would mean the 'cancel' listener ran as well.
        engine.getChoiceRenderer().addKeyedListener("submit", () -> notified[0]++);
        engine.getChoiceRenderer().addKeyedListener("cancel", () -> notified[0] += 100);

        BaseEvent event = new BaseEvent();
        event.setName("submit");
        event.setWhen("onClick");
        EventDispatcher.dispatchToAll(event, engine);

        assertEquals(1, notified[0]);
        assertEquals(1, host.calls.size());
        // The host receives the very event object, whose event ID is the name set above and whose
        // event type is the 'when' value.
        assertSame(event, host.calls.get(0));
        assertEquals("submit", ((BaseEvent) host.calls.get(0)).getEventId());
        assertEquals("onClick", event.getEventType());
    }

    @Test
    public void resetFormAndControlErrorsGoToTheirRenderers() {
        RecordingHost host = new RecordingHost();
        AutomatonController engine = new AutomatonController(host);
        final List<String> errors = new ArrayList<>();
        engine.getTextRenderer().addHandler((key, message) -> errors.add(key + "=" + message));

        // The reset reaches the host as a ResetFormEvent whose control ID is 'resetForm'; the
        // control error goes to the text renderer's handlers as a key and a message.
        EventDispatcher.dispatchResetForm(engine);
        ControlError error = new ControlError();
        error.setControlID("email");
        error.setErrorText("Enter an e-mail address");
        EventDispatcher.dispatchControlData(error, engine);

        assertEquals("resetForm", ((ResetFormEvent) host.calls.get(0)).getControlID());
        // The list prints as '[email=...]', so the handler ran once, with the control ID as key
        // and the error text as message.
        assertEquals("[email=Enter an e-mail address]", errors.toString());
    }
}
