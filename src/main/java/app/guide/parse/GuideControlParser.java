/*
 * Turns Guide JSON, read through an Android JsonReader, into control models, groups them into
 * Elements and Nodes, and stores the Nodes by id in insertion order. In the public parsing
 * methods, each named member of a node's control map becomes an Element. That Element's control
 * comes from parseControl, which picks a type and hands the rest of the object to
 * parseControlProperties. That method creates the control reflectively by type name and dispatches
 * each JSON key, often on the control's type, recursing through parseControl or parseControlList
 * for nested controls. Reading is strictly forward, so every branch must consume exactly the value
 * of its key before the next name is read.
 */
package app.guide.parse;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.automaton.AutomatonController;
import app.event.BaseEvent;
import app.storage.model.Element;
import app.storage.model.Node;
import app.storage.api.Storage;

import com.ixnotec.richengine.store.nodestore.controls.AlertProps;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.BoxProps;
import com.ixnotec.richengine.store.nodestore.controls.ButtonGroupProps;
import com.ixnotec.richengine.store.nodestore.controls.ButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.CalendarProps;
import com.ixnotec.richengine.store.nodestore.controls.CardDeckProps;
import com.ixnotec.richengine.store.nodestore.controls.CardProps;
import com.ixnotec.richengine.store.nodestore.controls.CheckBoxProps;
import com.ixnotec.richengine.store.nodestore.controls.ColorPickerProps;
import com.ixnotec.richengine.store.nodestore.controls.ColumnProps;
import com.ixnotec.richengine.store.nodestore.controls.ColumnSetProps;
import com.ixnotec.richengine.store.nodestore.controls.CoverImageProps;
import com.ixnotec.richengine.store.nodestore.controls.Dimensions;
import com.ixnotec.richengine.store.nodestore.controls.FormattedLinkTextProps;
import com.ixnotec.richengine.store.nodestore.controls.GMapProps;
import com.ixnotec.richengine.store.nodestore.controls.HeadingProps;
import com.ixnotec.richengine.store.nodestore.controls.ImageButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.ImageProps;
import com.ixnotec.richengine.store.nodestore.controls.InputGroupProps;
import com.ixnotec.richengine.store.nodestore.controls.InputProps;
import com.ixnotec.richengine.store.nodestore.controls.ItemsProps;
import com.ixnotec.richengine.store.nodestore.controls.LinkPreviewProps;
import com.ixnotec.richengine.store.nodestore.controls.ListGroupProps;
import com.ixnotec.richengine.store.nodestore.controls.ListProps;
import com.ixnotec.richengine.store.nodestore.controls.ListSelectableGroupProps;
import com.ixnotec.richengine.store.nodestore.controls.ParagraphProps;
import com.ixnotec.richengine.store.nodestore.controls.QuickReplyButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.RadioButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.RatingProps;
import com.ixnotec.richengine.store.nodestore.controls.RowProps;
import com.ixnotec.richengine.store.nodestore.controls.RowSetProps;
import com.ixnotec.richengine.store.nodestore.controls.SelectProps;
import com.ixnotec.richengine.store.nodestore.controls.SliderProps;
import com.ixnotec.richengine.store.nodestore.controls.SubTitleProps;
import com.ixnotec.richengine.store.nodestore.controls.SwitchProps;
import com.ixnotec.richengine.store.nodestore.controls.TextAreaProps;
import com.ixnotec.richengine.store.nodestore.controls.TimePickerProps;
import com.ixnotec.richengine.store.nodestore.controls.ToggleButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlState;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlStatus;
import com.ixnotec.richengine.store.nodestore.controls.validation.FieldValidator;
import com.ixnotec.richengine.store.nodestore.controls.validation.MaximumRule;
import com.ixnotec.richengine.store.nodestore.controls.validation.MinimumRule;
import com.ixnotec.richengine.store.nodestore.controls.validation.PatternRule;
import com.ixnotec.richengine.store.nodestore.controls.validation.RequiredRule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses Guide JSON into control models and keeps the parsed nodes.
 */
public class GuideControlParser implements Storage {

    /**
     * Tag for the debug message written when an array of controls is wrapped into a container.
     */
    private static String TAG = "d";

    /**
     * Whitelist of type names that createControl accepts. Matching is exact and case-sensitive,
     * and each name is also the prefix of the Props class it instantiates. The list is filled once
     * in the static block.
     */
    private static List<String> CONTROL_TYPES;

    /**
     * Parsed nodes keyed by node id. A LinkedHashMap keeps insertion order, which get(null) and
     * indexOf rely on. Putting an existing id again replaces the node but keeps that id's original
     * position.
     */
    private LinkedHashMap<String, Node> nodes = new LinkedHashMap<String, Node>();

    static {

        // A name added here works only if the controls package has a class with that name plus a
        // Props suffix; otherwise createControl logs the failure and returns null.
        CONTROL_TYPES = new ArrayList<String>();
        CONTROL_TYPES.add("Alert");
        CONTROL_TYPES.add("Box");
        CONTROL_TYPES.add("ButtonGroup");
        CONTROL_TYPES.add("Button");
        CONTROL_TYPES.add("Calendar");
        CONTROL_TYPES.add("CardDeck");

        CONTROL_TYPES.add("Card");
        CONTROL_TYPES.add("CheckBox");
        CONTROL_TYPES.add("ColorPicker");
        CONTROL_TYPES.add("Column");
        CONTROL_TYPES.add("ColumnSet");
        CONTROL_TYPES.add("CoverImage");
        CONTROL_TYPES.add("FormattedLinkText");

        CONTROL_TYPES.add("GMap");
        CONTROL_TYPES.add("Heading");
        CONTROL_TYPES.add("ImageButton");
        CONTROL_TYPES.add("Image");
        CONTROL_TYPES.add("InputGroup");
        CONTROL_TYPES.add("Input");
        CONTROL_TYPES.add("Items");

        CONTROL_TYPES.add("LinkPreview");
        CONTROL_TYPES.add("ListGroup");
        CONTROL_TYPES.add("List");
        CONTROL_TYPES.add("ListSelectableGroup");
        CONTROL_TYPES.add("Paragraph");
        CONTROL_TYPES.add("QuickReplyButton");
        CONTROL_TYPES.add("RadioButton");

        CONTROL_TYPES.add("Rating");
        CONTROL_TYPES.add("Row");
        CONTROL_TYPES.add("RowSet");
        CONTROL_TYPES.add("Select");
        CONTROL_TYPES.add("ShortInput");
        CONTROL_TYPES.add("Slider");
        CONTROL_TYPES.add("SubTitle");

        CONTROL_TYPES.add("Switch");
        CONTROL_TYPES.add("TextArea");
        CONTROL_TYPES.add("TimePicker");
        CONTROL_TYPES.add("ToggleButton");

    }

