/*
 * Checks the condition language that GuideViewConfig.evaluate applies to guide visibility and
 * guards, over session values held in a HashStorage attached to the controller. '#name' reads a
 * session value; comparisons, quoting and parentheses work on such values, and the functions
 * isEmpty and set are available. Because set writes into the session, later conditions can read
 * what it stored. A null or incomplete condition evaluates to false.
 */
package app.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.automaton.AutomatonController;
import app.automaton.GuideViewConfig;
import app.guide.parse.HashStorage;
import app.guide.parse.StorageFactory;
import app.storage.api.Storage;
import app.event.BaseEvent;
import app.event.ControlErrorEvent;
import app.event.RefreshEvent;
import app.event.ResetFormEvent;

import com.ixnotec.richengine.render.events.RenderHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperatorConstantsTest {

    private AutomatonController engine;
    private HashStorage session;

    @Before
    public void setUp() {
        // A render host that ignores every call: evaluation needs a controller, but nothing is
        // drawn.
        engine = new AutomatonController(new RenderHost() {
            @Override public void init() { }
            @Override public Storage createRenderer() { return null; }
            @Override public void bindFrame(ControlErrorEvent event) { }
            @Override public void bindStyle(RefreshEvent event) { }
            @Override public void bindAction(BaseEvent event) { }
            @Override public void bindState(ResetFormEvent event) { }
            @Override public void setListener(RenderHostListener listener) { }
        });
        session = (HashStorage) StorageFactory.create(StorageFactory.StorageType.CS);
        engine.setSession(session);
        session.put("age", "21", engine);
        session.put("plan", "gold", engine);
        // Stored as an empty string, so isEmpty(#note) holds for a value that is present.
        session.put("note", "", engine);
    }

    private boolean holds(String condition) {
        return GuideViewConfig.getInstance().evaluate(condition, engine);
    }

    /** A guide's visibility/guard condition, as the renderer asks for it. */
    @Test
    public void evaluatesAGuideConditionOverSessionValues() {
        assertTrue(holds("#age >= 18"));
        assertFalse(holds("#age < 18"));
    }

    @Test
    public void comparisons() {
        assertTrue(holds("#plan == gold"));
        // A bare word and a quoted string compare equal to the same session value.
        assertTrue(holds("#plan == \"gold\""));
        assertFalse(holds("#plan != gold"));
        assertTrue(holds("#age > 20"));
        assertFalse(holds("#age > 21"));
        assertTrue(holds("#age <= 21"));
        // A condition with a decimal literal, 2.5 > 1, evaluates to false.
        assertFalse(holds("2.5 > 1"));
        assertTrue(holds("(#age == 21)"));
        // A null condition and an operator missing its right side both give false rather than an
        // exception.
        assertFalse(holds(null));
        assertFalse(holds("#age >="));
    }

    @Test
    public void functions() {
        assertTrue(holds("isEmpty(#note)"));
        assertFalse(holds("isEmpty(#plan)"));
        // set returns true and stores the value of #plan under 'tier', which the next lines read
        // both from the session and through a condition.
        assertTrue(holds("set(tier, #plan)"));
        assertEquals("gold", session.get("tier"));
        assertTrue(holds("#tier == gold"));
    }
}
