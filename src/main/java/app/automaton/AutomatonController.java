/*
 * Drives one automaton run. The constructor registers itself with a render host and creates the
 * node parser and three listener hubs. start picks the first node, unless a run is being resumed,
 * and renders it into the given container. Each renderNode looks the node up, draws it, logs
 * through AutomatonLogger and remembers its content for the next log. State moves from ENDED to
 * STARTING in start, to STARTED on the first render, and back to ENDED in endAutomaton or reset.
 */
package app.automaton;

import android.content.Context;
import android.view.ViewGroup;

import app.guide.parse.GuideControlParser;
import app.guide.parse.HashStorage;
import app.guide.parse.StorageFactory;
import app.storage.model.Node;

import com.ixnotec.richengine.render.GuideViewBuilder;
import com.ixnotec.richengine.render.events.ChangeDispatcher;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.RenderHost;

public class AutomatonController {

    private ChangeDispatcher textRenderer;
    private KeyedListenerHub choiceRenderer;
    private ControlListenerHub mediaRenderer;
    private Context context;
    private ViewGroup container;
    private RenderHost renderer;

    private HashStorage session;

    private GuideControlParser engine;

    private String currentNodeId;
    private String previousContent;
    private Automaton automaton;

    /**
     * ENDED is the initial state; STARTING is set only by a fresh start and is consumed by the
     * next renderNode to log the engagement once.
     */
    enum State { STARTING, STARTED, ENDED}
    private State state = State.ENDED;

    public AutomatonController(RenderHost renderer) {
        (this.renderer = renderer).setEngine(this);
        // The storage created for NS is used as the node source: renderNode looks nodes up by id
        // and getCurrentNodeIndex asks it for positions.
        engine = (GuideControlParser) StorageFactory.create(StorageFactory.StorageType.NS);
        automaton = new Automaton();
        textRenderer = new ChangeDispatcher();
        choiceRenderer = new KeyedListenerHub();
        mediaRenderer = new ControlListenerHub();
    }

    private String resolveInitialState() {
        // A value saved under "initialState" in DVS storage overrides the automaton's own initial
        // state; String.valueOf turns a non-string such as 42 into "42".
        Object savedNodeId = StorageFactory.create(StorageFactory.StorageType.DVS).get("initialState");
        return savedNodeId != null ? String.valueOf(savedNodeId) : automaton.getInitialState();
    }

    /**
     * Clearing currentNodeId makes the next start a fresh run rather than a resume; the session
     * object is emptied but the reference is kept, while the automaton settings are replaced with
     * defaults.
     */
    public void reset() {
        currentNodeId = null;
        context = null;
        container = null;
        if (engine != null) {engine.clear();}
        if (renderer != null) {renderer.init();}
        state = State.ENDED;
        if (session != null) {session.clear();}
        previousContent = null;
        automaton = new Automaton();
        clearRenderers();
    }

    // access
    
    public String getCurrentNodeId() {return currentNodeId;}
    public HashStorage getSession() {return session;}
    public ControlListenerHub getMediaRenderer() {return mediaRenderer;}
    public ChangeDispatcher getTextRenderer() {return textRenderer;}
    public GuideControlParser getEngine() {return engine;}
    public String getPreviousContent() {return previousContent;}
    public RenderHost getRenderer() {return renderer;}
    public KeyedListenerHub getChoiceRenderer() {return choiceRenderer;}
    public Automaton getAutomaton() {return automaton;}

    public int getCurrentNodeIndex() {
        // Returns 0 when there is no engine; otherwise the engine's index for the current node id.
        if (engine == null) {return 0;}
        return engine.indexOf(currentNodeId);
    }

    // engine
    
    public void start(Context context, ViewGroup root) {
		this.context = context;
		container = root;
		// A non-null id means resuming: the state is left alone, so the re-render below logs
		// nothing because the state is not STARTING and the response is null.
		if (currentNodeId == null) { // not resuming
			currentNodeId = resolveInitialState();
			state = State.STARTING;
		}
		renderNode(currentNodeId, null);
	}
    
    public boolean isEnded() {return state == State.ENDED;}
    public void clearRenderers() {
    	mediaRenderer.clearAll();
    	choiceRenderer.clearAll();
    	textRenderer.clearAll();
    }

    /**
     * Keeps currentNodeId and state, so a later start with a new container resumes on the same
     * node.
     */
    public void detach()
    {
        clearRenderers();
        container = null;
    }

    // execution
    
    public void renderNode(String nodeId, String response) {
        // When the id is unknown, currentNodeId keeps its old value and currentContent stays null,
        // so previousContent becomes null below.
        Node node = (Node) engine.get(nodeId);
        String currentContent = null;
        if (node != null) {
            currentNodeId = node.getId();
            currentContent = GuideViewBuilder.renderGuideInto(context, node, container);
        }
        // log events
        if (state == State.STARTING) {
            state = State.STARTED;
            AutomatonLogger.logEngagementRequested(nodeId, currentContent, automaton);
        } else if (response != null) {
            AutomatonLogger.logResponseAndContent(previousContent, currentContent, response, nodeId, currentNodeId, automaton);
        }
        // Kept so the next response log and endAutomaton can report the content the customer was
        // answering.
        previousContent = currentContent;
    }

    /**
     * Renders the current node again in place, so its widgets show what the controls now hold
     * (a form locked after its payload was posted shows locked). Only the node's view, the
     * container's last child, is replaced; a bubble keeps the agent's text above it.
     */
    public void refresh() {
        if (container == null) {return;}
        // Requires a rendered node view to be present: with an empty container the index is -1.
        container.removeViewAt(container.getChildCount() - 1);
        renderNode(currentNodeId, null);
    }

    public void setSession(HashStorage session) {this.session = session;}

    /**
     * Logs with the last rendered node and its content as the question the run ended on.
     */
    public void endAutomaton(String answers, boolean isNavigationAction, boolean isCompleted){
    	state = State.ENDED;
    	AutomatonLogger.logAutomatonEnded(currentNodeId, getPreviousContent(), answers, isNavigationAction, isCompleted, automaton);
    }
}
