/*
 * Fetches the visitor profile over HTTP and parses its JSON into the profile object shared through
 * BusinessRuleEngine. fetchProfile either answers from memory, joins a parse already in flight, or
 * builds the request URL, with appendParams adding lookup keys when no profile id is known. A
 * non-empty body goes to ProfileParseTask, whose doInBackground fills the shared profile field by
 * field. Its onPostExecute then answers the first caller and every caller queued on it.
 * profileFetched and runningParse together decide whether a call reaches the network.
 */
package app.chat.request;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.JsonReader;

import app.net.core.Callbacks;
import app.chat.request.model.ApplicationAttributes;
import app.chat.request.model.Agent;
import app.chat.request.model.Conversion;
import app.chat.request.model.ConversionsContainer;
import app.chat.request.model.EngagementsContainer;
import app.chat.request.model.Engagement;
import app.chat.request.model.EngagementAttributes;
import app.chat.request.model.GenInfo;
import app.chat.request.model.OrderAttributes;
import app.chat.request.model.Product;
import app.chat.request.model.ProductAttributes;
import app.chat.request.model.Profile;
import app.chat.request.model.RoutingInfo;
import app.chat.request.model.Visit;
import app.chat.request.model.VisitContainer;
import app.chat.request.model.VisitorAttribute;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.json.JsonHelper;

import com.android.volley.toolbox.StringRequest;
import com.ixnotec.chat.network.QueryRequest;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.PayloadResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the visitor profile into the shared profile held by BusinessRuleEngine. Parsing runs on a
 * background task. Once a response has been handed to the parser, later calls on this instance
 * wait for that parse and then get the in-memory profile without another request. After a failed
 * parse the next call requests the profile again.
 */
public class ProfileLoader extends QueryRequest {
    /**
     * Set as soon as a non-empty body is handed to the parse task, before parsing finishes.
     * It is reset when that parse reports an error.
     */
    private boolean profileFetched = false;

    /** The parse task still running, or null when none is. */
    private ProfileParseTask runningParse = null;

    /**
     * Puts the engine's shared profile reference into a response with status 200 and hands it to
     * the listener on the calling thread.
     */
    private void respondWithProfile(final ResponseListener<PayloadResponse> listener) {
        PayloadResponse response = new PayloadResponse();
        response.setPayload(BusinessRuleEngine.getInstance().getProfile());
        response.withStatusCode(200);
        listener.onResponse(response);
    }

    @Override
    protected void appendParams(Uri.Builder builder) {
        StringBuilder ids = new StringBuilder();
        BusinessRuleEngine bre = BusinessRuleEngine.getInstance();
        // siteId is sent on every request, with or without a profile id.
        builder.appendQueryParameter("siteId", getInstance().getSiteId());
        // Keys are sent only when no profile id is known, because a known id already sits in the
        // path fetchProfile builds. Each entry ends with a comma. For example, customer id T plus
        // one unique id k=v gives keys=T,k:v, and with neither of them the keys parameter is left
        // out.
        if (bre.getProfileId() == null) {
            if (getInstance().getTcCustomerId() != null) {
                ids.append(getInstance().getTcCustomerId()).append(",");
            }
            for (Map.Entry<String, String> entry : bre.getUniqueIds().entrySet()) {
                ids.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
            }
            if (!ids.toString().isEmpty()) {
                builder.appendQueryParameter("keys", ids.toString());
            }
        }
    }

    @Override
    protected void tagRequest(StringRequest request) {
        // Volley's RequestQueue.cancelAll can cancel every request carrying this tag at once.
        request.setTag("PROFILE TAG");
    }