    /**
     * Reads a JSON array of control objects into a new Element whose properties are those controls
     * in array order; a control whose type cannot be created is left out. An empty array yields an
     * Element with an empty list.
     */
    @NonNull
    private Element parseControlList(JsonReader reader, AutomatonController controller) throws IOException {

        BaseControl child ;
        // The reader must be positioned at an array; each entry must be a control object.
        reader.beginArray();
        ArrayList<BaseControl> children = new ArrayList<>();
        while (reader.hasNext()) {

            child = parseControl(reader, null, controller);
            if (child == null)
                continue;
            // A child height of -1 is stored as 0 for controls in a list; any other height is
            // kept, including one set by containerSpace.
            if(child.getHeight() == -1)
                child.setHeight(0);
            children.add(child);
        }
        reader.endArray();

        Element entry = new Element();
        entry.setProperties(children);
        return entry;
    }

    // factory method
    private BaseControl createControl(String type) {

        // Unlisted names return null before any reflection, so callers treat the control as absent
        // and skip its members.
        if (!CONTROL_TYPES.contains(type)) {

            return null;
        }

        try {

            // The class is resolved from the type name and built through its public no-argument
            // constructor; for example, "Card" loads CardProps in the controls package. The title
            // is set to the bare type name, and parseControlProperties reads it back as the
            // control type for every key dispatch.
            BaseControl control = (BaseControl) Class.forName("com.ixnotec.richengine.store.nodestore.controls." + type + "Props").newInstance();
            control.setTitle(type);

            return control;

        } catch (ClassNotFoundException e) {

            // A listed type without a matching class ends here and, like an unlisted one, yields
            // null.
            Log.e("Nuance Guide", e.getMessage());

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        } catch (InstantiationException e) {

            e.printStackTrace();
        }

        return null;
    }

    // an array of controls is wrapped into an Items container
    private void parseControlInto(JsonReader reader, Element element, AutomatonController controller) throws IOException {

        BaseControl child;
        // A member value may be a single control object or an array of them; peek decides without
        // consuming a token.
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {

            Log.d(TAG, "array of name= " + reader.toString());
            // Each array entry is parsed with parseControl and kept in order. The list then
            // becomes the children of a new Items control, so the Element still holds a single
            // control.
            reader.beginArray();
            ArrayList<BaseControl> childs = new ArrayList<>();
            while (reader.hasNext()) {

                childs.add(parseControl(reader, element, controller));
            }
            reader.endArray();

            // Items is in the whitelist, so this cast receives the ItemsProps that createControl
            // builds.
            ItemsProps container = (ItemsProps) createControl("Items");
            child = container;

            Element entry = new Element();
            entry.setProperties(childs);
            container.setChildren(entry);

        } else {

            child = parseControl(reader, element, controller);
        }

        // The resulting control, either the Items wrapper or the single control, becomes the
        // Element's property.
        element.setProperty(child);
    }

    /**
     * Reads an action object. "trigger" becomes the message and "guard" the prompt, both as
     * strings, and any other member is skipped. A member that is absent is simply not set by this
     * method.
     */
    private ControlState parseAction(JsonReader reader) throws IOException {

        reader.beginObject();
        ControlState action = new ControlState();

        while (reader.hasNext()) {

            String string = reader.nextName();
            switch (string) {

                case "trigger": {
                    action.setMessage(reader.nextString());
                    break;
                }
                case "guard": {
                    action.setPrompt(reader.nextString());
                    break;
                }
                default: {

                    reader.skipValue();
                }
            }
        }
        reader.endObject();

        return action;
    }

    /**
     * Collects an array of strings in order; an empty array gives an empty list.
     * JsonReader.nextString also accepts numbers and returns their text, but other tokens such as
     * booleans or objects make it throw.
     */
    private ArrayList<String> parseStringList(JsonReader reader) throws IOException {

        ArrayList<String> options = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {

            String option = reader.nextString();
            options.add(option);
        }
        reader.endArray();

        return options;
    }

    /**
     * Turns each string of the array into a Choice bound to this check box and replaces its
     * options. The "checked" key later marks these choices by index, so it only has effect when it
     * comes after the options in the same object.
     */
    private void parseCheckedItems(JsonReader reader, CheckBoxProps checkBox) throws IOException {

        ArrayList<CheckBoxProps.Choice> options = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {

            String option = reader.nextString();
            options.add(checkBox.new Choice(option));
        }
        reader.endArray();

        checkBox.setOptions(options);
    }

    /**
     * Reads one control object, inspecting only the first member name. When that name is "type",
     * its value names the control. Otherwise the object is read as an Items container, and the
     * first name is passed on as a key whose value is still waiting. For example,
     * {"id":"a","type":"Card"} yields an Items control, and its "type" member is skipped as
     * unknown.
     */
    private BaseControl parseControl(JsonReader reader, Element entry, AutomatonController controller) throws IOException {

        BaseControl child = null;

        reader.beginObject();

        String string = reader.nextName();
        // "type" tag has type as the next tag
        if (string.equals("type")) {

            // The "type" name has been consumed here, so parseTypedControl reads the type string
            // as the next value.
            child = parseTypedControl(reader, null, controller);

        } else {

            // if type is not prior property, using Items as container
            child = parseControlProperties(reader, "Items", string, controller);

            // Drains any members still unread so the following endObject finds the end of the
            // object.
            while (reader.hasNext()) {

                string = reader.nextName();
                reader.skipValue();
            }
        }

        reader.endObject();

        return child;
    }

