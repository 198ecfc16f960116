/*
 * Turns "#name" references into text for expressions and messages. resolveExpression splits a
 * dot-separated path, finds the named node in the engine and walks its controls through
 * resolveControl. resolveControl descends groups, rows, boxes and containers and hands the last
 * segment to resolveProperty. Names that are not nodes fall back to the DVS storage and then the
 * session. replaceReferences substitutes one "{#...}" reference in a text, and resolveVariable is
 * a lookup in the session alone.
 */
package app.expression;

import app.automaton.AutomatonController;
import app.guide.parse.StorageFactory;
import app.storage.model.Element;
import app.storage.model.Node;

import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.BoxProps;
import com.ixnotec.richengine.store.nodestore.controls.CellProps;
import com.ixnotec.richengine.store.nodestore.controls.ChoiceControl;
import com.ixnotec.richengine.store.nodestore.controls.ChoiceControl2;
import com.ixnotec.richengine.store.nodestore.controls.ColorControl;
import com.ixnotec.richengine.store.nodestore.controls.ContainerControl;
import com.ixnotec.richengine.store.nodestore.controls.DropdownProps;
import com.ixnotec.richengine.store.nodestore.controls.FieldControl;
import com.ixnotec.richengine.store.nodestore.controls.FormControl;
import com.ixnotec.richengine.store.nodestore.controls.GroupControl;
import com.ixnotec.richengine.store.nodestore.controls.InputControl;
import com.ixnotec.richengine.store.nodestore.controls.LinkTextControl;
import com.ixnotec.richengine.store.nodestore.controls.MarginControl;
import com.ixnotec.richengine.store.nodestore.controls.OptionControl;
import com.ixnotec.richengine.store.nodestore.controls.ProgressControl;
import com.ixnotec.richengine.store.nodestore.controls.QuickReplyProps;
import com.ixnotec.richengine.store.nodestore.controls.RadioProps;
import com.ixnotec.richengine.store.nodestore.controls.RowProps;
import com.ixnotec.richengine.store.nodestore.controls.SelectionControl;
import com.ixnotec.richengine.store.nodestore.controls.TimeSlotControl;
import com.ixnotec.richengine.store.nodestore.controls.ToggleControl;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

public class ValueResolver {

    private static String tag = "d";

    public static Map<String, String> variables = new HashMap<>();

    // Finds the control named $controlId, descending into groups, rows, boxes and
    // containers, and resolves the next token as one of its properties.
    private static String resolveControl(BaseControl control, StringTokenizer $token, String $controlId) {

        // All levels share one tokenizer, so each step that descends consumes the next path
        // segment. A group takes an item name and then a control ID, a row takes a cell name and
        // then a control ID, and a matched leaf takes the property name. A null or unmatched
        // control falls through every branch and yields "".
        if (control instanceof InputControl && control != null && control.getName() != null && control.getName().equals($controlId)) {
            String property = $token.nextToken();
            return resolveProperty(property, control, control.getTitle(), $token);
        } else if (control instanceof GroupControl && control != null && control.getName() != null && control.getName().equals($controlId)) {

            String itemMargin = $token.nextToken();

            for (MarginControl cellProp : ((GroupControl) control).getItems()) {
                if (cellProp.getName().equals(itemMargin)) {
                    Element element = (cellProp).getInsets();
                    String controlID = $token.nextToken();

                    for (BaseControl control1 : element.getProperties()) {
                        // Containers are entered whatever their name, since the target may sit
                        // inside them; the first non-empty result wins.
                        if (control1 instanceof ContainerControl || (control1.getName() != null && control1.getName().equals(controlID))) {
                            String result = resolveControl(control1, $token, controlID);
                            if (!result.equals("")) {
                                return result;
                            }
                        }
                    }
                }
            }

        } else if (control instanceof RowProps && control != null && control.getName() != null && control.getName().equals($controlId)) {

            String cellProps = $token.nextToken();

            for (CellProps cell : ((RowProps) control).getCells()) {
                if (cell.getName().equals(cellProps)) {
                    Element element = cell.getContent();
                    String controlID = $token.nextToken();

                    for (BaseControl control1 : element.getProperties()) {
                        if (control1 instanceof ContainerControl || (control1.getName() != null && control1.getName().equals(controlID))) {
                            String result = resolveControl(control1, $token, controlID);
                            if (!result.equals("")) {
                                return result;
                            }
                        }
                    }
                }
            }

        } else if (control instanceof BoxProps && control != null && control.getName() != null && control.getName().equals($controlId)) {
            // A box is resolved against its parent, with the next segment as the control ID to
            // look for.
            return resolveControl(((BoxProps) control).getParent(), $token, $token.nextToken());
        } else if (control != null && control.getName() != null && control.getName().equals($controlId)) {
            // Any other control whose name matches: the next segment is the property, read with
            // the control's title as its kind.
            String property = $token.nextToken();
            return resolveProperty(property, control, control.getTitle(), $token);
        } else if (control instanceof ContainerControl) {
            // Only reached when the container's own name does not match. Its direct children are
            // checked for the ID, and the same ID is passed down without consuming a segment.
            for (BaseControl control1 : ((ContainerControl) control).getChildren().getProperties()) {
                if (control1.getName() != null && control1.getName().equals($controlId)) {
                    return resolveControl(control1, $token, $controlId);
                }
            }
        }
        return "";
    }