    public void fetchProfile(final ResponseListener<PayloadResponse> listener, final ErrorListener errorListener) {
        // With no unique ids and no customer id there is nothing to look the profile up by. The
        // listener gets null, no request or parse starts, and the error listener is not called.
        if (BusinessRuleEngine.getInstance().getUniqueIds().isEmpty() && getInstance().getTcCustomerId() == null) {
            listener.onResponse(null);
            return;
        }
        // While a parse is still running, the listeners are answered when it finishes.
        if (runningParse != null) {
            // These listeners are answered in onPostExecute along with the first caller's, with
            // the same outcome.
            runningParse.waitingListeners.add(listener);
            runningParse.waitingErrorListeners.add(errorListener);
            return;
        }
        // This is reached only when no parse is running. Because a failed parse resets the flag,
        // the shared profile here already holds a successful parse.
        if (profileFetched) {
            respondWithProfile(listener);
            return;
        }
        StringBuilder uri = new StringBuilder(getInstance().getBaseUrl());
        String id = BusinessRuleEngine.getInstance().getProfileId();
        // With a known profile id the path is /profiles/{siteId}/{id}, so site S and id P give
        // baseUrl/profiles/S/P. Otherwise it is plain /profiles, and appendParams supplies the
        // keys to search by.
        uri.append(id != null ? "/profiles/" + getInstance().getSiteId() + "/" + id : "/profiles");
        requestUrl(uri.toString(), new Callbacks.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty or null body is answered with null and leaves profileFetched false, so
                // the next call sends the request again.
                if (response == null || response.isEmpty()) {
                    listener.onResponse(null);
                    return;
                }
                // The string is turned back into bytes with the platform default charset.
                // doInBackground reads them as UTF-8, which is Android's default charset.
                ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes(Charset.defaultCharset()));
                ProfileParseTask profileParseTask = new ProfileParseTask(listener, errorListener);
                // runningParse is set before execute, so a fetchProfile call arriving during the
                // parse joins this task's waiting lists instead of sending a second request.
                runningParse = profileParseTask;
                profileParseTask.execute(is);
                // This is set while parsing has only just begun. onPostExecute turns it back to
                // false if the parse fails.
                profileFetched = true;
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(BaseResponse response) {
                // A 404 means the server holds no profile for these ids, and it is answered like
                // an empty body, with null. Every other status goes to the error listener
                // unchanged.
                if (response.getStatusCode() == 404) {
                    listener.onResponse(null); //not found is ok at this point
                } else {
                   errorListener.onErrorResponse(response);
                }
            }
        });
    }

    /**
     * Parses the profile JSON off the main thread and reports true or false to onPostExecute.
     * The listeners are held until then, so the caller's anonymous listeners are always answered.
     */
    class ProfileParseTask extends AsyncTask<InputStream, Void, Boolean> {

        /**
         * These are the listeners of the call that received the body. The two lists below hold
         * those of later calls made while this task runs: fetchProfile fills them and
         * onPostExecute reads them.
         */
        ResponseListener<PayloadResponse> successListener;
        ErrorListener errorListener;
        final List<ResponseListener<PayloadResponse>> waitingListeners = new ArrayList<>();
        final List<ErrorListener> waitingErrorListeners = new ArrayList<>();

        ProfileParseTask(final ResponseListener<PayloadResponse> successListener,
                         final ErrorListener errorListener) {
            this.successListener = successListener;
            this.errorListener = errorListener;
        }

        @Override
        protected Boolean doInBackground(InputStream... params) {
            // An IllegalStateException moves on to the next stream; an IOException stops parsing
            for (InputStream is : params) {
                JsonReader reader = null;
                // The parse writes into the existing shared profile rather than a fresh object.
                // List entries such as visits, conversions and engagements are appended to what is
                // already there, and values read before an error stay in the profile.
                Profile profile = BusinessRuleEngine.getInstance().getProfile();
                try {
                    // The bytes are decoded as UTF-8 whatever charset the device default is.
                    reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        // _id is stored on the engine, so later fetches build the
                        // /profiles/{siteId}/{id} path. Unknown top-level names are skipped whole
                        // with skipValue, nested content included.
                        if (name.equals("_id")) {
                            BusinessRuleEngine.getInstance().setProfileId(reader.nextString());
                        } else if (name.equals("siteID")) {
                            profile.setSiteId(reader.nextString());
                        } else if (name.equals("keyObject")) {
                            JsonHelper.readStringList(reader, profile.getKeyObject());
                        } else if (name.equals("genInfo")) {
                            parseGenInfo(reader, profile);
                        } else if (name.equals("visitsContainer")) {
                            parseVisits(reader, profile);
                        } else if (name.equals("conversionsContainer")) {
                            parseConversions(reader, profile);
                        } else if (name.equals("engagementsContainer")) {
                            parseEngagements(reader, profile);
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    // Success is reported once the first stream is read through to its closing
                    // brace. fetchProfile passes execute a single stream.
                    return true;

                } catch (IOException e) {
                    android.util.Log.e("Acme ProfileAPI", e.getMessage());
                    return false;
                } catch (IllegalStateException ex) {
                    // JsonReader throws IllegalStateException when the next token is not the kind
                    // asked for, such as an array where beginObject is called. The loop then moves
                    // to the next stream, and with a single stream it ends at return false.
                    android.util.Log.e("Acme ProfileAPI", ex.getMessage());

                } finally {
                    // Closing the reader also closes the InputStreamReader and byte stream beneath
                    // it. This runs whether the try block returned or threw.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            android.util.Log.e("Acme ProfileAPI", e.getMessage());
                        }
                    }
                }
            }
            // Reached only after every stream ended in IllegalStateException, which with one
            // stream means the single parse failed.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Cleared first so fetchProfile calls made from now on no longer join this task and go
            // by profileFetched instead.
            runningParse = null;
            if (result) {
                // The first caller and every waiting caller receive the same shared profile object
                // with status 200.
                if (successListener != null) {
                    respondWithProfile(successListener);
                }
                for (ResponseListener<PayloadResponse> waiting : waitingListeners) {
                    respondWithProfile(waiting);
                }
            } else {
                // Resetting the flag lets the next fetchProfile call request the profile again.
                // One 500 response object is passed to the first error listener and to every
                // waiting one.
                profileFetched = false;
                BaseResponse response = new BaseResponse();
                response.withStatusCode(500);
                ErrorListener cb = errorListener;
                if (cb != null) {
                    cb.onErrorResponse(response);
                }
                // Waiting entries are checked for null because fetchProfile stores whichever error
                // listener it was given, null included.
                for (ErrorListener waiting : waitingErrorListeners) {
                    if (waiting != null) {
                        waiting.onErrorResponse(response);
                    }
                }
            }
        }

        /**
         * Fills the profile's existing GenInfo in place. Fields missing from the JSON keep their
         * previous values, and unknown names are skipped.
         */
        private void parseGenInfo(final JsonReader reader, Profile profile) throws IOException {
            reader.beginObject();
            GenInfo genInfo = profile.getGenInfo();
            while(reader.hasNext()){
                String name = reader.nextName();
                if(name.equals("firstVisitDate")){
                    genInfo.setFirstVisitDate(reader.nextLong());
                } else if(name.equals("lastVisitDate")){
                    genInfo.setLastVisitDate(reader.nextLong());
                } else if(name.equals("penultimateVisitDate")){
                    genInfo.setPenultimateVisitDate(reader.nextLong());
                } else if(name.equals("loyalty")){
                    genInfo.setLoyalty(reader.nextInt());
                } else if(name.equals("frequency")){
                    genInfo.setFrequency(reader.nextInt());
                } else if(name.equals("recency")){
                    genInfo.setRecency(reader.nextInt());
                } else if(name.equals("conversionCount")){
                    genInfo.setConversionCount(reader.nextInt());
                } else if(name.equals("totalConversionValue")){
                    genInfo.setTotalConversionValue(reader.nextDouble());
                } else if(name.equals("totalVisitingTime")){
                    genInfo.setTotalVisitingTime(reader.nextDouble());
                } else if(name.equals("visitorAttributes")){
                    JsonHelper.readStringSets(reader, genInfo.getVisitorAttributes().getAttributes());
                } else if(name.equals("customVariables")){
                    // Each object in customVariables becomes a new VisitorAttribute appended to
                    // the existing list, and is added before its closing brace is consumed.
                    reader.beginArray();
                    List<VisitorAttribute> attributes = genInfo.getCustomVariables();
                    while(reader.hasNext()){
                        VisitorAttribute attribute = new VisitorAttribute();
                        reader.beginObject();
                        while(reader.hasNext()){
                            String n = reader.nextName();
                            if(n.equals("name")){
                                attribute.setName(reader.nextString());
                            } else if(n.equals("value")){
                                // Joins the array entries, each followed by a comma
                                reader.beginArray();
                                // For example, ["a","b"] gives "a,b," and an empty array gives an
                                // empty string.
                                String v = "";
                                while(reader.hasNext()){
                                    v = v + reader.nextString();
                                    v = v + ",";
                                }
                                attribute.setValue(v);
                                reader.endArray();
                            } else if(n.equals("lastUpdatedDate")){
                                attribute.setTime(reader.nextLong());
                            } else {
                                reader.skipValue();
                            }
                        }
                        attributes.add(attribute);
                        reader.endObject();
                    }
                    reader.endArray();
                }
                else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * Only the visits key inside visitsContainer is read, and the container's other keys are
         * skipped. Each visit object becomes a new Visit appended to the container's list.
         * applicationAttributes gives the visit a new attribute object filled by
         * JsonHelper.readStringSets.
         */
        private void parseVisits(final JsonReader reader, final Profile profile) throws IOException {
            VisitContainer vc = profile.getVisitContainer();
            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.nextName().equals("visits")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginObject();
                        Visit v = new Visit();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("startDate")) {
                                v.setStartDate(reader.nextLong());
                            } else if (name.equals("endDate")) {
                                v.setEndDate(reader.nextLong());
                            } else if (name.equals("deviceType")) {
                                v.setDeviceType(reader.nextString());
                            } else if (name.equals("OS")) {
                                v.setOs(reader.nextString());
                            } else if (name.equals("browserType")) {
                                v.setBrowserType(reader.nextString());
                            } else if (name.equals("lastUpdatedDate")) {
                                v.setLastUpdatedDate(reader.nextLong());
                            } else if (name.equals("applicationAttributes")) {
                                ApplicationAttributes attr = new ApplicationAttributes();
                                JsonHelper.readStringSets(reader, attr.getAttributes());
                                v.setApplicationAttributes(attr);
                            } else {
                                reader.skipValue();
                            }
                        }
                        vc.getVisits().add(v);
                        reader.endObject();
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * Conversions are stored in the profile's ConversionsContainer.
         */
        public void parseConversions(final JsonReader reader, final Profile profile) throws IOException {
            reader.beginObject();
            ConversionsContainer vac = profile.getConversionsContainer();
            while (reader.hasNext()) {
                if (reader.nextName().equals("conversions")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each conversion is a new Conversion, added to the container only after
                        // its closing brace is consumed. Its orderAttributes and product
                        // attributes are read as string maps rather than string sets.
                        Conversion c = new Conversion();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("totalConversionValue")) {
                                c.setTotalConversionValue(reader.nextDouble());
                            } else if (name.equals("orderType")) {
                                c.setOrderType(reader.nextString());
                            } else if (name.equals("orderID")) {
                                c.setOrderId(reader.nextString());
                            } else if (name.equals("conversionDate")) {
                                c.setConversionDate(reader.nextLong());
                            } else if (name.equals("conversionUnit")) {
                                c.setConversionUnit(reader.nextDouble());
                            } else if (name.equals("orderAttributes")) {
                                OrderAttributes attr = new OrderAttributes();
                                JsonHelper.readStringMap(reader, attr.getAttributes());
                                c.setOrderAttributes(attr);
                            } else if (name.equals("products")) {
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    // Each product object becomes a new Product appended to this
                                    // conversion's own product list.
                                    Product p = new Product();
                                    reader.beginObject();
                                    while (reader.hasNext()) {
                                        String n = reader.nextName();
                                        if (n.equals("productName")) {
                                            p.setName(reader.nextString());
                                        } else if (n.equals("productType")) {
                                            p.setProductType(reader.nextString());
                                        } else if (n.equals("count")) {
                                            p.setCount(reader.nextInt());
                                        } else if (n.equals("value")) {
                                            // The JSON field value is stored as the product's
                                            // price.
                                            p.setPrice(reader.nextDouble());
                                        } else if (n.equals("productAttributes")) {
                                            ProductAttributes attr = new ProductAttributes();
                                            JsonHelper.readStringMap(reader, attr.getAttributes());
                                            p.setProductAttributes(attr);
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    c.getProducts().add(p);
                                    reader.endObject();
                                }
                                reader.endArray();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        vac.getConversions().add(c);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * Has the same shape as parseConversions. Each entry in engagements becomes a new
         * Engagement appended to the container, and its agents array adds Agent objects to that
         * engagement. routingAttributes is read as a string map and engagementAttributes as string
         * sets.
         */
        public void parseEngagements(final JsonReader reader, final Profile profile) throws IOException {
            reader.beginObject();
            EngagementsContainer cc = profile.getEngagementsContainer();
            while (reader.hasNext()) {
                if (reader.nextName().equals("engagements")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Engagement e = new Engagement();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("engagementStartDate")) {
                                e.setEngagementStartDate(reader.nextLong());
                            } else if (name.equals("engagementEndDate")) {
                                e.setEngagementEndDate(reader.nextLong());
                            } else if (name.equals("salesQualified")) {
                                e.setSalesQualified(reader.nextBoolean());
                            } else if (name.equals("salesQualifiedDate")) {
                                e.setSalesQualifiedDate(reader.nextLong());
                            } else if (name.equals("abandoned")) {
                                e.setAbandoned(reader.nextBoolean());
                            } else if (name.equals("escalated")) {
                                // The JSON name escalated is stored through setEscalate.
                                e.setEscalate(reader.nextBoolean());
                            } else if (name.equals("conference")) {
                                e.setConference(reader.nextBoolean());
                            } else if (name.equals("customerLineCount")) {
                                e.setCustomerLineCount(reader.nextInt());
                            } else if (name.equals("agentLineCount")) {
                                e.setAgentLineCount(reader.nextInt());
                            } else if (name.equals("transferred")) {
                                e.setTransferred(reader.nextBoolean());
                            } else if (name.equals("routingAttributes")) {
                                RoutingInfo ri = new RoutingInfo();
                                JsonHelper.readStringMap(reader, ri.getAttributes());
                                e.setRoutingInfo(ri);
                            } else if (name.equals("engagementAttributes")) {
                                EngagementAttributes attr = new EngagementAttributes();
                                JsonHelper.readStringSets(reader, attr.getAttributes());
                                e.setEngagementAttributes(attr);
                            } else if (name.equals("agents")) {
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    Agent a = new Agent();
                                    reader.beginObject();
                                    while (reader.hasNext()) {
                                        String n = reader.nextName();
                                        if (n.equals("id")) {
                                            a.setId(reader.nextString());
                                        } else if (n.equals("name")) {
                                            a.setName(reader.nextString());
                                        } else if (n.equals("alias")) {
                                            a.setAlias(reader.nextString());
                                        } else if (n.equals("agentType")) {
                                            a.setAgentType(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    reader.endObject();
                                    e.getAgents().add(a);
                                }
                                reader.endArray();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        cc.getEngagements().add(e);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        public void releaseStats() {
            JsonHelper.mergeMapIntoList();
        }
    }

}