    /**
     * Reads a map of rule objects into a new FieldValidator. Every rule value must be an object,
     * since it is opened before the rule name is examined. A repeated rule name replaces the
     * earlier rule, because each known case installs a new rule object before filling it.
     */
    private FieldValidator parseValidation(JsonReader reader) throws IOException {

        reader.beginObject();
        FieldValidator validator = new FieldValidator();

        while (reader.hasNext()) {

            String key = reader.nextName();
            reader.beginObject();

            switch (key) {

                case "required": {

                    // The rule is installed before its members are read, so the getter calls below
                    // fill this new instance.
                    validator.setRequiredRule(new RequiredRule());

                    while (reader.hasNext()) {

                        String s = reader.nextName();
                        switch (s) {

                            case "error": {

                                validator.getRequiredRule().setMessage(reader.nextString());
                                break;
                            }
                            case "value": {

                                // "value" must be a JSON boolean, since nextBoolean throws on any
                                // other token.
                                validator.getRequiredRule().setRequired(reader.nextBoolean());
                                break;
                            }
                            default: {

                                reader.skipValue();
                            }
                        }
                    }
                    break;
                }
                case "maxlength": {

                    // The maximum-length rule is installed through setLengthRule and read back
                    // through getLengthRule.
                    validator.setLengthRule(new MaximumRule());

                    while (reader.hasNext()) {

                        String s = reader.nextName();
                        switch (s) {
                            case "error": {

                                validator.getLengthRule().setMessage(reader.nextString());
                                break;
                            }
                            case "length": {

                                // "length" is read with nextInt, so it must be an integral number,
                                // or a numeric string, that fits in an int.
                                validator.getLengthRule().setMaximum(reader.nextInt());
                                break;
                            }
                            default: {

                                reader.skipValue();
                            }
                        }
                    }
                    break;
                }
                case "minlength": {

                    // minlength mirrors maxlength, storing its "length" as the rule's minimum.
                    validator.setMinimumRule(new MinimumRule());

                    while (reader.hasNext()) {

                        String s = reader.nextName();
                        switch (s) {
                            case "error": {

                                validator.getMinimumRule().setMessage(reader.nextString());
                                break;
                            }

                            case "length": {

                                validator.getMinimumRule().setMinimum(reader.nextInt());
                                break;
                            }
                            default: {

                                reader.skipValue();
                            }
                        }
                    }
                    break;
                }
                case "pattern": {

                    // The pattern is kept as the string from the JSON; it is not compiled here.
                    validator.setPatternRule(new PatternRule());

                    while (reader.hasNext()) {

                        String s = reader.nextName();
                        switch (s) {

                            case "error": {

                                validator.getPatternRule().setMessage(reader.nextString());
                                break;
                            }
                            case "value": {

                                validator.getPatternRule().setPattern(reader.nextString());
                                break;
                            }
                            default: {

                                reader.skipValue();
                            }
                        }
                    }
                    break;
                }
                default: {

                    // An unrecognised rule still has its members consumed pair by pair, so the
                    // following endObject matches its object.
                    while (reader.hasNext()) {

                        reader.nextName();
                        reader.skipValue();
                    }
                }
            }
            reader.endObject();

        }
        reader.endObject();

        return validator;
    }

    /**
     * Same shape as parseAction, but fills a ControlStatus: "trigger" goes to the message, "guard"
     * to the prompt, and other members are skipped.
     */
    private ControlStatus parseCondition(JsonReader reader) throws IOException {

        reader.beginObject();
        ControlStatus condition = new ControlStatus();

        while (reader.hasNext()) {

            String key = reader.nextName();
            switch (key) {

                case "trigger": {

                    condition.setMessage(reader.nextString());
                    break;
                }
                case "guard": {

                    condition.setPrompt(reader.nextString());
                    break;
                }
                default: {

                    reader.skipValue();
                }
            }
        }
        reader.endObject();

        return condition;
    }

    /**
     * Builds a control whose type is either given or, when type is null, read as the next string
     * value. No member name has been read for it yet, so the properties loop starts by reading a
     * name.
     */
    @Nullable
    private BaseControl parseTypedControl(JsonReader reader, String type, AutomatonController controller) throws IOException {

        return parseControlProperties(reader, type, null, controller);
    }