    /**
     * $type is the control's title, and together with the property it decides which class the
     * control is cast to; a control of another class throws ClassCastException. An unknown
     * property gives "" unless the title is "FormattedLinkText".
     */
    private static String resolveProperty(String $property, BaseControl $control, String $type, StringTokenizer $tokenizer) {

        switch (($property)) {
            case "checkedItemsText":
                // Nothing ticked gives null, which resolves as "".
                return Objects.toString(((ChoiceControl) $control).getSelectedValues(), "");
            case "item":
                // The next segment is a zero-based option index. "item.2" returns the third
                // option's selected flag as "true" or "false"; an index past the end gives "", and
                // a segment that is not a number throws NumberFormatException.
                int index = Integer.parseInt($tokenizer.nextToken());
                int count = 0;
                for (ChoiceControl.Choice choice : ((ChoiceControl) $control).getOptions()) {
                    if (index == count) {
                        return String.valueOf(choice.selected);
                    }
                    count++;
                }
                break;
            case "isClicked":
                return String.valueOf(((com.ixnotec.richengine.store.nodestore.controls.ColorControl) $control).isEnabled());
            case "text":
                return ((FieldControl) $control).getValue();
            case "selectedValue":
                return getSelectedValue($type, $control);
            case "selectedRating":
                return String.valueOf(((DropdownProps) $control).getSelectedIndex());
            case "selectedLinkText":
                return ((LinkTextControl) $control).getText();
            case "selectedText":

                switch (($type)) {
                    case "RadioButton":
                        return ((RadioProps) $control).getSelectedLabel();
                    case "Select":
                        return ((SelectionControl) $control).getSelectedOption();
                    case "QuickReplyButton":
                        return ((QuickReplyProps) $control).getSelectedOption();
                    case "Rating":
                        return ((DropdownProps) $control).getSelectedValue();
                    case "TimePicker":
                        return ((TimeSlotControl) $control).getTime();
                }
                // Titles not listed above, such as "Image", are read as a FormControl.
                return ((FormControl) $control).getSelectedOption();
            case "selectedIndex":

                switch (($type)) {
                    case "RadioButton":
                        return String.valueOf(((RadioProps) $control).getSelectedIndex());
                    case "Select":
                        return String.valueOf(((SelectionControl) $control).getSelectedIndex());
                    case "QuickReplyButton":
                        return String.valueOf(((QuickReplyProps) $control).getSelectedIndex());
                    case "TimePicker":
                        return String.valueOf(((TimeSlotControl) $control).getIndex());
                    case "Image":
                        return String.valueOf(((OptionControl) $control).getSelectedIndex());
                    case "ColorPicker":
                        return String.valueOf(((ChoiceControl2) $control).getSelectedIndex());
                }
                // "Rating" is not listed here, so it also falls back to FormControl.
                return String.valueOf(((FormControl) $control).getSelectedIndex());
            case "snapShot":
                return getQuickReplyValue($type, $control);
            case "selectedImage":
                return ((OptionControl) $control).getValue();
            case "ratingText":
                return ((DropdownProps) $control).getSelectedLabel();
            case "selectedColor":
                return ((ChoiceControl2) $control).getStyleJson();
            case "state":
                // A toggle resolves to "on" or "off", not to true or false.
                return ((ToggleControl) $control).getChecked() ? "on" : "off";
            case "selectedTick":
                return ((ProgressControl) $control).getSelectedTick();
            case "selectedDate":
                return ((InputControl) $control).getText();
            case "rangeEndDate":
                return ((InputControl) $control).getPlaceholder();
            case "rangeStartDate":
                return (((InputControl) $control).getHint());
            default: {
                if ($type.equals("FormattedLinkText")) {
                    // The property names a text style key with the "vtz-" prefix, so property
                    // "bold" reads the style "vtz-bold".
                    return (String) ((LinkTextControl) $control).getTextStyles().get("vtz-" + $property);
                }
            }
        }
        return "";
    }

