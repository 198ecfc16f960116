package app.guide;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import app.automaton.Automaton;
import app.automaton.AutomatonController;
import app.event.ControlData;
import app.event.ControlDataEvent;
import app.event.JsonPayload;
import app.guide.parse.HashStorage;
import app.guide.parse.StorageFactory;
import app.storage.model.Node;
import app.dialog.model.Branch;
import app.dialog.model.Transition;
import app.dialog.model.Trigger;
import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixnotec.chat.network.QueryRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the main Guide Kit script responsible for receiving and parsing the Guide configurations.
 * It is responsible for the loading of the configurations and converting them from the payload to objects inside
 * the Guide.
 * It implements most if not all the checks for keys and value of the payload, and {@link android.util.Log}
 * messages for the developers to debug during development.
 *
 */

public class GuideConfigLoader extends QueryRequest {

    private final static String LOG_TAG = "b";
    static final String NATIVE_AUTOMATON_PATH = "/tagserver/v1/getNativeAutomaton";

    private boolean loading = false;

    /**
     * Parses the constants.
     *
     * @param automationController the automation controller associated with the parsed configurations
     * @param reader               the input reader with the raw message
     * @throws IOException
     */
    private void parseConstants(AutomatonController automationController, JsonReader reader) throws IOException {

        Log.d(LOG_TAG, "Coming into GuideParserTask.parseConstants");

        String keyName = "";
        String type = "";
        Object value = null;

        // A fresh storage is built on each call. The session is replaced only after the whole
        // array has been read, so a read error leaves the earlier session in place.
        HashStorage storage = (HashStorage) StorageFactory.create(StorageFactory.StorageType.CS);

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("name")) {
                    keyName = reader.nextString();
                } else if (name.equals("type")) {
                    type = reader.nextString();
                } else if (name.equals("value")) {
                    // the value is read according to the declared type
                    value = type.equals("boolean") ? reader.nextBoolean() : type.equals("integer") ?
                            reader.nextInt() : type.equals("double") ? reader.nextDouble() :
                            reader.nextString();

                } else {
                    reader.skipValue();
                }
            }

            // keyName and value carry over between entries. An entry without "name" or "value"
            // reuses the previous entry's key or value.
            storage.put(keyName, value, automationController);
            reader.endObject();
        }
        reader.endArray();

        // Each "constants" block replaces the whole session storage; it does not merge into it.
        automationController.setSession(storage);
    }

    /**
     * Parses the action of each message supplied by the server.
     *
     * @param reader the input reader with the raw payload from the server
     * @param name   the name of the type of data
     * @return the data that has been parsed
     * @throws IOException
     */
    private JsonPayload parseAction(JsonReader reader, String name) throws IOException {
        JsonPayload jsonPayload = new JsonPayload();
        jsonPayload.setCustomObjectName(name);
        jsonPayload.readCustomValues(reader);
        return jsonPayload;
    }

    /**
     * Parses engage
     *
     * @param reader the input reader with the raw message
     * @return the data from the engage that has been parsed
     * @throws IOException
     */
    private ControlData parseEngage(JsonReader reader) throws IOException {
        ControlData controlData = null;
        HashMap<String, String> dataMap = null;
        HashMap<String, String> dataPassMap = null;

        String type = "";
        String onSuccess = "";
        String onFailure = "";
        String text = "";

        Boolean chatEnabled = false;

        reader.beginObject(); // ->EVENT
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("type")) {
                type = reader.nextString();
                if (type.equals("chat")) {
                    controlData = new ControlDataEvent();
                }
                continue;
            } else if (name.equals("data")) {
                dataMap = new HashMap<>();
                reader.beginObject(); // ->ONE MAP INSIDE DATA
                while (reader.hasNext()) {
                    dataMap.put(reader.nextName(), reader.nextString());
                }
            } else if (name.equals("datapass")) {
                dataPassMap = new HashMap<>();
                reader.beginObject(); // ->DATAPASS
                while (reader.hasNext()) {
                    dataPassMap.put(reader.nextName(), reader.nextString());
                }
            } else if (name.equals("checkAgent")) {
                // The mere presence of checkAgent enables the check, whatever it contains.
                chatEnabled = true;
                reader.beginObject();
                while (reader.hasNext()) {
                    String checkName = reader.nextName();
                    if (checkName.equals("buzy")) {
                        onSuccess = reader.nextString();
                    } else if (checkName.equals("offline")) {
                        onFailure = reader.nextString();
                    } else if (checkName.equals("isNotHop")) {
                        text = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }
            } else {
                reader.skipValue();
                // skipValue has already consumed the whole value, so there is no nested object to
                // close.
                continue;
            }
            reader.endObject();
        }

        // A ControlData exists only for type "chat". For any other type, the parsed maps and texts
        // are discarded and null is returned.
        if (controlData != null) {
            controlData.setPrimaryMap(dataMap);
            controlData.setSecondaryMap(dataPassMap);

            controlData.setEnabled(chatEnabled);
            // The busy text is stored as the value, the offline text as the hint and the isNotHop
            // text as the name.
            controlData.setValue(onSuccess);
            controlData.setHint(onFailure);
            controlData.setName(text);
        }
        reader.endObject();

        return controlData;
    }

    /**
     * Parses the guard data. Needed for switch-cases.
     *
     * @param reader the input reader with the raw message
     * @return the Transition data
     * @throws IOException
     */
    private Transition parseGuard(JsonReader reader) throws IOException {

        Log.d(LOG_TAG, "Coming into GuideParserTask.parseGuard");

        Transition condition = new Transition();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("condition")) {
                condition.setCondition(reader.nextString());
            } else if (name.equals("onTrue")) {

                Transition.Outcome outcome;

                // "onTrue" may be one action object, a plain text, or an array of objects and
                // texts. An array is stored through setOnTrues, and the single forms through
                // setOnTrue.
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    outcome = condition.new Outcome();
                    parseGuardAction(reader, outcome);
                } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {

                    ArrayList<Transition.Outcome> outcomes;

                    reader.beginArray();

                    outcomes = new ArrayList<>();
                    while (reader.hasNext()) {
                        outcome = condition.new Outcome();
                        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                            parseGuardAction(reader, outcome);
                        } else
                            outcome.setText(reader.nextString());
                        outcomes.add(outcome);
                    }
                    condition.setOnTrues(outcomes);
                    reader.endArray();
                    // This skips setOnTrue, because the array form has already been stored.
                    continue;
                } else {
                    outcome = condition.new Outcome();
                    outcome.setText(reader.nextString());
                }

                condition.setOnTrue(outcome);
            } else if (name.equals("onFalse")) {
                Transition.Assignment assignment = condition.new Assignment();
                // "onFalse" as an object keeps only its "error" entry, stored as the assignment
                // value. As a plain string it becomes the assignment name.
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String tmp = reader.nextName();
                        if (tmp.equals("error")) {
                            assignment.setValue(reader.nextString());
                        } else {
                            reader.skipValue();
                        }


                    }
                    reader.endObject();
                } else {
                    assignment.setName(reader.nextString());
                }

                condition.setOnFalse(assignment);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return condition;
    }

    /**
     * Parses the widget streams.
     *
     * @param automationController the automation controller associated with the parsed configurations
     * @param isRestore            determines whether the GuideKit is processing a restore action
     * @param isInit               returns true if the GuideKit is initializing from a non-existing state
     * @param inputStreams         a variable length of input readers
     * @throws IOException
     * @throws IllegalStateException
     */
    private void parseWidgetStreams(AutomatonController automationController,
                                    boolean isRestore, boolean isInit,
                                    InputStream... inputStreams)
            throws IOException, IllegalStateException {

        for (InputStream inputStream : inputStreams) {

            // All streams write into the same automaton. A field repeated in a later stream
            // overrides the earlier one.
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            reader.beginObject();
            Automaton automaton = automationController.getAutomaton();
            // The reloading flag starts out as isRestore for every stream. A later "lockView":
            // false clears it again.
            automaton.setIsReloading(isRestore);

            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("widgetName")) {
                    automaton.setName(reader.nextString());
                } else if (name.equals("widgetID")) {
                    automaton.setId(reader.nextString());
                } else if (name.equals("widgetType")) {
                    String type = reader.nextString();
                    automaton.setType(type);
                    automaton.setWidgetType(type);
                } else if (name.equals("displayInRestore")) {
                    automaton.setDisplayRestore(reader.nextBoolean());
                } else if (name.equals("showMessageText")) {
                    automaton.setShowMsgText(reader.nextBoolean());
                } else if (name.equals("showMessageTextInRestore")) {
                    automaton.setShowMsgTextInRestore(reader.nextBoolean());
                } else if (name.equals("lockView")) {
                    automaton.setLockView(reader.nextBoolean());
                    // With lockView false, the automaton is never treated as reloading, even in a
                    // restore.
                    if (!automaton.getLockView()) {
                        automaton.setIsReloading(false);
                    }
                } else if (name.equals("constants")) {
                    parseConstants(automationController, reader);
                } else if (name.equals("widgetAction")) {
                    automaton.setWidgetAction(reader.nextString());
                } else if (name.equals("widgetView")) {
                    automaton.setWidgetView(reader.nextString());
                } else if (name.equals("nodes") && (isInit || (isRestore && automaton.getDisplayRestore()))) {
                    parseNodes(automationController, reader);
                } else if (name.equals("initialState")) {
                    automaton.setInitialState(reader.nextString());
                } else if (name.equals("transitions") && (isInit || (isRestore && automaton.getDisplayRestore() && !automaton.getLockView()))) {
                    parseTransitions(automationController, reader);
                } else if (name.equals("historicHidden")) {
                    automaton.setHistoricHidden(reader.nextBoolean());
                } else if (name.equals("historicLockView")) {
                    automaton.setHistoricLockView(reader.nextBoolean());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Parses the nodes of the payload.
     *
     * @param automationController the automation controller associated with the parsed configurations
     * @param reader               the input reader with the raw message
     * @throws IOException
     */
    private void parseNodes(AutomatonController automationController, JsonReader reader)
            throws IOException {

        Log.d(LOG_TAG, "Coming into GuideParserTask.parseNodes");

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();

            Node node = new Node();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "id":
                    case "node.name":
                        node.setId(reader.nextString());
                        break;
                    case "context":
                        node.readFromJson(reader);
                        break;
                    case "controls":
                    case "form-controls":
                        automationController.getEngine().parseNodes(reader, node, automationController);
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            // The node is added only after its whole object is read, so the id key may appear
            // anywhere in it. "id" and "node.name" are aliases, and the last one wins.
            automationController.getEngine().put(node.getId(), node, automationController);
        }
        reader.endArray();
    }

    /**
     * Parses the id of a node.
     *
     * @param automationController the automaton controller associated with the parsed configurations.
     * @param reader               the input reader with the raw message.
     * @throws IOException
     */
    private void parseNodeIds(AutomatonController automationController, JsonReader reader)
            throws IOException {

        Log.d(LOG_TAG, "Coming into GuideParserTask.parseNodes");

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("node.name") || name.equals("id")) {
                    // parseNode receives the reader positioned right after the id value.
                    automationController.getEngine().parseNode(reader.nextString(), reader, automationController);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
        reader.endArray();
    }

    /**
     * Parses the action of a specific parse guard.
     *
     * @param reader               the input reader with the raw message.
     * @param reserved the reserved data needed for the guard action
     * @throws IOException
     */
    private void parseGuardAction(JsonReader reader, Transition.Outcome reserved)
            throws IOException {

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("engage")) {
                reserved.setEvent(parseEngage(reader));
            } else {
                // Any key other than "engage" is read as an action named by the key. Only the last
                // such action is kept.
                reserved.setAction(parseAction(reader, name));
            }
        }
        reader.endObject();
    }

    /**
     * Parses the transition object.
     *
     * @param reader           the input reader with the raw message.
     * @return the parsed transition object
     * @throws IOException
     */
    private Branch parseTransition(JsonReader reader) throws IOException {

        Branch transition = new Branch();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("guard")) {
                // A repeated "guard" key starts a new list, so only the last one counts. A single
                // guard object becomes a one-element list.
                transition.setGuard(new ArrayList<Transition>());

                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        transition.getGuard().add(parseGuard(reader));
                    }
                    reader.endArray();
                    // This prevents a second parseGuard call once the array is fully read.
                    continue;
                }
                transition.getGuard().add(parseGuard(reader));
            } else if (name.equals("engage")) {
                transition.setEvent(parseEngage(reader));
            } else {
                // Every key other than guard and engage is taken as a custom action named by that
                // key. If there are several, the last one wins.
                transition.setCustom(parseAction(reader, name));
            }
        }
        reader.endObject();

        return transition;
    }

    /**
     * Parses a transition.
     *
     * @param automationController the automaton controller associated with the parsed configurations
     * @param reader               the input reader with the raw message
     * @throws IOException
     */
    private void parseTransitions(AutomatonController automationController, JsonReader reader)
            throws IOException {

        Log.d(LOG_TAG, "Coming into GuideParserTask.parseTransitions");

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();

            Trigger trigger = new Trigger();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("name")) {
                    trigger.setName(reader.nextString());
                } else if (name.equals("from")) {
                    trigger.setFrom(reader.nextString());
                } else if (name.equals("trigger")) {
                    // The trigger is handed over as soon as this key is read, before any fields
                    // that follow it in the same object. An entry with no "trigger" key is parsed
                    // and then dropped.
                    automationController.getRenderer().createRenderer().put(reader.nextString(), trigger, automationController);
                } else if (name.equals("to")) {
                    // "to" may be one object, a string naming the target, or an array mixing both.
                    // An array goes to setTos, and the single forms go to setTo.
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        trigger.setTo(parseTransition(reader));
                    } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {

                        ArrayList<Branch> tos;
                        reader.beginArray();
                        tos = new ArrayList<>();
                        while (reader.hasNext()) {
                            Branch to;
                            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                to = parseTransition(reader);
                            } else {
                                to = new Branch();
                                to.setTo(reader.nextString());
                            }
                            tos.add(to);
                        }
                        trigger.setTos(tos);
                        reader.endArray();
                        // The array has been consumed here, so this skips the single-target
                        // assignment.
                        continue;
                    } else {
                        Branch to = new Branch();
                        to.setTo(reader.nextString());
                        trigger.setTo(to);
                    }
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();
        }
        reader.endArray();
    }

    @Override
    protected void appendParams(Uri.Builder builder) {

    }

    /**
     * Loads the Guide configurations from the tag server
     *
     * @param automationController the automaton controller associated with the parsed configurations
     * @param automatonID   the id of the automaton to load
     * @param listener      listens to responses from loading the next state configurations
     * @param errorListener listens to on error responses
     */
    public void loadGuideConfigs(final AutomatonController automationController, String automatonID,
                                 final ResponseListener<BaseResponse> listener, final ErrorListener errorListener) {

        Log.d(LOG_TAG, "Coming into getGuideConfigs");

        final String tagURL = getClient().getTagUrl().toString();

        // While a background parse is running, the call returns without notifying either listener.
        if (this.loading)
            return;

        if (tagURL != null) {

            Log.d(LOG_TAG, "tagURL = " + tagURL);
            // The automaton endpoint path is appended to the client's tag URL, with the automaton
            // id as the only query parameter.
            Uri.Builder uriBuilder = Uri.parse(tagURL + NATIVE_AUTOMATON_PATH).buildUpon();
            uriBuilder.appendQueryParameter("automatonID", automatonID);
            Log.d(LOG_TAG, "url: " + uriBuilder.toString());

            StringRequest request = new StringRequest(
                    Request.Method.GET,
                    uriBuilder.toString(),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d(LOG_TAG, "Coming into onResponse");
                            // On a null or empty body, neither listener is called.
                            if (response != null && !response.isEmpty()) {
                                // Parsing runs off the main thread in an AsyncTask, and its
                                // listeners are called from onPostExecute.
                                new GuideParseTask(listener, errorListener, automationController).execute(
                                        new ByteArrayInputStream(
                                                response.getBytes(Charset
                                                        .defaultCharset())
                                        )
                                );
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.d(LOG_TAG, "Coming into errorListener");
                            BaseResponse baseResponse = new BaseResponse();
                            // Every network failure is reported as status 500, whatever the
                            // underlying cause.
                            baseResponse.withStatusCode(500);
                            if (errorListener != null) {
                                errorListener.onErrorResponse(baseResponse);
                            }
                        }
                    }
            );

            getClient().getRequestQueue().add(request);
        }
    }

    /**
     * Parses the Guide configurations.
     *
     * @param automationController the automation controller associated with the parsed configurations
     * @param response      the response from the server containing the Guide configurations
     * @param rl      listens to responses from loading the next state configurations
     * @param el listens to on error responses
     * @param isRestore     determines whether the GuideKit is processing a restore action
     * @param isInit        returns true if the GuideKit is initializing from a non-existing state
     */
    public void parseGuideConfigs(AutomatonController automationController, String response,
                                  final ResponseListener<BaseResponse> rl,
                                  final ErrorListener el,
                                  Boolean isRestore, Boolean isInit) {

        // This runs synchronously on the caller's thread. isRestore and isInit are unboxed here,
        // so both must be non-null, and response must be non-null.
        try {
            this.parseWidgetStreams(automationController, isRestore, isInit,
                    new ByteArrayInputStream(
                            response.getBytes(Charset
                                    .defaultCharset())
                    )
            );

            if (rl != null) {
                // Success is signalled with a null response, unlike the background path, which
                // sends a 200 BaseResponse.
                rl.onResponse(null);
            }
        } catch (IOException e) {
            Log.e("Nuance Guide", e.getMessage());
            // Both read errors and malformed-structure errors are reported with a null response.
            if (el != null)
                el.onErrorResponse(null);
        } catch (IllegalStateException e) {
            Log.e("Nuance Guide", e.getMessage());
            if (el != null)
                el.onErrorResponse(null);
        }
    }

    class GuideParseTask extends AsyncTask<InputStream, Void, Boolean> {

        /**
         * The task holds the listeners and the controller while it runs: callers pass anonymous
         * listeners that nothing else references.
         */
        ResponseListener<BaseResponse> responseListener;
        ErrorListener errorListener;
        AutomatonController guide;

        GuideParseTask(ResponseListener<BaseResponse> listener,
                       ErrorListener errorListener, AutomatonController automationController) {

            this.responseListener = listener;
            this.errorListener = errorListener;
            this.guide = automationController;
        }

        @Override
        protected Boolean doInBackground(InputStream... inputStreams) {
            Log.d(LOG_TAG, "Coming into GuideParserTask.doInBackground");
            // The flag is raised only once the background work starts. It is cleared after the
            // parse whether or not parsing threw one of the caught exceptions.
            loading = true;

            // Parse errors are logged and returned as false, so onPostExecute reports them with
            // status 500.
            boolean parsed = true;
            try {
                // This is always a first load (isRestore false, isInit true), so nodes and
                // transitions are always parsed.
                parseWidgetStreams(this.guide, false, true, inputStreams);
            } catch (IOException e) {
                Log.e("Nuance Guide", e.getMessage());
                parsed = false;
            } catch (IllegalStateException e) {
                Log.e("Nuance Guide", e.getMessage());
                parsed = false;
            }
            loading = false;
            return parsed;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d(LOG_TAG, "Coming into GuideParserTask.onPostExecute");
            // onPostExecute runs on the main thread, so listeners are called there.
            super.onPostExecute(result);

            BaseResponse baseResponse = new BaseResponse();
            if (result) {

                ResponseListener<BaseResponse> rl = this.responseListener;

                if (rl != null) {
                    Log.d(LOG_TAG, "Coming into GuideParserTask.onPostExecute.OnSuccessListener");
                    // A success response is sent only to a caller that passed a listener.
                    baseResponse.withStatusCode(200);
                    rl.onResponse(baseResponse);

                }
            } else {
                baseResponse.withStatusCode(500);

                ErrorListener el = this.errorListener;
                if (el != null) {
                    el.onErrorResponse(baseResponse);
                }
            }
        }
    }
}
