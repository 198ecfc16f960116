/*
 * Holds a payload's custom object name, display message and two string maps, and fills the custom
 * values map from a JSON object. readCustomValues walks the object's members, and
 * readValueAsString turns each value into one string. Arrays and objects go to appendJson, which
 * rebuilds them as compact JSON text, using appendName for keys. appendJson keeps a stack of open
 * arrays and objects and returns once the outermost one closes.
 */
package app.event;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Stack;

public class JsonPayload implements Serializable {

    public static final String CONSTANTS = "constants";
    public static final String RECEIPT = "receipt";

    String customObjectName;
    HashMap<String, String> customValues;
    /**
     * Starts as "", the only field with a default; the others stay null until set or read.
     */
    String displayMessage = "";
    HashMap<String, String> parsedValues;

    /**
     * The caller has already pushed the opening token and written its bracket. Each value is
     * followed by a comma, and a closing bracket first drops the comma after the last element.
     * Trace for [1,"a",{"k":true}]: "[1," then "\"a\"," then "{\"k\":true,"; the brace drops that
     * comma and adds its own, and "]" drops it again, giving [1,"a",{"k":true}]. An empty [] stays
     * "[]".
     */
    private void appendJson(JsonReader jsonReader, Stack<JsonToken> stack, StringBuilder sb) throws IOException {
        while (!stack.isEmpty()) {

            switch (jsonReader.peek()) {

                case BEGIN_OBJECT:

                    if (sb.charAt(sb.length() - 1) == '"') {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    stack.push(JsonToken.BEGIN_OBJECT);
                    sb.append("{");
                    jsonReader.beginObject();
                    continue;

                case END_OBJECT:

                    if (sb.charAt(sb.length() - 1) == ',') {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    sb.append("}");
                    stack.pop();
                    jsonReader.endObject();
                    // The outermost container has closed, so returning here leaves the reader just
                    // past it.
                    if (stack.isEmpty()) {
                        return;
                    }
                    break;

                case BEGIN_ARRAY:

                    if (sb.charAt(sb.length() - 1) == '"') {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    stack.push(JsonToken.BEGIN_ARRAY);
                    sb.append("[");
                    jsonReader.beginArray();


                    continue;

                case END_ARRAY:

                    if (sb.charAt(sb.length() - 1) == ',') {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    sb.append("]");
                    stack.pop();
                    jsonReader.endArray();
                    if (stack.isEmpty()) {
                        return;
                    }
                    break;
                case NAME:
                    appendName(jsonReader, sb);
                    continue;
                case STRING:

                    sb.append("\"");
                    // Backslashes are doubled before quotes are escaped, so a"b becomes a\"b and
                    // the backslash added for the quote is not doubled in turn.
                    sb.append(jsonReader.nextString().replace("\\", "\\\\").replace("\"", "\\\""));
                    // The comma is written here and the loop continues, so the shared comma at the
                    // bottom is skipped.
                    sb.append("\",");
                    continue;
                case BOOLEAN:
                    sb.append(jsonReader.nextBoolean());
                    break;
                case NUMBER:
                    // The number's literal text, integral or not.
                    sb.append(jsonReader.nextString());
                    break;
                case NULL:
                    jsonReader.nextNull();
                    sb.append("null");
                    break;
                default:
                    continue;

            }
            // Reached after a boolean, number, null or a closed nested container, but not after a
            // string, key or opening bracket.
            sb.append(",");
        }
    }

    /**
     * A string, number or boolean value comes back as its text, null as null. An array or object
     * comes back as JSON text rebuilt by appendJson.
     */
    private String readValueAsString(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek().equals(JsonToken.STRING) || jsonReader.peek().equals(JsonToken.NUMBER)) {
            return jsonReader.nextString();
        } else if (jsonReader.peek().equals(JsonToken.BOOLEAN)) {
            return String.valueOf(jsonReader.nextBoolean());
        } else if (jsonReader.peek().equals(JsonToken.NULL)) {
            jsonReader.nextNull();
            return null;
        } else {
            // For arrays and objects, a pending key, if there is one, is written quoted but
            // without a colon before the rebuilt text.
            Stack<JsonToken> objects = new Stack<>();
            StringBuilder sb = new StringBuilder();

            if (jsonReader.peek().equals(JsonToken.NAME)) {
                sb.append("\"");
                sb.append(jsonReader.nextName());
                sb.append("\"");
            }

            if (jsonReader.peek().equals(JsonToken.BEGIN_ARRAY)) {

                objects.push(JsonToken.BEGIN_ARRAY);
                sb.append("[");
                jsonReader.beginArray();
                appendJson(jsonReader, objects, sb);
                // Logs the rebuilt text under the tag "@@@".
                Log.i("@@@", sb.toString());
            }

            if (jsonReader.peek().equals(JsonToken.BEGIN_OBJECT)) {
                objects.push(JsonToken.BEGIN_OBJECT);
                sb.append("{");
                jsonReader.beginObject();
                appendJson(jsonReader, objects, sb);
                Log.i("@@@", sb.toString());
            }


            return sb.toString();
        }
    }

    private void appendName(JsonReader jsonReader, StringBuilder sb) throws IOException {
        sb.append("\"");
        sb.append(jsonReader.nextName());
        sb.append("\"");
        sb.append(":");
    }

    public String getCustomObjectName() {
        return customObjectName;
    }

    public HashMap<String, String> getCustomValues() {
        return customValues;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public HashMap<String, String> getParsedValues() {
        return parsedValues;
    }

    public void setCustomObjectName(String customObjectName) {
        this.customObjectName = customObjectName;
    }

    /**
     * Expects the reader at the start of an object. Each call replaces customValues with a new
     * map. A repeated key keeps its last value, and a JSON null is stored as a null value.
     * Example: {"a":1,"b":[true]} gives a to "1" and b to "[true]".
     */
    public void readCustomValues(JsonReader jsonReader) throws IOException {

        jsonReader.beginObject();

        customValues = new HashMap<>();
        while (jsonReader.hasNext()) {
            customValues.put(jsonReader.nextName(), readValueAsString(jsonReader));
        }

        jsonReader.endObject();
    }

    public void setCustomValues(HashMap<String, String> customValues) {
        this.customValues = customValues;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setParsedValues(HashMap<String, String> parsedValues) {
        this.parsedValues = parsedValues;
    }
}