    public static String resolveVariable(String $ref, AutomatonController $engine) {

        // Only the session is consulted. The first character is dropped to form the key, so
        // "#city" looks up "city". Without a session or a stored value, the reference comes back
        // unchanged.
        int indexOfNode = $ref.indexOf("#", 0);
        if (indexOfNode != -1) {
            if ($engine.getSession() != null) {
                Object object = $engine.getSession().get($ref.substring(1));

                if (object != null) {
                    $ref = String.valueOf(object);
                }
            }
        }
        return $ref;
    }

    /**
     * Only QuickReplyButton and TimePicker titles have a selected value; any other title gives "".
     */
    private static String getSelectedValue(String $type, BaseControl $control) {

        switch (($type)) {
            case "QuickReplyButton":
                return ((QuickReplyProps) $control).getSelectedValue();
            case "TimePicker":
                return ((TimeSlotControl) $control).getTime();
        }
        return "";
    }

    /**
     * Gives the selection as JSON text for QuickReplyButton and TimePicker titles, and ""
     * otherwise.
     */
    private static String getQuickReplyValue(String $type, BaseControl $control) {

        switch (($type)) {
            case "QuickReplyButton":
                return ((QuickReplyProps) $control).getSelectedItemJson();
            case "TimePicker":
                return ((TimeSlotControl) $control).toJsonString();
        }
        return "";
    }

    // Resolves a "#node.control.property" reference against the engine's nodes,
    // then the DVS storage, then the session.
    public static String resolveExpression(String $expression, AutomatonController $engine) {

        int indexOfNode = $expression.indexOf("#", 0);
        if (indexOfNode != -1) {
            StringTokenizer tokenizer = new StringTokenizer($expression, ".");
            // The first dot-separated segment, less its first character, is the name, so
            // "#cart.qty.text" looks up "cart".
            String nodeName = tokenizer.nextToken();
            String withoutRef = nodeName.substring(1);

            Node node = (Node) $engine.getEngine().get(withoutRef);
            if (node != null) {
                // A node match ends the search here. Its controls are tried in order with the next
                // segment as control ID, and if none yields text the result is "", with no
                // fallback to storage or session. A node name with no further segment makes
                // nextToken throw NoSuchElementException.
                String controlID = tokenizer.nextToken();
                for (Element element1 : node.getControls()) {
                    String property = resolveControl(element1.getProperty(), tokenizer, controlID);
                    if (!property.equals("")) {
                        return property;
                    }
                }
                return "";
            }
            // The DVS store is obtained from StorageFactory for each lookup, and any stored object
            // is returned as its string form.
            Object values = StorageFactory.create(StorageFactory.StorageType.DVS).get(withoutRef);
            if (values != null) {
                return String.valueOf(values);
            }
            if ($engine.getSession() != null) {
                Object object = $engine.getSession().get(withoutRef);
                if (object != null) {
                    $expression = String.valueOf(object);
                }
            }
        }
        // Text without "#", or a name found nowhere, is returned as given, so "#unknown" stays
        // "#unknown".
        return $expression;
    }

    public static String replaceReferences(String $text, AutomatonController $engine) {

        // Only the first "{#" is handled, closed by the first "}" after it; a second reference in
        // the same text stays as written.
        int vxml_start = $text.indexOf("{#");
        int vxml_end = $text.indexOf("}", vxml_start);

        if (vxml_start > -1 && vxml_end > -1) {
            String vxml_ref = $text.substring(vxml_start, vxml_end + 1);

            // The expression keeps the "#" but not the braces: "{#n.c.text}" yields "#n.c.text".
            String expression = $text.substring(vxml_start + 1, vxml_end);

            String value;

            // "#nodeIndex" is answered from the engine's current node index, so "Step
            // {#nodeIndex}" becomes "Step 3" at index 3.
            if (expression.startsWith("#nodeIndex")) {
                value = String.valueOf($engine.getCurrentNodeIndex());
            } else {
                value = resolveExpression(expression, $engine);
            }
            // String.replace swaps every copy of this exact reference, not just the first.
            $text = $text.replace(vxml_ref, value);
        }

        return $text;
    }
}