    /**
     * Creates the control for type, or for the next string in the stream when type is null, and
     * fills it from the remaining members of an object the caller has already opened. It stops
     * just before that object's end. A non-null key is a member name the caller already consumed,
     * and its value is handled first. Most members are dispatched both by name and by the
     * control's title.
     */
    @Nullable
    private BaseControl parseControlProperties(JsonReader reader, String type, String key, AutomatonController controller) throws IOException {

        BaseControl synCtrl = createControl( type==null? reader.nextString(): type);
        if (synCtrl == null) {

            // An unknown type still drains the rest of the object, names and values alike, so the
            // caller's endObject succeeds; the result is null.
            while (reader.hasNext()) {

                key = reader.nextName();
                reader.skipValue();
            }
            return null;
        }

        // Every control reports its events to the same controller that drives parsing.
        synCtrl.setEventListener(controller);
        String controlType = synCtrl.getTitle();
        // The starting visibility follows whether the automaton is reloading; a later
        // "forceDisable" member overwrites it with its own boolean.
        synCtrl.setVisible(controller.getAutomaton().getIsReloading());

        ArrayList<String> options;
        while (reader.hasNext()) {

            // the first key may already have been read by the caller
            if (key == null) {

                key = reader.nextName();
            }

            // A case reads the JSON value for its key when it uses it; an unread value is skipped
            // after the switch, because the next pass of the loop expects a name token.
            switch (key) {

                // On a Card, "columnSet" is an object read as a ColumnSet without a "type" member.
                // It is opened and closed here because parseTypedControl only reads its members.
                case "columnSet": {

                    if (controlType.equals("Card")) {

                        reader.beginObject();
                        ((CardProps)synCtrl).setColumnSet((ColumnSetProps) parseTypedControl(reader, "ColumnSet", controller));
                        reader.endObject();
                    }
                    break;
                }

                case "startDate": {

                    // Keys guarded by a title check leave the value unread on other types, and the
                    // skip after the switch consumes it. Calendar dates are kept as the strings
                    // found in the JSON.
                    if (controlType.equals("Calendar")) {

                        ((CalendarProps)synCtrl).setStartDate(reader.nextString());
                    }
                    break;
                }

                // startHour, startMinute, endHour and endMinute apply only to a TimePicker and are
                // read as ints; endMinute is stored through setSlotCount.
                case "startHour": {

                    if (controlType.equals("TimePicker")) {

                        ((TimePickerProps)synCtrl).setStartHour(reader.nextInt());
                    }
                    break;
                }

                // Applies to every control type and replaces the visibility chosen from the
                // reloading state.
                case "forceDisable": {

                    synCtrl.setVisible(reader.nextBoolean());
                    break;
                }

                // rangeStartDate, rangeEndDate, allowedWeekends and rangeSelect cast to
                // CalendarProps without a title check, so these keys may only appear on Calendar
                // objects.
                case "rangeStartDate": {

                    ((CalendarProps)synCtrl).setRangeStartDate(reader.nextString());
                    break;
                }

                // The cast is unchecked, so boxAlign, like itemAlign, belongs only on Box objects.
                case "boxAlign": {

                    ((BoxProps)synCtrl).setBoxAlign(reader.nextString());
                    break;
                }

                case "startMinute": {

                    if (controlType.equals("TimePicker")) {

                        ((TimePickerProps)synCtrl).setStartMinute(reader.nextInt());
                    }
                    break;
                }

                case "selectedDate": {

                    if (controlType.equals("Calendar")) {

                        ((CalendarProps)synCtrl).setSelectedDate(reader.nextString());
                    }
                    break;
                }

                case "cardSubTitle": {

                    if (controlType.equals("Card")) {

                        ((CardProps)synCtrl).setSubTitle(reader.nextString());
                    }
                    break;
                }

                // Any control type can carry an action object; it is parsed by parseAction and
                // attached with setActions.
                case "enabled": {

                    synCtrl.setActions(parseAction(reader));
                    break;
                }

                case "endDate": {

                    if (controlType.equals("Calendar")) {

                        ((CalendarProps)synCtrl).setEndDate(reader.nextString());
                    }
                    break;
                }

                case "endHour": {

                    if (controlType.equals("TimePicker")) {

                        ((TimePickerProps)synCtrl).setEndHour(reader.nextInt());
                    }
                    break;
                }

                case "active": {

                    if (controlType.equals("Switch")) {

                        ((SwitchProps)synCtrl).setDefaultChecked(reader.nextBoolean());
                    }
                    break;
                }

                case "allowedWeekends": {

                    ((CalendarProps)synCtrl).setAllowedWeekends(reader.nextBoolean());
                    break;
                }

                // minValue and maxValue are read as ints, and the unchecked cast means they belong
                // only on Slider objects.
                case "minValue": {

                    ((SliderProps)synCtrl).setMin(reader.nextInt());
                    break;
                }

                // The separator flags map to ButtonGroup settings: verticalSeparator to
                // setReversed here, topSeparator to setScrollable and horizontalSeparator to
                // setWrap. Each cast is unchecked.
                case "verticalSeparator": {

                    ((ButtonGroupProps)synCtrl).setReversed(reader.nextBoolean());
                    break;
                }

                // ColorPickerProps reads the colors value itself, so it decides the expected JSON
                // shape and must consume that value completely.
                case "colors": {

                    ((ColorPickerProps)synCtrl).readOptions(reader);
                    break;
                }

                case "format": {

                    if (controlType.equals("TimePicker")) {

                        ((TimePickerProps)synCtrl).setFormat(reader.nextString());
                    }
                    break;
                }

                // "options" and "items" share one branch. The CheckBox, Items, Column and Row
                // branches consume the array and break out of the whole case. Every other type
                // parses the array as a string list, which only the five types below keep. For
                // example, a Slider with "items":["a"] consumes the array and stores nothing.
                case "options":
                case "items": {

                    if (controlType.equals("CheckBox")) {

                        parseCheckedItems(reader, (CheckBoxProps) synCtrl);
                        break;
                    }
                    if (controlType.equals("Items")) {

                        // Nested controls are parsed recursively through parseControlList, so
                        // children of unknown type are left out.
                        Element children = parseControlList(reader, controller);
                        ((ItemsProps)synCtrl).setChildren(children);
                        break;
                    }
                    if (controlType.equals("Column")) {

                        Element insets = parseControlList(reader, controller);
                        ((ColumnProps)synCtrl).setInsets(insets);
                        break;
                    }
                    if (controlType.equals("Row")) {

                        Element content = parseControlList(reader, controller);
                        ((RowProps)synCtrl).setContent(content);
                        break;
                    }

                    options = parseStringList(reader);

                    switch (controlType) {
                        case "Select": {
                            ((SelectProps)synCtrl).setOptions(options);
                            break;
                        }
                        case "List": {
                            ((ListProps)synCtrl).setOptions(options);
                            break;
                        }
                        case "ListGroup": {
                            ((ListGroupProps)synCtrl).setOptions(options);
                            break;
                        }
                        case "RadioButton": {
                            ((RadioButtonProps)synCtrl).setLabels(options);
                            break;
                        }
                        case "ListSelectableGroup": {
                            ((ListSelectableGroupProps)synCtrl).setOptions(options);
                            break;
                        }
                    }
                    break;
                }

                // On a Card, "listGroup" is an object read as a ListGroup without a "type" member
                // and stored with setBadge.
                case "listGroup": {

                    if (controlType.equals("Card")) {

                        reader.beginObject();
                        ((CardProps)synCtrl).setBadge((ListGroupProps) parseTypedControl(reader, "ListGroup", controller));
                        reader.endObject();
                    }
                    break;
                }

                // Only the four listed types read the header string; for any other type the value
                // is skipped after the switch.
                case "header": {

                    switch (controlType) {
                        case "Select": {
                            ((SelectProps)synCtrl).setHeader(reader.nextString());
                            break;
                        }
                        case "Card": {
                            ((CardProps)synCtrl).setHeader(reader.nextString());
                            break;
                        }
                        case "ListGroup": {
                            ((ListGroupProps)synCtrl).setHeader(reader.nextString());
                            break;
                        }
                        case "ListSelectableGroup": {
                            ((ListSelectableGroupProps)synCtrl).setHeader(reader.nextString());
                            break;
                        }
                    }
                    break;
                }

                // A CoverImage stores "height" as its cover height and a Box as its padding; for
                // other types the number is skipped.
                case "height": {

                    switch (controlType) {
                        case "CoverImage": {
                            ((CoverImageProps)synCtrl).setCoverHeight(reader.nextInt());
                            break;
                        }
                        case "Box": {
                            ((BoxProps)synCtrl).setPadding(reader.nextInt());
                            break;
                        }
                    }
                    break;
                }

                // GMapProps consumes the locations value itself; the cast is unchecked, so only
                // GMap objects may carry it, and the same holds for addresses.
                case "locations": {

                    ((GMapProps)synCtrl).readLocations(reader);
                    break;
                }

                // "layout" means the orientation for a ButtonGroup, the default option for an
                // Image and the direction for a RadioButton.
                case "layout": {
                    switch (controlType) {
                        case "ButtonGroup": {
                            ((ButtonGroupProps)synCtrl).setOrientation(reader.nextString());
                            break;
                        }
                        case "Image": {
                            ((ImageProps)synCtrl).setDefaultOption(reader.nextString());
                            break;
                        }
                        case "RadioButton": {
                            ((RadioButtonProps)synCtrl).setDirection(reader.nextString());
                            break;
                        }
                    }
                    break;
                }

                // Several container keys apply to every control through BaseControl:
                // containerSeparator sets the alt text, containerAlign the default value,
                // containerSpace the height, containerSize the width and containerSeparatorSpace
                // the position.
                case "containerSeparator": {

                    synCtrl.setAltText(reader.nextString());
                    break;
                }

                case "metaTitle": {

                    if (controlType.equals("LinkPreview")) {

                        ((LinkPreviewProps)synCtrl).setMetaTitle(reader.nextString());
                    }
                    break;
                }

                case "topSeparator": {

                    ((ButtonGroupProps)synCtrl).setScrollable(reader.nextBoolean());
                    break;
                }

                // Reads a string array into the quick reply extras; the unchecked cast requires a
                // QuickReplyButton.
                case "titles": {

                    options = parseStringList(reader);
                    ((QuickReplyButtonProps)synCtrl).setExtras(options);
                    break;
                }

                case "values": {

                    // The list is always read, even for types that do not keep it, so no value is
                    // left for the skip after the switch. Rating and CheckBox keep it as labels,
                    // and the other three as values.
                    ArrayList<String> values = parseStringList(reader);
                    switch (controlType) {

                        case "Rating": {

                            ((RatingProps)synCtrl).setLabels(values);
                            break;
                        }
                        case "Select": {

                            ((SelectProps)synCtrl).setValues(values);
                            break;
                        }
                        case "QuickReplyButton": {

                            ((QuickReplyButtonProps)synCtrl).setValues(values);
                            break;
                        }
                        case "RadioButton": {

                            ((RadioButtonProps)synCtrl).setValues(values);
                            break;
                        }
                        case "CheckBox": {

                            ((CheckBoxProps)synCtrl).setLabels(values);
                            break;
                        }
                    }
                    break;
                }

                case "rangeSelect": {

                    ((CalendarProps)synCtrl).setRangeSelect(reader.nextBoolean());
                    break;
                }

                // helpText on the four input-like types is stored with setFormat; Select,
                // RadioButton and CheckBox store it as help text.
                case "helpText": {

                    switch (controlType) {
                        case "Select": {
                            ((SelectProps)synCtrl).setHelpText(reader.nextString());
                            break;
                        }
                        case "TextArea":
                        case "InputGroup":
                        case "ShortInput":
                        case "Input": {
                            ((InputProps)synCtrl).setFormat(reader.nextString());
                            break;
                        }
                        case "RadioButton": {
                            ((RadioButtonProps)synCtrl).setHelpText(reader.nextString());
                            break;
                        }
                        case "CheckBox": {
                            ((CheckBoxProps)synCtrl).setHelpText(reader.nextString());
                            break;
                        }
                    }
                    break;
                }

                // A cardImage object fills a new CardImage: src sets the source, position the alt
                // text and spaceAround the overlay flag. Any other member is kept as a named
                // attribute read with nextString, so its value must be a string or a number.
                case "cardImage": {

                    if (controlType.equals("Card")) {

                        reader.beginObject();
                        CardProps card = (CardProps) synCtrl;
                        CardProps.CardImage sytImage = card.new CardImage();

                        while (reader.hasNext()) {

                            String imageKey = reader.nextName();
                            switch (imageKey) {

                                case "src": {

                                    sytImage.setSource(reader.nextString());
                                    break;
                                }
                                case "position": {

                                    sytImage.setAlt(reader.nextString());
                                    break;
                                }
                                case "spaceAround": {

                                    sytImage.setOverlay(reader.nextBoolean());
                                    break;
                                }
                                default: {

                                    sytImage.setAttribute(imageKey, reader.nextString());
                                }
                            }
                        }

                        reader.endObject();
                        // The image is attached only after its whole object is read, replacing any
                        // earlier one on the card.
                        card.setImage(sytImage);
                    }
                    break;
                }

                case "cardTitle": {

                    if (controlType.equals("Card")) {

                        ((CardProps)synCtrl).setCardTitle(reader.nextString());
                    }
                    break;
                }

                // A validator is created on first use, so a default message can exist without a
                // validation object. If a validation member comes later, setStyleSource receives a
                // fresh validator built without this message.
                case "default-error": {

                    FieldValidator error = synCtrl.getStyleSource();
                    if (error == null) {

                        error = new FieldValidator();
                        synCtrl.setStyleSource(error);
                    }

                    error.setDefaultMessage(reader.nextString());
                    break;
                }

                case "validation":
                    synCtrl.setStyleSource(parseValidation(reader));
                    break;

                case "cardText": {

                    if (controlType.equals("Card")) {

                        ((CardProps)synCtrl).setCardText(reader.nextString());
                    }
                    break;
                }

                // "id" becomes the control's name through setName.
                case "id": {

                    synCtrl.setName(reader.nextString());
                    break;
                }

                // An Image takes an array of source strings, each appended in order; for other
                // types the array is skipped after the switch.
                case "src": {

                    if (controlType.equals("Image")) {

                        reader.beginArray();
                        while (reader.hasNext()) {

                            ((ImageProps)synCtrl).addSource(reader.nextString());
                        }
                        reader.endArray();
                    }
                    break;
                }

                case "url": {

                    if (controlType.equals("CoverImage")) {

                        ((CoverImageProps)synCtrl).setUrl(reader.nextString());
                    }
                    break;
                }

                case "icon": {

                    if (controlType.equals("ImageButton")) {

                        ((ImageButtonProps)synCtrl).readInfo(reader);
                    }
                    break;
                }

                // "item" holds one nested control object, parsed recursively and passed to
                // setParent; the unchecked cast requires a Box.
                case "item": {
                    BaseControl child = parseControl(reader, null, controller);
                    ((BoxProps)synCtrl).setParent(child);
                    break;
                }

                // For a RowSet, "rows" is an array of control objects, each cast to RowProps, and
                // the set is marked as filled. For a TextArea it is a single int stored as the
                // count.
                case "rows": {

                    switch (controlType) {

                        case "RowSet": {

                            RowSetProps rsproto = (RowSetProps)synCtrl;
                            rsproto.setFill(true);
                            reader.beginArray();

                            while (reader.hasNext()) {

                                rsproto.addCell((RowProps) parseControl(reader, null, controller));
                            }
                            reader.endArray();

                            break;
                        }
                        case "TextArea": {

                            ((TextAreaProps)synCtrl).setCount(reader.nextInt());
                            break;
                        }
                    }
                    break;
                }

                // "size" takes three shapes. The listed button-like types read a string
                // description, a Card reads an int width wrapped in a new Dimensions, and an Image
                // reads an object whose names and int values go to applyDimension. For example,
                // {"width":120} calls applyDimension("width", 120).
                case "size": {

                    switch (controlType) {

                        case "ColorPicker":
                        case "QuickReplyButton":
                        case "ImageButton":
                        case "LinkPreview":
                        case "ListGroup":
                        case "ToggleButton":
                        case "ListSelectableGroup":
                        case "Button": {

                            synCtrl.setDescription(reader.nextString());
                            break;
                        }

                        case "Card": {
                            Dimensions d = new Dimensions();
                            d.setWidth(reader.nextInt());
                            ((CardProps)synCtrl).setSize(d);
                            break;
                        }

                        case "Image": {

                            reader.beginObject();
                            while (reader.hasNext()) {

                                ((ImageProps)synCtrl).applyDimension(reader.nextName(), reader.nextInt());
                            }
                            reader.endObject();
                            break;
                        }
                    }
                    break;
                }

                case "step": {
                    switch (controlType) {
                        case "Slider": {
                            ((SliderProps)synCtrl).setStep(reader.nextInt());
                            break;
                        }
                        case "TimePicker": {
                            ((TimePickerProps)synCtrl).setStep(reader.nextInt());
                            break;
                        }
                    }
                    break;
                }

                // "text" is a string for most types but a string array for Rating;
                // FormattedLinkText stores it as the link target.
                case "text": {

                    switch (controlType) {

                        case "SubTitle": {
                            ((SubTitleProps)synCtrl).setText(reader.nextString());
                            break;
                        }

                        case "Rating": {
                            options = parseStringList(reader);
                            ((RatingProps)synCtrl).setTexts(options);
                            break;
                        }

                        case "Heading": {
                            ((HeadingProps)synCtrl).setText(reader.nextString());
                            break;
                        }

                        case "QuickReplyButton": {

                            // A QuickReplyButton accepts one string or an array of strings, and
                            // each text is appended as an option, so {"text":"Yes"} and
                            // {"text":["Yes"]} give the same options.
                            if (reader.peek().equals(JsonToken.STRING)) {

                                ((QuickReplyButtonProps)synCtrl).addOption(reader.nextString());
                                break;
                            }

                            reader.beginArray();
                            while (reader.hasNext()) {
                                ((QuickReplyButtonProps)synCtrl).addOption(reader.nextString());
                            }
                            reader.endArray();
                            break;
                        }

                        case "ImageButton": {

                            ((ImageButtonProps)synCtrl).setText(reader.nextString());
                            break;
                        }

                        case "Paragraph": {

                            ((ParagraphProps)synCtrl).setText(reader.nextString());
                            break;
                        }

                        case "FormattedLinkText": {
                            ((FormattedLinkTextProps)synCtrl).setLinkTarget(reader.nextString());
                            break;
                        }

                        case "Alert": {

                            ((AlertProps)synCtrl).setText(reader.nextString());
                            break;
                        }

                        case "ToggleButton": {

                            ((ToggleButtonProps)synCtrl).setText(reader.nextString());
                            break;
                        }

                        case "Button": {

                            ((ButtonProps)synCtrl).setText(reader.nextString());
                            break;
                        }
                    }
                    break;
                }

                // "align" is a string routed to each type's own alignment setter; types not listed
                // skip it after the switch.
                case "align": {
                    switch (controlType) {

                        case "ColorPicker": {

                            ((ColorPickerProps)synCtrl).setAlignment(reader.nextString());
                            break;
                        }
                        case "TimePicker": {

                            ((TimePickerProps)synCtrl).setAlign(reader.nextString());
                            break;
                        }
                        case "QuickReplyButton": {

                            ((QuickReplyButtonProps)synCtrl).setAlign(reader.nextString());
                            break;
                        }
                        case "ImageButton": {

                            ((ImageButtonProps)synCtrl).setAlign(reader.nextString());
                            break;
                        }
                        // For a Card, key is "align" here, so the value is stored under that
                        // attribute name on the card's current image.
                        case "Card": {

                            ((CardProps)synCtrl).getImage().setAttribute(key, reader.nextString());
                            break;
                        }
                        case "Button": {

                            ((ButtonProps)synCtrl).setAlign(reader.nextString());
                            break;
                        }
                        case "Column": {

                            ((ColumnProps)synCtrl).setAlignment(reader.nextString());
                            break;
                        }
                    }
                    break;
                }

                // Each element of cards is parsed as a full control object and cast to CardProps;
                // both that cast and the CardDeck cast are unchecked.
                case "cards": {

                    reader.beginArray();

                    while (reader.hasNext()) {

                        CardProps card = (CardProps) parseControl(reader, null, controller);
                        ((CardDeckProps)synCtrl).addCard(card);
                    }
                    reader.endArray();

                    break;
                }

                // The event object's "name" and "when" strings fill a new BaseEvent, which is
                // installed with setRenderer; other members are skipped.
                case "event": {
                    reader.beginObject();
                    BaseEvent event = new BaseEvent();
                    while (reader.hasNext()) {
                        String key3 = reader.nextName();
                        switch (key3) {
                            case "name": {
                                event.setName(reader.nextString());
                                break;
                            }
                            case "when": {

                                event.setWhen(reader.nextString());
                                break;
                            }
                            default: {

                                reader.skipValue();
                            }
                        }
                    }

                    synCtrl.setRenderer(event);
                    reader.endObject();
                    break;
                }

                // QuickReplyButtonProps consumes the icons value itself.
                case "icons": {

                    if (controlType.equals("QuickReplyButton")) {

                        ((QuickReplyButtonProps)synCtrl).readIcons(reader);
                    }
                    break;
                }

                case "label": {

                    synCtrl.setLabel(reader.nextString());
                    break;
                }

                case "level": {

                    if (controlType.equals("Heading")) {

                        ((HeadingProps)synCtrl).setLevel(reader.nextInt());
                    }
                    break;
                }

                // "style" goes to the type-specific setter for most types, while Select, Input,
                // RadioButton and CheckBox use BaseControl.setStyle.
                case "style": {

                    switch (controlType) {

                        case "Heading": {
                            ((HeadingProps)synCtrl).setStyle(reader.nextString());
                            break;
                        }
                        case "Select":
                        case "Input":
                        case "RadioButton":
                        case "CheckBox": {

                            synCtrl.setStyle(reader.nextString());
                            break;
                        }
                        case "QuickReplyButton": {
                            ((QuickReplyButtonProps)synCtrl).setStyle(reader.nextString());
                            break;
                        }
                        case "ImageButton": {
                            ((ImageButtonProps)synCtrl).setStyle(reader.nextString());
                            break;
                        }
                        case "Paragraph": {
                            ((ParagraphProps)synCtrl).setStyle(reader.nextString());
                            break;
                        }
                        case "Card": {
                            ((CardProps)synCtrl).setStyle(reader.nextString());
                            break;
                        }
                        case "ToggleButton": {
                            ((ToggleButtonProps)synCtrl).setStyle(reader.nextString());
                            break;
                        }
                        case "Button": {
                            ((ButtonProps)synCtrl).setStyle(reader.nextString());
                            break;
                        }
                    }
                    break;
                }

                case "title": {

                    if (controlType.equals("ImageButton")) {

                        ((ImageButtonProps)synCtrl).setLabel(reader.nextString());
                    }
                    break;
                }

                // For a Box, width is read by readPadding, which consumes the value in whatever
                // shape it expects; CoverImage and Column take an int.
                case "width": {

                    switch (controlType) {
                        case "CoverImage": {
                            ((CoverImageProps)synCtrl).setCoverWidth(reader.nextInt());
                            break;
                        }
                        case "Box": {
                            ((BoxProps)synCtrl).readPadding(reader);
                            break;
                        }
                        case "Column": {
                            ((ColumnProps)synCtrl).setColumnWidth(reader.nextInt());
                            break;
                        }
                    }
                    break;
                }

                // Guarded with instanceof instead of the title, so any InputProps instance accepts
                // dateFormat, whatever its type name; other controls skip it after the switch.
                case "dateFormat": {

                    if (synCtrl instanceof InputProps)
                        ((InputProps)synCtrl).setDateFormat(reader.nextString());
                    break;
                }

                // Both names hand the value to the control's readJson, which must consume it
                // completely.
                case "controlContext":
                case "context": {

                    synCtrl.readJson(reader);
                    break;
                }

                case "dateInputs": {

                    reader.beginObject();
                    // When an "items" member is present, its array becomes the calendar's date
                    // inputs. Other members are skipped.
                    while (reader.hasNext()) {
                        // nextName is consumed before the comparison, so each branch only has to
                        // handle the value.
                        if (reader.nextName().equals("items")) {
                            Element dateInputs = parseControlList(reader, controller);
                            ((CalendarProps)synCtrl).setDateInputs(dateInputs);
                        } else {
                            reader.skipValue();
                        }
                    }

                    reader.endObject();
                    break;
                }

                // "material" is a boolean that only the four input-like types read.
                case "material": {

                    switch (controlType) {
                        case "TextArea":
                        case "InputGroup":
                        case "ShortInput":
                        case "Input": {
                            ((InputProps)synCtrl).setMaterial(reader.nextBoolean());
                            break;
                        }
                    }
                    break;
                }

                // tabButtons is a control array stored as the ButtonGroup's content; the cast is
                // unchecked.
                case "tabButtons": {

                    Element content = parseControlList(reader, controller);
                    ((ButtonGroupProps)synCtrl).setContent(content);
                    break;
                }

                // ratingScale and selectedRating are read by RatingProps itself, and only on
                // Rating controls.
                case "ratingScale": {

                    if (controlType.equals("Rating")) {

                        ((RatingProps)synCtrl).readRatingScale(reader);
                    }
                    break;
                }

                case "maxValue": {

                    ((SliderProps)synCtrl).setMax(reader.nextInt());
                    break;
                }

                // Parsed as a condition object with trigger and guard, and stored through
                // setLayoutInfo for any control type.
                case "visible": {

                    synCtrl.setLayoutInfo(parseCondition(reader));
                    break;
                }

                case "launchMode": {

                    if (controlType.equals("LinkPreview")) {

                        ((LinkPreviewProps)synCtrl).setLaunchMode(reader.nextString());
                    }
                    break;
                }

                case "metaImgSrc": {

                    if (controlType.equals("LinkPreview")) {

                        ((LinkPreviewProps)synCtrl).setMetaImgSrc(reader.nextString());
                    }
                    break;
                }

                case "placeholder": {

                    if (synCtrl instanceof InputProps)
                        ((InputProps)synCtrl).setPlaceholder(reader.nextString());
                    break;
                }

                case "buttonLayout": {

                    ((RadioButtonProps)synCtrl).setButtonLayout(reader.nextString());
                    break;
                }

                case "checked": {

                    // Marks existing choices by position: the i-th boolean sets the i-th choice's
                    // selected flag. With two choices, [true,false,true] selects the first, clears
                    // the second and reads but ignores the third value.
                    ArrayList<CheckBoxProps.Choice> choices = ((CheckBoxProps)synCtrl).getOptions();
                    reader.beginArray();

                    if (choices != null) {

                        int index = 0;
                        while (reader.hasNext()) {

                            boolean selected = reader.nextBoolean();
                            if (index < choices.size())
                                choices.get(index).selected = selected;
                            index++;
                        }

                    } else {

                        // When no options have been set yet, every value is consumed without
                        // effect.
                        while (reader.hasNext()) {

                            reader.skipValue();
                        }
                    }
                    reader.endArray();
                    break;
                }

                // Each card button is a full control object, parsed recursively and cast to
                // ButtonProps.
                case "cardButtons": {

                    if (controlType.equals("Card")) {

                        reader.beginArray();
                        while (reader.hasNext()) {

                            ((CardProps)synCtrl).addButton((ButtonProps) parseControl(reader, null, controller));
                        }
                        reader.endArray();
                    }
                    break;
                }

                case "containerAlign": {

                    synCtrl.setDefaultValue(reader.nextString());
                    break;
                }

                case "containerSpace": {

                    // A containerSpace of -1 turns into 0 when this control sits in a list read by
                    // parseControlList.
                    synCtrl.setHeight(reader.nextInt());
                    break;
                }

                case "addresses": {

                    ((GMapProps)synCtrl).readStringList(reader);
                    break;
                }

                // On a ColumnSet, columns is an array of control objects, each cast to ColumnProps
                // and added in order; the set is marked as expanded before they are read.
                case "columns": {

                    if (controlType.equals("ColumnSet")) {

                        ColumnSetProps groupCtrl = (ColumnSetProps)synCtrl;
                        groupCtrl.setExpanded(true);
                        reader.beginArray();

                        while (reader.hasNext()) {

                            groupCtrl.addItem((ColumnProps) parseControl(reader, null, controller));
                        }
                        reader.endArray();
                    }
                    break;
                }

                case "metaUrl": {

                    if (controlType.equals("LinkPreview")) {

                        ((LinkPreviewProps)synCtrl).setMetaUrl(reader.nextString());
                    }
                    break;
                }

                case "navigationStyle": {

                    ((CardDeckProps)synCtrl).setNavigationStyle(reader.nextString());
                    break;
                }

                case "horizontalSeparator": {

                    ((ButtonGroupProps)synCtrl).setWrap(reader.nextBoolean());
                    break;
                }

                case "endMinute": {

                    if (controlType.equals("TimePicker")) {

                        ((TimePickerProps)synCtrl).setSlotCount(reader.nextInt());
                    }
                    break;
                }

                // selectedIndex is an int for the listed types; TimePicker stores it with
                // setIndex, and Select, List, RadioButton and ListSelectableGroup store it as the
                // default index.
                case "selectedIndex":
                    switch (controlType) {

                        case "Select": {
                            ((SelectProps)synCtrl).setDefaultIndex(reader.nextInt());
                            break;
                        }
                        case "ColorPicker": {
                            ((ColorPickerProps)synCtrl).setSelectedIndex(reader.nextInt());
                            break;
                        }
                        case "TimePicker": {
                            ((TimePickerProps)synCtrl).setIndex(reader.nextInt());
                            break;
                        }
                        case "QuickReplyButton": {
                            ((QuickReplyButtonProps)synCtrl).setSelectedIndex(reader.nextInt());
                            break;
                        }
                        case "List": {
                            ((ListProps)synCtrl).setDefaultIndex(reader.nextInt());
                            break;
                        }
                        case "RadioButton": {
                            ((RadioButtonProps)synCtrl).setDefaultIndex(reader.nextInt());
                            break;
                        }
                        case "ListSelectableGroup": {
                            ((ListSelectableGroupProps)synCtrl).setDefaultIndex(reader.nextInt());
                            break;
                        }
                    }
                    break;

                case "metaDescription": {

                    if (controlType.equals("LinkPreview")) {

                        ((LinkPreviewProps)synCtrl).setMetaDescription(reader.nextString());
                    }
                    break;
                }

                case "inputGroupText": {

                    if (controlType.equals("InputGroup")) {

                        ((InputGroupProps)synCtrl).setInputGroupText(reader.nextString());
                    }
                    break;
                }

                // SliderProps reads the tick values itself; the cast is unchecked.
                case "tickValues": {
                    ((SliderProps)synCtrl).parseValues(reader);
                    break;
                }

                case "selectedRating": {

                    if (controlType.equals("Rating")) {

                        ((RatingProps)synCtrl).readSelectedRating(reader);
                    }
                    break;
                }

                // actionType is a string routed to each type's own setter; ShortInput and Input
                // share the InputProps setter.
                case "actionType": {

                    switch (controlType) {
                        case "TextArea": {
                            ((TextAreaProps)synCtrl).setActionType(reader.nextString());
                            break;
                        }
                        case "ImageButton": {
                            ((ImageButtonProps)synCtrl).setActionType(reader.nextString());
                            break;
                        }
                        case "InputGroup": {
                            ((InputGroupProps)synCtrl).setActionType(reader.nextString());
                            break;
                        }
                        case "ShortInput":
                        case "Input": {
                            ((InputProps)synCtrl).setActionType(reader.nextString());
                            break;
                        }
                        case "Alert": {
                            ((AlertProps)synCtrl).setActionType(reader.nextString());
                            break;
                        }
                        case "ToggleButton": {
                            ((ToggleButtonProps)synCtrl).setActionType(reader.nextString());
                            break;
                        }
                        case "Button": {
                            ((ButtonProps)synCtrl).setActionType(reader.nextString());
                            break;
                        }
                    }
                    break;
                }

                // Padding objects for RowSet, ColumnSet and Row, and margins for Column, are read
                // by the controls themselves; for other types the value is skipped after the
                // switch.
                case "spaceAround": {
                    switch (controlType) {

                        case "RowSet": {
                            ((RowSetProps)synCtrl).readPadding(reader);
                            break;
                        }
                        case "ColumnSet": {
                            ((ColumnSetProps)synCtrl).readPadding(reader);
                            break;
                        }
                        case "Row": {
                            ((RowProps)synCtrl).readPadding(reader);
                            break;
                        }
                        case "Column": {
                            ((ColumnProps)synCtrl).readMargins(reader);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }

                case "containerSize": {

                    synCtrl.setWidth(reader.nextInt());
                    break;
                }

                case "rangeEndDate": {

                    ((CalendarProps)synCtrl).setRangeEndDate(reader.nextString());
                    break;
                }

                case "containerSeparatorSpace": {

                    synCtrl.setPosition(reader.nextInt());
                    break;
                }

                case "showSliderValue": {

                    ((SliderProps)synCtrl).setShowSliderValue(reader.nextBoolean());
                    break;
                }

                case "itemAlign": {

                    ((BoxProps)synCtrl).setItemAlign(reader.nextString());
                    break;
                }

                // Unknown keys are skipped here, so the check after the switch then sees a name or
                // the end of the object.
                default: {

                    reader.skipValue();
                }
            }

            // A case that does not use its key for this control type leaves the value unread; it
            // is skipped here so the next pass finds a name.
            if (reader.peek() != JsonToken.NAME && reader.peek() != JsonToken.END_OBJECT) {

                reader.skipValue();
            }

            // Clearing key makes the next pass read a fresh name; only the first pass can use a
            // key supplied by the caller.
            key = null;
        }

        return synCtrl;
    }

    /**
     * Stores a parsed node under key; datum must be a Node, since it is cast before storing.
     */
    @Override
    public void put(String key, Object datum, AutomatonController controller) {
        nodes.put(key, (Node) datum);
    }

    /**
     * With a null key, returns the first node in insertion order, or null when nothing is stored;
     * otherwise returns the node for key, or null when it is absent.
     */
    @Override
    public Object get(String key) {

        if (key == null) {

            Object[] values = nodes.values().toArray();
            if (values.length > 0) {

                return values[0];
            }

            return null;
        }

        return nodes.get(key);
    }

    /**
     * Removes every stored node, keeping the same map, so a reference obtained from getNodes sees
     * it empty.
     */
    @Override
    public void clear() {

        nodes.clear();
    }

    /**
     * Calls refresh on each Element of the named node; name must refer to a stored node, because
     * the lookup result is used directly.
     */
    public void resetNode(String name) {
        Node node = nodes.get(name);
        for (Element element : node.getControls()) {
            element.refresh();
        }
    }

    /**
     * Returns the zero-based insertion position of name, or the number of stored nodes when it is
     * absent. With nodes a and b, indexOf("b") is 1 and indexOf("z") is 2. name must not be null.
     */
    public int indexOf(String name) {
        int index = 0;
        for (Map.Entry<String, Node> entry : nodes.entrySet()) {
            if (name.equals(entry.getKey()))
                return index;
            index++;
        }

        return index;
    }

    /**
     * Returns the live map, so changes made through it affect this storage.
     */
    public LinkedHashMap<String, Node> getNodes() {
        return nodes;
    }

    /**
     * Reads a flat object whose values are strings, or numbers taken as text, into a new map. A
     * repeated name keeps its last value, and an empty object yields an empty map.
     */
    public HashMap<String, String> parseStringMap(JsonReader reader) throws IOException {

        reader.beginObject();

        HashMap<String, String> variables = new HashMap<String, String>();
        while (reader.hasNext()) {

            variables.put(reader.nextName(), reader.nextString());
        }

        reader.endObject();

        return variables;
    }

    /**
     * Reads an object whose members map an element id to one control object or an array of them.
     * Each member becomes an Element with that id, filled by parseControlInto and appended to node
     * in JSON order. An IOException is logged and ends parsing, and node is returned with the
     * elements added so far.
     */
    public Node parseNodes(JsonReader reader, Node node, AutomatonController controller) {

        String id;
        Element ctrl;

        try {
            reader.beginObject();
            while (reader.hasNext()) {

                id = reader.nextName();
                ctrl = new Element();
                ctrl.setId(id);
                parseControlInto(reader, ctrl, controller);
                node.addControl(ctrl);
            }

            reader.endObject();
        } catch (IOException e) {
            Log.e("@@@", e.getMessage());
        }

        return node;
    }

    /**
     * Reads the rest of a node object whose id was just read: its "controls" (or "form-controls")
     * become the node's elements, other members are skipped. The node is stored under id.
     */
    public Node parseNode(String id, JsonReader reader, AutomatonController controller) throws IOException {

        Node node = new Node();
        node.setId(id);
        // The reader must be inside the node object with its id name already consumed; this loop
        // stops at the object's end without closing it, leaving endObject to the caller.
        while (reader.hasNext()) {

            String name = reader.nextName();
            // Both member names feed the same node, so an object with both appends their elements
            // in JSON order.
            if (name.equals("controls") || name.equals("form-controls")) {

                parseNodes(reader, node, controller);
            } else {

                reader.skipValue();
            }
        }
        // The node is stored even when it has no controls, replacing any earlier node with the
        // same id while keeping that id's original position.
        put(id, node, controller);

        return node;
    }

    /**
     * Replaces the stored nodes with the given map's entries in its iteration order; the map
     * instance held here stays the same.
     */
    public void setNodes(LinkedHashMap<String, Node> nodes) {

        this.nodes.clear();
        for (Map.Entry<String, Node> entry : nodes.entrySet()) {

            this.nodes.put(entry.getKey(), entry.getValue());
        }
    }
}
