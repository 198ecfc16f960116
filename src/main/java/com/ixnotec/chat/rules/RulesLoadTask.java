/*
 * Parses a rules JSON document on a background thread into a list of Rule objects and a Variables
 * set of constants, then reports success or failure to weakly held listeners on the main thread.
 * doInBackground walks the top-level "business" object, hands "constants" to readConstants and
 * each "business-rule" entry to readRule, which builds conditions and recommendation details
 * through readWhen, readEvent, readList, readDatum and readRuleValue. Results accumulate in the
 * rules and constants fields, which callers read through getRules and getConstants once the
 * listener has been told the load succeeded. Unknown keys at every level are skipped.
 */
package com.ixnotec.chat.rules;

import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.logging.ChatLogger;

import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.rule.model.Condition;
import com.ixnotec.chat.rule.model.Details;
import com.ixnotec.chat.rule.model.EventOperand;
import com.ixnotec.chat.rule.model.EventType;
import com.ixnotec.chat.rule.model.Expression;
import com.ixnotec.chat.rule.model.Expression.Clause;
import com.ixnotec.chat.rule.model.Expression.Clause.OperandList;
import com.ixnotec.chat.rule.model.Operand;
import com.ixnotec.chat.rule.model.Rule;
import com.ixnotec.chat.rule.model.StringOperand;
import com.ixnotec.chat.rule.model.Variables;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RulesLoadTask extends AsyncTask<InputStream, Void, Boolean> {

    /**
     * Held weakly so the task does not keep its listeners alive; if one has been collected by the
     * time onPostExecute runs, that outcome is dropped without notice.
     */
    WeakReference<ErrorListener> errorListener;
    WeakReference<ResponseListener<BaseResponse>> responseListener;

    /**
     * Written from the background thread by readRule and readConstant, so read them only after
     * onPostExecute has run.
     */
    List<Rule> rules = new ArrayList<>();
    Variables constants = new Variables();

    public RulesLoadTask(ResponseListener<BaseResponse> responseListener,
            ErrorListener errorListener) {
        this.errorListener = new WeakReference<ErrorListener>(errorListener);
        this.responseListener = new WeakReference<>(
                responseListener);
    }

    @Override
    protected Boolean doInBackground(InputStream... params) {
        // Only the first stream is parsed, and it is decoded as UTF-8.
        InputStream is = params[0];
        JsonReader reader = null;
        try {
            reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("business")) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        name = reader.nextName();
                        if (name.equals("constants")) {
                            readConstants(reader);
                        } else if (name.equals("rules")) {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                String nextName = reader.nextName();
                                if (nextName.equals("business-rule")) {
                                    // A rule may appear as one object or as an array of rule
                                    // objects; both forms go through readRule once per object.
                                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                                        reader.beginArray();
                                        while (reader.hasNext()) {
                                            readRule(reader);
                                        }
                                        reader.endArray();
                                    } else {
                                        readRule(reader);
                                    }

                                } else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            ChatLogger.logError(e.getMessage());
            return false;
        } catch (IllegalStateException ex) {
            ChatLogger.logError(ex.getMessage());
            return false;
        } catch (NumberFormatException ex) {
            ChatLogger.logError(ex.getMessage());
            return false;
        } finally {
            // Closing the reader also closes the stream beneath it; a close failure is only logged
            // and does not change the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ChatLogger.logError(e.getMessage());
                }
            }
        }
        return Boolean.TRUE;
    }

    public Variables getConstants() {
        return constants;
    }

    /**
     * Each key replaces the operand built so far, so the last key decides the result: "event-type"
     * gives an EventOperand from EventType.fromValue, any other key a StringOperand with its
     * string. For example {"event-type":"a","label":"b"} yields a StringOperand "b"; an empty
     * object returns null.
     */
    public Operand readEvent(JsonReader reader) throws IOException {
        Operand operand = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals("event-type")) {
                operand = new EventOperand();
                ((EventOperand) operand).setEvent(EventType.fromValue(reader.nextString()));
            } else {
                operand = new StringOperand();
                ((StringOperand) operand).setText(reader.nextString());
            }
        }
        reader.endObject();
        return operand;
    }

    public List<Rule> getRules() {
        return rules;
    }

    /**
     * Runs on the main thread after doInBackground: true becomes a status 200 BaseResponse for the
     * response listener, false a status 500 one for the error listener.
     */
    @Override
    protected void onPostExecute(Boolean hasRules) {
        if (hasRules) {
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.withStatusCode(HttpURLConnection.HTTP_OK);
            if (responseListener.get() != null) {
                responseListener.get().onResponse(baseResponse);
            }
        } else {
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.withStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
            ErrorListener errorListener = this.errorListener.get();
            if (errorListener != null) errorListener.onErrorResponse(baseResponse);
        }
    }

    /**
     * The type key is matched by substring, so one containing "boolean" reads content with
     * nextBoolean, one containing "number" uses nextInt (a non-integer throws
     * NumberFormatException), and any other uses nextString. Arrays recurse per element, so nested
     * arrays flatten the same way.
     */
    private void readConstant(String type, JsonReader reader) throws IOException {

        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                readConstant(type, reader);
            }
            reader.endArray();
        } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();

            // If "name" or "content" is missing, the empty-string default is stored in its place.
            String name = "";
            Object content = "";
            while (reader.hasNext()) {
                String nxtName = reader.nextName();
                if (nxtName.equals("name")) {
                    name = reader.nextString();
                } else if (nxtName.equals("content")) {
                    if (type.contains("boolean")) {
                        content = reader.nextBoolean();
                    } else if (type.contains("number")) {
                        content = reader.nextInt();
                    } else {
                        content = reader.nextString();
                    }

                } else {
                    reader.skipValue();
                }
            }
            constants.store(name, content);
            reader.endObject();

        }
    }

    /**
     * Each key of the constants object names a type, and its value, one constant or an array of
     * them, is read by readConstant with that type.
     */
    private void readConstants(JsonReader reader) throws IOException {

        String type;

        reader.beginObject();
        while (reader.hasNext()) {

            type = reader.nextName();
            readConstant(type, reader);
        }
        reader.endObject();
    }

    /**
     * An object becomes a list of Condition, one per key, each with child lists or a leaf value;
     * an array becomes a list of strings and nested lists. A string or other scalar returns null
     * without being consumed, so the caller must read it. For example {"all":{"x":"1","y":true}}
     * yields Condition "all" with children "x" valued "1" and "y" valued "true".
     */
    public List<Object> readList(final JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            List<Object> final_conditions = new ArrayList<>();
            while (reader.hasNext()) {
                Condition condition = new Condition();
                condition.setType(reader.nextName());
                List<Object> list = readList(reader);
                if (list == null) {
                    // Booleans are read with nextBoolean and kept as text, since nextString does
                    // not accept a boolean token.
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        condition.setValue(String.valueOf(reader.nextBoolean()));
                    } else
                        condition.setValue(reader.nextString());
                } else {
                    condition.setChildren(list);
                }
                final_conditions.add(condition);
            }
            reader.endObject();
            return final_conditions;
        }
        else if (reader.peek() == JsonToken.STRING) {
            return null;
        }
        else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            List<Object> values = new ArrayList<>();
            while (reader.hasNext()) {
                List<Object> result = readList(reader);
                if (result == null) {
                    values.add(reader.nextString());
                } else {
                    values.add(result);
                }
            }
            reader.endArray();
            return values;
        } else {
            return null;
        }
    }

    /**
     * The caller has already opened the "data" object; only its first key is read here. Under
     * "datum", each entry, one object or an array of them, holds a name and a value in either
     * order and becomes one map entry; any other key is skipped and an empty map returned. For
     * example {"name":"color","visitor-profile-field":"fav"} maps "color" to
     * "visitor-profile-field:fav".
     */
    private HashMap<String, String> readDatum(JsonReader reader) throws IOException {
        HashMap<String, String> attributes = new HashMap<>();
        String type = reader.nextName();
        if (type.equals("datum")) {

            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    reader.beginObject();
                    // An unexpected token type drops just this entry: its remaining values are
                    // skipped so endObject can close it and the next entry is read.
                    try {
                        String firstKey = reader.nextName();
                        if (firstKey.equals("name")) {
                            // With "name" first, its string is the map key and the next key's
                            // value, through readRuleValue, is the map value.
                            attributes.put(reader.nextString(), readRuleValue(reader, reader.nextName()));
                        } else {
                            // Otherwise the first key holds the value and the second the name;
                            // readRuleValue returns a "name" string unchanged.
                            String value = readRuleValue(reader, firstKey);
                            String name = readRuleValue(reader, reader.nextName());
                            attributes.put(name, value);
                        }
                    } catch (IllegalStateException ise) {
                        //Do nothing
                        while (reader.hasNext()) {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                }
                reader.endArray();
            } else {
                reader.beginObject();
                try {
                    String firstKey = reader.nextName();
                    if (firstKey.contains("name")) {
                        attributes.put(reader.nextString(), readRuleValue(reader, reader.nextName()));
                    } else {
                        String value = readRuleValue(reader, firstKey);
                        String name = readRuleValue(reader, reader.nextName());
                        attributes.put(name, value);
                    }
                } catch (IllegalStateException ise) {
                    //Do nothing
                    while (reader.hasNext()) {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
        } else {
            reader.skipValue();
        }
        return attributes;
    }

    /**
     * "name" returns the raw string and "visitor-profile-field" gets its key and a colon as
     * prefix. For other keys an object value is read through its first key and prefixed
     * "Constant:", so {"constant":{"name":"MAX"}} gives "Constant:MAX"; a plain string is returned
     * as is, or the key itself when the string is empty.
     */
    private String readRuleValue(JsonReader reader, String name) throws IOException {
        if (name.equals("name")) {
            return reader.nextString();
        } else if (name.equals("visitor-profile-field")) {
            return name + ":" + reader.nextString();
        } else {
            final StringBuilder builder = new StringBuilder();
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                builder.append("Constant").append(":").append(readRuleValue(reader, reader.nextName()));
                reader.endObject();
            } else {
                builder.append(reader.nextString());
                if (builder.toString().isEmpty())
                    builder.append(name);
            }
            return builder.toString();
        }
    }

    /**
     * Under "or", each key's value, one event or an array of events, goes into a single
     * OperandList, so the key names are dropped; "event" sets one operand, and both may appear in
     * a clause.
     */
    public Clause readWhen(JsonReader reader) throws IOException {
        reader.beginObject();
        Clause clause = new Clause();
        while (reader.hasNext()) {

            String name = reader.nextName();
            if (name.equals("or")) {
                reader.beginObject();
                OperandList list = new OperandList();
                while (reader.hasNext()) {
                    reader.nextName();
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            list.getItems().add(readEvent(reader));
                        }
                        reader.endArray();
                    } else {
                        list.getItems().add(readEvent(reader));
                    }
                }
                clause.setOperands(list);
                reader.endObject();
            } else if (name.equals("event")) {
                clause.setOperand(readEvent(reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return clause;
    }

    /**
     * The rule joins rules only after its closing brace, so one that throws part way is never
     * added. "id", "priority" and "q-threshold" are read with nextString, which accepts number or
     * string tokens, then parsed.
     */
    public void readRule(JsonReader reader) throws IOException {
        reader.beginObject();
        Rule rule = new Rule();
        while (reader.hasNext()) {
            String id = reader.nextName();
            if (id.equals("id")) {
                rule.setIndex(Integer.parseInt(reader.nextString()));
            } else if (id.equals("active")) {
                rule.setEnabled(reader.nextBoolean());
            } else if (id.equals("priority")) {
                rule.setPriority(Integer.parseInt(reader.nextString()));
            } else if (id.equals("q-threshold")) {
                rule.setWeight(Double.parseDouble(reader.nextString()));
            } else if (id.equals("condition")) {
                reader.beginObject();
                Expression expression = new Expression();
                while (reader.hasNext()) {
                    id = reader.nextName();
                    if (id.equals("when")) {
                        expression.setClause(readWhen(reader));
                    } else if (id.equals("always")) {
                        reader.skipValue();
                    } else {
                        // Any key other than "when" or "always" is taken as a condition type, with
                        // its value parsed by readList, or read here when it is a plain value.
                        Condition condition = new Condition();
                        condition.setType(id);
                        List<Object> list = readList(reader);
                        if (list != null) condition.setChildren(list);
                        else condition.setValue(reader.peek() == JsonToken.BOOLEAN ? String.valueOf(reader.nextBoolean()) : reader.nextString());
                        expression.setCondition(condition);
                    }
                }
                rule.setCondition(expression);
                reader.endObject();
            } else if (id.equals("actions")) {
                // Only "provide-recommendation" is kept; its action name becomes the Details label
                // and its "data" object goes through readDatum into the attribute map.
                reader.beginObject();
                while (reader.hasNext()) {
                    id = reader.nextName();
                    if (id.equals("provide-recommendation")) {
                        reader.beginObject();
                        Details details = new Details();
                        while (reader.hasNext()) {
                            id = reader.nextName();
                            if (id.equals("recommendedActionName")) {
                                details.setLabel(reader.nextString());
                            } else if (id.equals("data")) {
                                reader.beginObject();
                                details.setAttributes(readDatum(reader));
                                reader.endObject();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        rule.setDetails(details);
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        rules.add(rule);
    }

}
