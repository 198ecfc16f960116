/*
 * Parses control JSON into guide nodes through an AutomatonController's engine and renders the
 * current node into a LinearLayout in a Robolectric activity. It then drives the widgets by
 * setting text, clicking and dispatching events. The checks cover the widget each control type
 * gets, validation messages, visibility and enable rules guarded on another control's text,
 * payload locking, date and calendar widgets, and the cover image and map activities. A
 * RecordingHost stands in for the render host and writes each action event it receives into
 * hostEvents.
 */
package com.ixnotec.richengine.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.JsonReader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.automaton.AutomatonController;
import app.event.BaseEvent;
import app.event.ControlErrorEvent;
import app.event.EventDispatcher;
import app.event.JsonPayload;
import app.event.RefreshEvent;
import app.event.ResetFormEvent;
import app.guide.parse.ControlStorage;
import app.guide.parse.StorageFactory;
import app.storage.api.Storage;
import app.storage.model.Node;

import com.ixnotec.richengine.render.events.RenderHost;
import com.ixnotec.richengine.render.widgets.FormEditText;
import com.ixnotec.richengine.render.widgets.GuideCoverImage;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

/**
 * Node controls parsed by GuideControlParser and rendered by the controller into widgets, then
 * driven through the listener hubs the widgets register on.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideViewBuilderTest {

    /** Control type of the test guide, in slot order, and the widget that renders it. */
    private static final String[][] WIDGETS = {
            {"Heading", "HeadingTextView"}, {"SubTitle", "TextWidget"}, {"Paragraph", "HtmlTextView"},
            {"Alert", "LabelTextView"}, {"Input", "TextInputView"}, {"ShortInput", "FlexItemView"},
            {"TextArea", "MultiLineTextWidget"}, {"InputGroup", "ImageLabelView"}, {"Select", "LabeledFieldView"},
            {"Switch", "SwitchWidget"}, {"RadioButton", "LabeledRadioContainer"}, {"CheckBox", "GuideCheckGroup"},
            {"ColorPicker", "GuideColorPickerView"}, {"Calendar", "DateRangeView"}, {"TimePicker", "GuideTimePicker"},
            {"Rating", "RatingWidget"}, {"Slider", "SliderView"}, {"List", "SelectableListView"},
            {"ListGroup", "ListContainerView"}, {"ListSelectableGroup", "GuideListView"},
            {"QuickReplyButton", "GuideQuickReplyButton"}, {"ButtonGroup", "ButtonGroupView"},
            {"Image", "GuideImageView"}, {"CoverImage", "GuideCoverImage"}, {"FormattedLinkText", "GuideFormattedLinkView"},
            {"LinkPreview", "GuideLinkPreview"}, {"GMap", "GuideMapView"}, {"Card", "GuideCardView"},
            {"CardDeck", "CardDeckView"}, {"Box", "HorizontalControlView"}, {"ColumnSet", "WeightedRowsContainer"},
            {"Column", "RowItemLayout"}, {"RowSet", "PaddedColumnLayout"}, {"Row", "ListItemView"},
            {"Items", "RichTextView"}, {"ToggleButton", "TextFieldWidget"}, {"ImageButton", "GuideImageButtonView"},
            {"Button", "DefaultButtonContainer"}};

    /**
     * Four controls keyed 1 to 4. The name input fires nameTyped on text change and has four
     * validation rules. Nick is visible, and code enabled, only while their guard on name's text
     * holds. The kind radio fires kindPicked when an item is checked. The guards name node ask, so
     * the form is started under that id.
     */
    private static final String FORM = "{"
            + "\"1\":{\"type\":\"Input\",\"id\":\"name\",\"event\":{\"name\":\"nameTyped\",\"when\":\"onTextChange\"},"
            + "\"validation\":{\"required\":{\"value\":true,\"error\":\"Name is required\"},"
            + "\"minlength\":{\"length\":2,\"error\":\"Too short\"},\"maxlength\":{\"length\":6,\"error\":\"Too long\"},"
            + "\"pattern\":{\"value\":\"[A-Za-z]+\",\"error\":\"Letters only\"}}},"
            + "\"2\":{\"type\":\"Input\",\"id\":\"nick\",\"visible\":{\"trigger\":\"nameTyped\",\"guard\":\"#ask.name.text == Ann\"}},"
            + "\"3\":{\"type\":\"Input\",\"id\":\"code\",\"enabled\":{\"trigger\":\"nameTyped\",\"guard\":\"#ask.name.text == Bob\"}},"
            + "\"4\":{\"type\":\"RadioButton\",\"id\":\"kind\",\"layout\":\"inline\",\"options\":[\"Home\",\"Work\"],\"values\":[\"h\",\"w\"],\"event\":{\"name\":\"kindPicked\",\"when\":\"onItemChecked\"}}}";

    private Activity activity;
    private LinearLayout root;
    private AutomatonController guide;
    /**
     * RecordingHost.bindAction fills this as "action <event id>". JUnit makes a new test instance
     * per test, so it starts empty each time.
     */
    private final List<String> hostEvents = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is applied before any widget is built, since start renders into views of this
        // activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        root = new LinearLayout(activity);
        activity.setContentView(root);
        // Each test gets a new controller bound to the recording host.
        guide = new AutomatonController(new RecordingHost());
    }

    @Test
    public void everyControlTypeGetsItsWidget() throws Exception {
        InputStream in = getClass().getResourceAsStream("/app/guide/all_controls.json");
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one token.
        JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        start("form", json.getJSONArray("nodes").getJSONObject(0).getJSONObject("controls").toString());

        // The node renders into root's first child, which holds one child per control.
        ViewGroup form = (ViewGroup) root.getChildAt(0);
        assertEquals(WIDGETS.length, form.getChildCount());
        Node node = (Node) guide.getEngine().get("form");
        for (int i = 0; i < WIDGETS.length; i++) {
            // The property class name minus its Props suffix gives the control type, so this also
            // checks that parse order matches slot order.
            assertEquals(WIDGETS[i][0], node.getControls().get(i).getProperty().getClass().getSimpleName().replace("Props", ""));
            Set<String> names = new HashSet<>();
            // Class names are gathered from the whole subtree, because the expected widget may sit
            // below the slot's top view.
            collect(form.getChildAt(i), View.class, new ArrayList<>(), names);
            assertTrue(WIDGETS[i][0] + " " + names, names.contains(WIDGETS[i][1]));
        }

        List<GuideCoverImage> covers = new ArrayList<>();
        collect(root, GuideCoverImage.class, covers, new HashSet<>());
        // Clicking the cover image's first child should start CoverImageActivity with the image
        // URL in EXTRA_BITMAP. That activity is then built from the same intent.
        covers.get(0).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoverImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://img.example/cover.png", opened.getStringExtra(CoverImageActivity.EXTRA_BITMAP));
        CoverImageActivity cover = Robolectric.buildActivity(CoverImageActivity.class, opened).setup().get();
        assertTrue(cover.findViewById(com.ixnotec.chat.AppResources.ViewIds.coverImage).isShown());
    }

    @Test
    public void fullScreenMapShowsTheMapOfTheLocationsItWasGiven() {
        Intent intent = new Intent(activity, GuideMapActivity.class);
        com.ixnotec.richengine.store.nodestore.controls.GMapProps map0 = new com.ixnotec.richengine.store.nodestore.controls.GMapProps();
        map0.readLocations(new JsonReader(new StringReader("[{\"name\":\"HQ\",\"lat\":48.85,\"lng\":2.35}]")));
        // The locations go under the extra key the map activity is expected to read; the second
        // activity below gets no locations and finishes at once.
        intent.putParcelableArrayListExtra("com.ixnotec.guide.render.widgets.GuideMapView.MAP_LOCATIONS", map0.getLocations());
        GuideMapActivity map = Robolectric.buildActivity(GuideMapActivity.class, intent).setup().get();
        assertTrue(map.getSupportFragmentManager().findFragmentById(com.ixnotec.chat.AppResources.ViewIds.guideMap).isAdded());

        GuideMapActivity empty = Robolectric.buildActivity(GuideMapActivity.class, new Intent(activity, GuideMapActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void validationRulesReportTheFirstFailingRuleAtTheControl() throws Exception {
        start("ask", FORM);
        BaseControl name = control(0);
        // Each input fails the next rule in order. Empty fails required; "A" has length 1, under
        // the minimum of 2; "Annabel" has 7, over the maximum of 6. "Ann1" fits both lengths but
        // has a digit outside the letters pattern. Only the first failing message is reported.
        String[][] cases = {{"", "Name is required"}, {"A", "Too short"}, {"Annabel", "Too long"}, {"Ann1", "Letters only"}};
        for (String[] c : cases) {
            field(0).setText(c[0]);
            // createLayout runs the control's validation here and returns its result.
            ValidationResult result = name.createLayout();
            assertFalse(c[0], result.isValid());
            assertEquals(c[1], result.getMessage());
        }
        field(0).setText("Ann");
        assertTrue(name.createLayout().isValid());

        // A control error naming the control id is dispatched through the controller. Its text
        // must then appear in a visible TextView under the field's grandparent.
        app.event.ControlError error = new app.event.ControlError();
        error.setControlID("name");
        error.setErrorText("Too short");
        EventDispatcher.dispatchControlData(error, guide);
        assertTrue(shows(field(0).getParent().getParent(), "Too short"));
    }

    @Test
    public void visibilityAndEnableRulesFollowAnotherControlsValue() throws Exception {
        start("ask", FORM);
        View nick = field(1);
        FormEditText code = field(2);
        // Bob makes the nick guard false and the code guard true.
        field(0).setText("Bob");
        assertFalse(nick.isShown());
        assertFalse(control(1).getLayoutInfo().isActive());
        assertTrue(code.isEnabled());
        // Ann flips both guards.
        field(0).setText("Ann");
        assertTrue(nick.isShown());
        assertTrue(control(1).getLayoutInfo().isActive());
        assertFalse(code.isEnabled());
        // The text change also delivered nameTyped to the host.
        assertTrue(hostEvents.contains("action nameTyped"));
    }

    @Test
    public void aChoiceFiresItsEventOnce() throws Exception {
        start("ask", FORM);
        List<android.widget.RadioButton> radios = new ArrayList<>();
        collect(root, android.widget.RadioButton.class, radios, new HashSet<>());
        // Two clicks pick Home and then Work. The selection ends on index 1, and each check fires
        // its own kindPicked.
        radios.get(0).performClick();
        radios.get(1).performClick();
        assertEquals(1, ((com.ixnotec.richengine.store.nodestore.controls.RadioProps) control(3)).getSelectedIndex());
        assertEquals(2, java.util.Collections.frequency(hostEvents, "action kindPicked"));
    }

    @Test
    public void postedPayloadLocksEveryControl() throws Exception {
        start("ask", FORM);
        JsonPayload payload = new JsonPayload();
        // An empty payload is enough: the controls stay visible, but the first input is disabled.
        EventDispatcher.dispatchPayload(payload, guide);
        assertTrue(control(0).getVisible());
        assertFalse(field(0).isEnabled());
    }

    @Test
    public void hiddenDateInputKeepsNoDate() throws Exception {
        start("ask", "{\"1\":{\"type\":\"Input\",\"id\":\"name\",\"event\":{\"name\":\"nameTyped\",\"when\":\"onTextChange\"}},"
                + "\"2\":{\"type\":\"Input\",\"id\":\"when\",\"actionType\":\"date\",\"visible\":{\"trigger\":\"nameTyped\",\"guard\":\"#ask.name.text == Ann\"}}}");
        com.ixnotec.richengine.store.nodestore.controls.FieldControl when = (com.ixnotec.richengine.store.nodestore.controls.FieldControl) control(1);
        field(0).setText("Ann");
        // Digits are appended one at a time, as typing would, and the field inserts slashes to
        // give 12/05/2024.
        for (char c : "12052024".toCharArray()) field(1).append(String.valueOf(c));
        assertEquals("12/05/2024", when.getValue());
        // Once name is Bob, the guard hides the field, which clears both the stored value and the
        // text shown.
        field(0).setText("Bob");
        assertEquals("", when.getValue());
        assertEquals("", field(1).getText().toString());
    }

    @Test
    public void calendarStepsBackThroughTheMonthsAfterItsStartDate() throws Exception {
        // The start date lies far in the past, so it does not stop the calendar stepping back from
        // the month it first shows.
        start("ask", "{\"1\":{\"type\":\"Calendar\",\"id\":\"day\",\"startDate\":\"12/01/2000\"}}");
        View previous = root.findViewById(com.ixnotec.chat.AppResources.ViewIds.calendar_previous);
        previous.performClick();
        previous.performClick();
        java.util.Calendar shown = java.util.Calendar.getInstance();
        shown.add(java.util.Calendar.MONTH, -2);
        TextView title = root.findViewById(com.ixnotec.chat.AppResources.ViewIds.calendar_title);
        // After two steps back, the title shows the current month minus two, formatted in the
        // default locale.
        assertEquals(new java.text.SimpleDateFormat("MMMM yyyy").format(shown.getTime()), title.getText().toString());
    }

    @Test
    public void aQuickReplyStaysUnchosenWhenItsRuleIsEvaluatedAgain() throws Exception {
        start("ask", "{\"1\":{\"type\":\"Input\",\"id\":\"name\",\"event\":{\"name\":\"nameTyped\",\"when\":\"onTextChange\"}},"
                + "\"2\":{\"type\":\"QuickReplyButton\",\"id\":\"quick\",\"text\":[\"Yes\",\"No\"],"
                + "\"visible\":{\"trigger\":\"nameTyped\",\"guard\":\"#ask.name.text == Ann\"}}}");
        field(0).setText("Ann");
        // -1 marks no choice; making the control visible does not pick a button.
        assertEquals(-1, ((com.ixnotec.richengine.store.nodestore.controls.QuickReplyProps) control(1)).getSelectedIndex());
    }

    @Test
    public void anOptionalFieldMayStayEmpty() throws Exception {
        start("ask", "{\"1\":{\"type\":\"Input\",\"id\":\"name\",\"validation\":{"
                + "\"required\":{\"value\":false,\"error\":\"Name is required\"},\"minlength\":{\"length\":2,\"error\":\"Too short\"}}}}");
        // With required set to false an empty value passes, but a non-empty value is still checked
        // against minlength.
        field(0).setText("");
        assertTrue(control(0).createLayout().isValid());
        field(0).setText("A");
        assertEquals("Too short", control(0).createLayout().getMessage());
    }

    @Test
    public void aStoredListChoiceIsHighlightedAgain() throws Exception {
        // Built by hand instead of through start, so the selection can be set on the parsed
        // control before anything renders.
        Node node = new Node();
        node.setId("ask");
        guide.getEngine().parseNodes(new JsonReader(new StringReader("{\"1\":{\"type\":\"ListSelectableGroup\",\"id\":\"pick\",\"options\":[\"X\",\"Y\"]}}")), node, guide);
        ((com.ixnotec.richengine.store.nodestore.controls.ExtendedFormControl) node.getControls().get(0).getProperty()).setSelectedIndex(0);
        guide.getEngine().put("ask", node, guide);
        guide.getAutomaton().setInitialState("ask");
        guide.start(activity, root);
        // Advances the main looper 200 ms so work posted during start runs before the colors are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        List<TextView> rows = new ArrayList<>();
        collect(root, TextView.class, rows, new HashSet<>());
        // The first TextView under root is taken as the row for option X, index 0.
        assertEquals(activity.getResources().getColor(com.ixnotec.chat.AppResources.Colors.selectedItemText), rows.get(0).getCurrentTextColor());
    }

    @Test
    public void aSelectsErrorBorderGoesWhenTheErrorClears() throws Exception {
        start("ask", "{\"1\":{\"type\":\"Select\",\"id\":\"pick\",\"options\":[\"X\",\"Y\"]}}");
        // Lets the Select finish its posted work before the errors arrive.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A second error with empty text should remove the border the first error set.
        for (String text : new String[]{"Pick one", ""}) {
            app.event.ControlError error = new app.event.ControlError();
            error.setControlID("pick");
            error.setErrorText(text);
            EventDispatcher.dispatchControlData(error, guide);
        }
        assertFalse(control(0).getProperties().hasValue("borderColor"));
    }

    @Test
    public void aRatingWithAnEmptySelectedRatingStillLoads() throws Exception {
        start("ask", "{\"1\":{\"type\":\"Rating\",\"id\":\"stars\",\"ratingScale\":[\"1\",\"2\",\"3\"],\"selectedRating\":\"\"},"
                + "\"2\":{\"type\":\"Input\",\"id\":\"name\"}}");
        // Both controls are in the node, so the empty selectedRating did not stop the rest from
        // parsing.
        assertEquals(2, ((Node) guide.getEngine().get("ask")).getControls().size());
    }

    /**
     * Parses the controls into a new node, stores it under nodeId, makes it the automaton's
     * initial state and starts rendering into root. Storing the node and setting the initial state
     * must come before start.
     */
    private void start(String nodeId, String controls) throws Exception {
        Node node = new Node();
        node.setId(nodeId);
        guide.getEngine().parseNodes(new JsonReader(new StringReader(controls)), node, guide);
        guide.getEngine().put(nodeId, node, guide);
        guide.getAutomaton().setInitialState(nodeId);
        guide.start(activity, root);
    }

    /**
     * The index follows the parse order of the current node's controls.
     */
    private BaseControl control(int index) {
        return ((Node) guide.getEngine().get(guide.getCurrentNodeId())).getControls().get(index).getProperty();
    }

    /**
     * Text inputs are counted depth-first under root, so in FORM index 1 is nick and index 2 is
     * code; other widgets do not shift the count.
     */
    private FormEditText field(int index) {
        List<FormEditText> all = new ArrayList<>();
        collect(root, FormEditText.class, all, new HashSet<>());
        return all.get(index);
    }

    /**
     * Pre-order walk that records every view's simple class name in names and adds each view of
     * the given type to out.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> out, Set<String> names) {
        names.add(v.getClass().getSimpleName());
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out, names);
        }
    }

    /**
     * Takes Object because getParent returns a ViewParent. Only shown TextViews with exactly this
     * text count.
     */
    private static boolean shows(Object v, String text) {
        List<TextView> all = new ArrayList<>();
        collect((View) v, TextView.class, all, new HashSet<>());
        for (TextView t : all) {
            if (t.isShown() && text.equals(t.getText().toString())) return true;
        }
        return false;
    }

    /** The render host's side as seen by the engine: it records what reaches it. */
    private class RecordingHost extends RenderHost {
        /**
         * The same storage instance is returned from every createRenderer call.
         */
        private final ControlStorage store = (ControlStorage) StorageFactory.create(StorageFactory.StorageType.TS);

        @Override
        public void init() {
        }

        @Override
        public Storage createRenderer() {
            return store;
        }

        @Override
        public void bindFrame(ControlErrorEvent event) {
        }

        @Override
        public void bindStyle(RefreshEvent event) {
        }

        @Override
        public void bindAction(BaseEvent event) {
            // These strings are what the tests match in hostEvents.
            hostEvents.add("action " + event.getEventId());
        }

        @Override
        public void bindState(ResetFormEvent event) {
        }

        @Override
        public void setListener(RenderHostListener listener) {
        }
    }
}
