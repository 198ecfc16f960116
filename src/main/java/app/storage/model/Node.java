/*
 * Holds a node's id, a map of style properties and its list of Element controls. readFromJson
 * fills the property map from a JSON object, reading the two color keys as strings and every other
 * key as an int, and getControls returns the control list ordered by numeric id.
 */
package app.storage.model;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Node implements Serializable {

    public static final String NODE_NAME = "node.name";
    public static final String WIDGET_CONTAINER_BORDER_RADIUS = "widgetContainerBorderRadius";
    public static final String WIDGET_CONTAINER_BORDER_COLOR= "widgetContainerBorderColor";
    public static final String WIDGET_CONTAINER_BACKGROUND_COLOR = "widgetContainerBackgroundColor";
    public static final String WIDGET_CONTAINER_PADDING = "widgetContainerPadding";
    public static final String WIDGET_CONTAINER_LEFT_PADDING = "widgetContainerLeftPadding";
    public static final String WIDGET_CONTAINER_RIGHT_PADDING = "widgetContainerRightPadding";
    public static final String WIDGET_CONTAINER_TOP_PADDING = "widgetContainerTopPadding";
    public static final String WIDGET_CONTAINER_BOTTOM_PADDING = "widgetContainerBottomPadding";
    public static final String WIDGET_MARGIN_LEFT = "widgetMarginLeft";
    public static final String WIDGET_MARGIN_RIGHT = "widgetMarginRight";
    public static final String CONTEXT = "context";
    public static final String ID = "id";



    private String id;
    /**
     * Public and mutable; readFromJson overwrites any existing entry with the same key.
     */
    public Map<String, Object> properties = new HashMap<>();
    private ArrayList<Element> controls = new ArrayList<>();

    private void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    public void addControl(Element element) {
        controls.add(element);
    }
    public Object getProperty(String key) {
        return properties.get(key);
    }

    public ArrayList<Element> getControls() {
        // Sorts the stored list in place on each call and returns it, so callers can change it;
        // Collections.sort is stable, so equal-comparing controls keep insertion order.
        Collections.sort(controls, new ControlOrder());
        return controls;
    }

    public String getId() {
        return id;
    }

    public boolean hasProperty(String key) {
        return properties.containsKey(key);
    }

    private static class ControlOrder implements Comparator<Element>{
        @Override
        public int compare(Element e1, Element e2) {
            int compare = 0;
            if(e1.getId()!=null && e2.getId()!=null) {
                // Numeric rather than string order: ids "2" and "10" give 2 - 10 = -8, so 2 sorts
                // first; a non-numeric id throws NumberFormatException, and a null id compares
                // equal to anything.
                compare = Integer.parseInt(e1.getId()) - Integer.parseInt(e2.getId());
            }
            return compare;
        }
    }

    public void readFromJson(JsonReader reader) throws IOException {

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            Object value;
            switch (name) {
                default:
                    // Any key other than the two colors must hold a number that fits an int, or
                    // nextInt throws.
                    value = reader.nextInt();
                    break;
                case WIDGET_CONTAINER_BACKGROUND_COLOR:
                case WIDGET_CONTAINER_BORDER_COLOR:
                    value = reader.nextString();
                    break;

            }

            putProperty(name, value);
        }
        // Consumes the closing brace so the reader ends up just past this object.
        reader.endObject();

    }

    public void setId(String id) {
        this.id = id;
    }


}
