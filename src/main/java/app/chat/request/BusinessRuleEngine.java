/*
 * Keeps one in-memory visitor profile (general info, visits, engagements, conversions and named
 * attributes) and changes it as the app reports conversions, custom events and exposures. Each
 * event's payload is then queued with a data-collection URL for a batched send. startSession must
 * run first: it creates the batch queue, loads the profile, fetches rules and starts the session.
 * The event methods return early until a session id has been set. lookupValue reads the same
 * profile back through dotted paths such as "genInfo.frequency", so callers see the latest local
 * changes, and the current engagement is found lazily by id, cached and cleared by endEngagement.
 */
package app.chat.request;

import android.text.TextUtils;
import android.util.Log;

import app.chat.request.model.AttributeOperation;
import app.chat.request.model.AttributeUpdate;
import app.chat.request.model.Attribute;
import app.chat.request.model.ConversionItem;
import app.chat.request.model.EventPayload;
import app.chat.request.model.NestedAttribute;
import app.json.JsonHelper;
import app.chat.request.model.ApplicationAttributes;
import app.chat.request.model.Conversion;
import app.chat.request.model.ConversionsContainer;
import app.chat.request.model.Engagement;
import app.chat.request.model.EngagementAttributes;
import app.chat.request.model.GenInfo;
import app.chat.request.model.OrderAttributes;
import app.chat.request.model.Product;
import app.chat.request.model.ProductAttributes;
import app.chat.request.model.Profile;
import app.chat.request.model.Visit;
import app.chat.request.model.VisitContainer;
import app.chat.request.model.VisitorAttribute;
import app.chat.request.model.VisitorAttributesContainer;
import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.persistence.AppPreferences;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.PayloadResponse;
import com.ixnotec.chat.rules.ChatManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Keeps the visitor profile (visits, engagements, conversions and attributes)
 * and queues data-collection events for the business rule engine.
 */
public class BusinessRuleEngine implements Serializable {
    /**
     * Fixed path placed after the base URL; enqueueEvent adds "/" and the event name, giving for
     * example base + "/tagserver/v1/dataCollection/conversion".
     */
    private static final String DATA_COLLECTION_PATH = "/tagserver/v1/dataCollection";
    /**
     * Loads the stored profile; created once in the constructor and used only by startSession.
     */
    private final ProfileLoader rpService;
    /**
     * Opens the session after the profile load succeeds; like rpService it is used only from
     * startSession.
     */
    private final SessionStarter startSessionRequest;
    ChatManager brEngine;
    /**
     * The single profile that every event method changes and lookupValue reads; the constructor
     * fills in general info, visitor attributes, visits and conversions containers before any
     * event arrives.
     */
    private Profile profile;
    /**
     * Created by the first startSession with that call's interval; later calls keep the existing
     * queue, and enqueueEvent and flushSyncQueue work on it.
     */
    BatchQueue syncQueue;
    /**
     * Cached profile id; getProfileId falls back to the "PID" preference while this is null, so an
     * id stored in an earlier run can still be returned.
     */
    private String profileId;
    /**
     * Gate for onConversion, onCustomEvent, onExposed and getCurrentEngagement: while it is null
     * they log and return, or return null, instead of touching the profile.
     */
    private String sessionId;
    /**
     * Key-value ids gathered by putUniqueId; getUniqueIds hands out this same map.
     */
    HashMap<String, String> uniqueIds;
    /**
     * Marked volatile so that a thread reading it in getInstance sees the instance another thread
     * assigned under the lock.
     */
    private static volatile BusinessRuleEngine instance;
    /**
     * Operation names are compared with equals, so matching is exact and case-sensitive in
     * applyAttributeOp, applyPayload and applyVisitorAttributes.
     */
    private static final String APPEND_OP = "append";
    private static final String SET_OP = "set";
    private static final String REMOVE_OP = "remove";
    /**
     * Logged when an event method runs before setSessionId has supplied a session id.
     */
    private static final String SESSION_REQUIRED_MESSAGE = "Start Session method must be called to perform this request.";
    /**
     * Filled by getCurrentEngagement and cleared by endEngagement; while set, lookups return it
     * without searching the engagement list again.
     */
    Engagement curEngagemet;
    /**
     * Told that rules are available, either at once in setBrListener when the session already has
     * them or after fetchBusinessRules succeeds.
     */
    ResponseListener<BaseResponse> brListener;
    /**
     * Interval recorded by each startSession call; the queue only takes the millisecond value from
     * the first call.
     */
    SyncInterval syncInterval;

    /**
     * Private so getInstance is the only way in; it builds the empty containers the event methods
     * read, so they find non-null general info, visits and conversions from the start.
     */
    private BusinessRuleEngine() {
        rpService = new ProfileLoader();
        startSessionRequest = new SessionStarter();

        profile = new Profile();
        profile.setGenInfo(new GenInfo());
        profile.setVisitorAttributes(new VisitorAttributesContainer());
        profile.setVisitsContainer(new VisitContainer());
        profile.setConversionsContainer(new ConversionsContainer());
        uniqueIds = new HashMap<String, String>();
        brEngine = ChatManager.getInstance3();
    }

    /**
     * Joins the base URL, the fixed path, "/" and the event name into one URL and puts it with the
     * payload into a QueueItem; the success and error listeners do not go into the item.
     */
    private void enqueueEvent(String path, EventPayload payload, ResponseListener<BaseResponse> success, ErrorListener error) {
        QueueItem item = new QueueItem(payload, new StringBuilder(NuanceChat.getInstance().getBaseUrl()).append(DATA_COLLECTION_PATH).append("/").append(path).toString());

        syncQueue.enqueue(item);
    }

    /**
     * Batching delays in milliseconds, from NOW at 0 to THIRTY_SECONDS at 30000; startSession
     * passes the chosen value to the BatchQueue constructor.
     */
    public enum SyncInterval {
        NOW(0L),
        FIVE_SECONDS(5000L),
        TEN_SECONDS(10000L),
        THIRTY_SECONDS(30000L);

        private long timeMs;

        private SyncInterval(long timeMs) {
            this.timeMs = timeMs;
        }

        public long getTimeMs() {
            return timeMs;
        }
    }

    /**
     * Applies one operation to a map from attribute name to a set of values, splitting the value
     * on commas. set replaces the whole set, append adds each part and creates the set when the
     * name is absent, and remove deletes the unsplit value string from the set. Example: set
     * "color" to "red,blue" gives {red, blue}, then append "green" gives {red, blue, green}, then
     * remove "blue" gives {red, green}. Operation names other than these three leave the map
     * unchanged.
     */
    private void applyAttributeOp(Map<String, Set<String>> currentList, AttributeOperation op) {
        String opName = op.getOperation();
        String[] values = op.getValue().split(",");
        if (opName.equals(SET_OP)) {
            currentList.put(op.getName(), toSet(values));
        } else if (opName.equals(APPEND_OP)) {
            Set<String> currentValues = currentList.get(op.getName());
            if (currentValues != null) {
                currentValues.addAll(Arrays.asList(values));
            } else {
                currentList.put(op.getName(), toSet(values));
            }
        } else if (opName.equals(REMOVE_OP)) {
            Set<String> currentValues = currentList.get(op.getName());
            if (currentValues != null) {
                currentValues.remove(op.getValue());
            }
        }

    }

    /**
     * Asks the session to fetch rules and, on success, calls brListener with an empty
     * BaseResponse; null is passed as the error listener, so only success is forwarded from here.
     */
    private void fetchBusinessRules() {
        NuanceChat.getInstance().getSession().fetchRules(new ResponseListener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse result) {
                Log.d("Nuan BR", "Business Rule fetched");
                if (brListener != null) {
                    brListener.onResponse(new BaseResponse());
                }
            }
        }, null);
    }

    /**
     * Builds a HashSet of the parts, so a repeated part as in "a,a" becomes one element and the
     * original order is not kept.
     */
    private Set<String> toSet(String[] values) {
        return new HashSet<String>(Arrays.asList(values));
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static BusinessRuleEngine getInstance() {
        if (instance == null) {
            synchronized (BusinessRuleEngine.class) {
                if (instance == null) {
                    instance = new BusinessRuleEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the AttributeRequest once and copies its operations, attribute actions and type into
     * the outgoing payload. It merges the actions into the custom variables, then applies each
     * operation to the profile part named by its type. visitorAttribute updates the general-info
     * attribute map, and also the flat "name:value" list when its visitor flag is "yes".
     * engagementAttribute goes to the current engagement and stamps lastModified.
     * applicationAttribute goes to the newest visit and moves its end date to now. Other types
     * still travel in the payload but leave the profile unchanged.
     */
    private void applyPayload(AttributeRequest.AttributeRequestBuilder builder, EventPayload ep) {
        AttributeRequest action = builder.build();

        ArrayList<AttributeOperation> ops = action.getAttributeList();
        ep.setOperations(ops);
        if (action.getOperation() != null) {
            // The actions go on the payload here; applyVisitorAttributes then builds the same
            // builder again to merge them into the profile's custom variables.
            ep.setAttributes(action.getOperation().actions);

            applyVisitorAttributes(action.getOperation());
        }
        ep.setType(action.getType());
        for (AttributeOperation op : ops) {
            List<Visit> visitList;
            List<String> visitorAttrList;
            switch (op.getType()) {
                case "visitorAttribute":
                    // The flat list holds strings such as "color:red", and entries are matched by
                    // substring: an entry matches when it contains the operation's name, and again
                    // when it contains the value.
                    if (op.getVisitorFlag() != null && op.getVisitorFlag().equals("yes")) {
                        visitorAttrList = profile.getVisitorAttributeList();
                        int i;
                        String curOp = op.getOperation();
                        // i ends equal to the list size unless an append finds an entry containing
                        // both name and value and breaks early; remove deletes a matching entry,
                        // and set leaves this list alone.
                        for (i = 0; i < visitorAttrList.size(); i++) {
                            String tmpName = visitorAttrList.get(i);
                            if (tmpName.contains(op.getName())) {
                                if (!curOp.equals(SET_OP)) {
                                    if (curOp.equals(REMOVE_OP)) {
                                        if (tmpName.contains(op.getValue()))
                                            visitorAttrList.remove(i);
                                    } else if (curOp.equals(APPEND_OP)) {
                                        if (tmpName.contains(op.getValue()))
                                            break;
                                    }
                                }
                            }
                        }
                        // append only when no existing entry already holds the value
                        if (i == visitorAttrList.size() && curOp.equals(APPEND_OP))
                            visitorAttrList.add(new StringBuilder(op.getName()).append(":").append(op.getValue()).toString());
                    }
                    // Runs for every visitorAttribute operation, whatever its visitor flag, so the
                    // general-info map is always updated.
                    applyAttributeOp(profile.getGenInfo().getVisitorAttributes().getAttributes(), op);
                    break;
                case "engagementAttribute":
                    // With no session id or no engagement matching the chat's engagement id this
                    // is null; the operation is then skipped for the profile but stays in the
                    // payload.
                    Engagement currentEngagement = getCurrentEngagement();
                    if (currentEngagement != null) {
                        EngagementAttributes attributes = currentEngagement.getEngagementAttributes();
                        if (attributes == null) {
                            attributes = new EngagementAttributes();
                            currentEngagement.setEngagementAttributes(attributes);
                        }
                        applyAttributeOp(attributes.getAttributes(), op);
                        currentEngagement.setLastModified(System.currentTimeMillis());
                    }
                    break;
                case "applicationAttribute":
                    visitList = this.profile.getVisitsContainer().getVisits();
                    // Treats the last visit in the list as the current one, so at least one visit
                    // must exist; with an empty list get(-1) throws.
                    Visit visit = visitList.get(visitList.size() - 1);
                    ApplicationAttributes attributes = visit.getApplicationAttributes();
                    if (attributes == null) {
                        attributes = new ApplicationAttributes();
                        visit.setApplicationAttributes(attributes);
                    }
                    applyAttributeOp(attributes.getAttributes(), op);
                    // Applying an application attribute extends the visit, moving its end date to
                    // the current time.
                    visit.setEndDate(System.currentTimeMillis());
                    break;
            }
        }
    }

    /**
     * Keeps the id in memory and under the "PID" preference, which getProfileId reads whenever the
     * field is null.
     */
    public void setProfileId(String profileId) {
        this.profileId = profileId;
        AppPreferences.putPreference("PID", profileId);
    }

    /**
     * Once this is non-null, the event methods and getCurrentEngagement stop returning early.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Pairs with an empty key or value are ignored and a repeated key replaces the earlier value;
     * a null key or value throws when isEmpty is called on it.
     */
    public void putUniqueId(String key, String value) {
        if (!value.isEmpty() && !key.isEmpty()) {
            uniqueIds.put(key, value);
        }
    }

    /**
     * If the session already holds rules, the new listener is called at once, so a listener set
     * after the fetch still hears of it; otherwise fetchBusinessRules calls it later.
     */
    public void setBrListener(ResponseListener<BaseResponse> brListener) {
        this.brListener = brListener;
        if (NuanceChat.getInstance().getSession().hasRules()) {
            this.brListener.onResponse(new BaseResponse());
        }
    }

    /**
     * Sets the application id, records the interval and creates the queue if needed, then loads
     * the profile. On success it fetches rules and starts the session. When the session start
     * succeeds it fills first and last visit dates if they are missing and hands the profile
     * response to the listener. If the profile load fails, rules are still fetched before
     * errorListener hears the error, and a session-start error goes straight to errorListener.
     */
    public void startSession(String siteId, final String deviceType, SyncInterval seconds, final ResponseListener<PayloadResponse> listener, final ErrorListener errorListener) {
        NuanceChat.getInstance().setApplicationId(siteId);
        // A later call changes this field, but the existing queue keeps the interval it was built
        // with.
        syncInterval = seconds;
        if (syncQueue == null)
            syncQueue = new BatchQueue(seconds.getTimeMs());
        rpService.fetchProfile(new ResponseListener<PayloadResponse>() {
            @Override
            public void onResponse(final PayloadResponse payloadResponse) {
                fetchBusinessRules();
                startSessionRequest.startSession(null, deviceType, new ResponseListener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        PayloadResponse res = payloadResponse;

                        // With no loaded profile response, the local profile is wrapped in a new
                        // response with status 200.
                        if (res == null) {
                            res = new PayloadResponse();
                            res.withStatusCode(200);
                            res.setPayload(profile);
                            ((JsonHelper) null).mergeMapIntoList();
                        }


                        // Only a profile without a first visit date gets dates: both first and
                        // last visit take the same current time, and a profile that already has
                        // them keeps its values.
                        if (profile.getGenInfo().getFirstVisitDate() == null) {
                            GenInfo i = profile.getGenInfo();

                            long time = System.currentTimeMillis();
                            i.setFirstVisitDate(time);
                            i.setLastVisitDate(time);
                        }


                        if (listener != null) {
                            listener.onResponse(res);
                        }
                    }
                }, errorListener);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(BaseResponse error) {
                fetchBusinessRules();
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });


    }


    /**
     * Merges each AttributeUpdate into the custom variables by name, acting on the first match
     * only. set overwrites value and type. remove deletes each occurrence of the value text from
     * the stored string. Any other action appends ",value" unless the stored string already
     * contains the value as a substring. Example: stored "a,b", appending "c" gives "a,b,c", and
     * appending "b" afterwards changes nothing. Updates with no matching name always become new
     * entries holding the update's value, whatever the action.
     */
    void applyVisitorAttributes(ActionRequest.ActionRequestBuilder builder) {
        ArrayList<AttributeUpdate> actions = builder.build().getActions();
        List<VisitorAttribute> visitorAttributes = profile.getGenInfo().getCustomVariables();
        for (AttributeUpdate update : actions) {
            boolean found = false;
            for (VisitorAttribute attr : visitorAttributes) {
                if (attr.getName().equals(update.getName())) {
                    String action = update.getAction();
                    if (action.equals(SET_OP)) {// set
                        attr.setValue(update.getValue());
                        attr.setType(update.getValueType());
                        attr.setTime(System.currentTimeMillis());

                    } else if (!action.equals(REMOVE_OP)) {
                        if (!attr.getValue().contains(update.getValue()))
                            attr.setValue(new StringBuilder(attr.getValue()).append(",").append(update.getValue()).toString());
                        attr.setTime(System.currentTimeMillis());
                        attr.setType(update.getValueType());
                    } else {//remove
                        attr.setValue(attr.getValue().replace(update.getValue(), ""));
                        attr.setTime(System.currentTimeMillis());
                    }
                    found = true;
                    break;
                }
            }
            // Unmatched names become new attributes with the update's name, value, type and the
            // current time.
            if (!found) {
                VisitorAttribute newAttr = new VisitorAttribute();
                newAttr.setName(update.getName());
                newAttr.setValue(update.getValue());
                newAttr.setType(update.getValueType());
                newAttr.setTime(System.currentTimeMillis());

                profile.getGenInfo().getCustomVariables().add(newAttr);
            }
        }
    }

    /**
     * Sends queued items at once; before startSession has created the queue it does nothing.
     */
    public void flushSyncQueue() {
        if (syncQueue != null) {
            syncQueue.flushNow();
        }
    }

    /**
     * Returns the cached engagement when there is one. Otherwise, if a session id exists, it
     * searches the profile's engagements for the chat's current engagement id, skipping entries
     * without an id, and caches the first match. With no match the cache stays null and the next
     * call searches again; with no session id it returns null without searching.
     */
    public Engagement getCurrentEngagement() {
        if (curEngagemet == null) {

            String curEngagmentId = NuanceChat.getInstance().getEngagementId();


            if (sessionId != null) {
                List<Engagement> engagements = profile.getEngagementsContainer().getEngagements();
                for (Engagement engagement : engagements) {
                    if (engagement.getEngagementId() != null) {
                        if (engagement.getEngagementId().equals(curEngagmentId)) {
                            curEngagemet = engagement;
                            break;
                        }
                    }
                }
            } else {
                return null;
            }
        }
        return curEngagemet;

    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * Linear search over the custom variables by exact name, returning the first match's value, or
     * null for a null or unknown name.
     */
    public String getVisitorAttribute(String name) {
        if (name != null) {
            List<VisitorAttribute> userAttributes = profile.getGenInfo().getCustomVariables();

            for (VisitorAttribute attr : userAttributes) {
                if (attr.getName().equals(name))
                    return attr.getValue();
            }
        }
        return null;
    }

    /**
     * Resolves a dotted path: the first token picks a section, the next picks a field or a visit,
     * engagement or conversion, and a further token names an attribute. For example
     * "visitsContainer.current.applicationAttributes.page" joins the newest visit's "page" values
     * with commas. Unknown sections, selectors or keys fall through to null.
     * StringTokenizer.nextToken throws NoSuchElementException when tokens run out, so a path must
     * carry every token its branch reads.
     */
    public Object lookupValue(String name) {
        if (profile == null)
            return null;

        StringTokenizer st = new StringTokenizer(name, ".");
        String category = st.nextToken();

        if (category.equals("keyObject")) {
            // Joins the flat key list with commas, so entries "color:red" and "size:M" give
            // "color:red,size:M".
            return TextUtils.join(",", profile.getVisitorAttributeList());
        } else if (category.equals("genInfo")) {
            String property = st.nextToken();
            GenInfo curGen = profile.getGenInfo();

            switch (property) {
                case "firstVisitDate":
                    return curGen.getFirstVisitDate();
                case "lastVisitDate":
                    return curGen.getLastVisitDate();
                case "penultimateVisitDate":
                    return curGen.getPenultimateVisitDate();
                case "frequency":
                    return curGen.getFrequency();
                case "recency":
                    return curGen.getRecency();
                case "loyalty":
                    return curGen.getLoyalty();
                case "totalConversionValue":
                    return curGen.getTotalConversionValue();
                case "conversionCount":
                    return curGen.getConversionCount();
                case "totalVisitingTime":
                    return curGen.getTotalVisitingTime() ;
                case "customVariables":
                    return getVisitorAttribute(st.nextToken());
                case "visitorAttributes":
                    String vType = st.nextToken();
                    if (vType != null) {
                        // Values come back joined by commas in the set's iteration order, or null
                        // when the name has no set.
                        Set<String> vObj = curGen.getVisitorAttributes().getAttributes().get(vType);
                        return vObj != null ? TextUtils.join(",", vObj) : null;
                    }
            }

        } else if (category.equals("visitsContainer")) {
            String cType = st.nextToken();
            List<Visit> allVisitContainer = profile.getVisitsContainer().getVisits();
            int pos;
            Visit curVisit = null;
            if (cType != null) {
                // "last" means the visit before the current one: with visits v1, v2, v3, "last"
                // picks v2 and "current" picks v3, so "last" needs at least two visits.
                if (cType.equals("last") && allVisitContainer.size() > 1) {
                    pos = allVisitContainer.size() - 2;
                    curVisit = allVisitContainer.get(pos);
                } else if (cType.equals("current") && allVisitContainer.size() > 0) {
                    pos = allVisitContainer.size() - 1;
                    curVisit = allVisitContainer.get(pos);
                }
            }
            if (curVisit != null) {
                String cKey = st.nextToken();
                switch (cKey) {
                    case "startDate":
                        return curVisit.getStartDate();
                    case "endDate":
                        return curVisit.getEndDate();
                    case "OS":
                        return curVisit.getOs();
                    case "deviceType":
                        return curVisit.getDeviceType();
                    case "browserType":
                        return curVisit.getBrowserType();
                    case "applicationAttributes":
                        String curAttrKey = st.nextToken();
                        ApplicationAttributes allAttr = curVisit.getApplicationAttributes();
                        if (curAttrKey != null && allAttr != null) {
                            Set<String> curVal = allAttr.getAttributes().get(curAttrKey);
                            return curVal != null ? TextUtils.join(",", curVal) : null;
                        }
                        break;
                }
            }
        } else if (category.equals("engagementsContainer")) {
            String cType = st.nextToken();

            List<Engagement> allEngagements = profile.getEngagementsContainer().getEngagements();

            Engagement cEngagement = null;
            // Engagements accept only the "last" selector, which here means the newest entry.
            if (cType != null && cType.equals("last") && allEngagements.size() > 0) {
                cEngagement = allEngagements.get(allEngagements.size() - 1);
            }

            if (cEngagement != null) {
                String cKey = st.nextToken();
                switch (cKey) {
                    case "engagementStartDate":
                        return cEngagement.getEngagementStartDate();
                    case "engagementEndDate":
                        return cEngagement.getEngagementEndDate();
                    case "escalated":
                        return cEngagement.getEscalated();
                    case "conference":
                        return cEngagement.getConference();
                    case "salesQualified":
                        return cEngagement.getSalesQualified();
                    case "salesQualifiedDate":
                        return cEngagement.getSalesQualifiedDate();
                    case "abandoned":
                        return cEngagement.isAbandoned();
                    case "deviceType":
                        return cEngagement.getDeviceType();
                    case "engagementAttributes":
                        String curAttrKey = st.nextToken();
                        EngagementAttributes allAttr = cEngagement.getEngagementAttributes();
                        if (curAttrKey != null && allAttr != null) {
                            Set<String> curVal = allAttr.getAttributes().get(curAttrKey);
                            return curVal != null ? TextUtils.join(",", curVal) : null;
                        }
                        break;
                }
            }
        } else if (category.equals("conversionsContainer")) {
            String cType = st.nextToken();

            List<Conversion> allConversions = profile.getConversionsContainer().getConversions();

            Conversion cConversion = null;
            if (cType != null && cType.equals("last") && allConversions.size() > 0) {
                cConversion = allConversions.get(allConversions.size() - 1);
            }
            if (cConversion != null) {
                String cKey = st.nextToken();
                switch (cKey) {
                    case "conversionDate":
                        return cConversion.getConversionDate();
                    case "orderID":
                        return cConversion.getOrderId();
                    case "orderType":
                        return cConversion.getOrderType();
                    case "orderAttributes":
                        String curAttrKey = st.nextToken();
                        OrderAttributes allAttr = cConversion.getOrderAttributes();
                        if (curAttrKey != null && allAttr != null) {
                            // Order attribute values are returned as stored, without joining.
                            Object curVal = allAttr.getAttributes().get(curAttrKey);
                            return curVal;
                        }
                        break;
                    case "product":
                        curAttrKey = st.nextToken();
                        if (curAttrKey != null) {
                            // Each product name is preceded by a comma, so products "a" and "b"
                            // give ",a,b".
                            if (curAttrKey.equals("name")) {
                                StringBuilder nameList = new StringBuilder();
                                for (Product product : cConversion.getProducts()) {
                                    nameList.append(",");
                                    nameList.append(product.getName());
                                }
                                return nameList.toString();
                            } else if (curAttrKey.equals("count")) {
                                // Sums the product counts as an int: counts 2 and 3 give 5.
                                int count = 0;
                                for (Product product : cConversion.getProducts())
                                    count += product.getCount();
                                return count;
                            }
                        }
                        break;
                    case "totalConversionValue":
                        return cConversion.getTotalConversionValue();
                    case "conversionUnit":
                        return cConversion.getConversionUnit();
                }
            }
        } else if (category.equals("visitcount")) {
            // Counts every visit in the profile, the current one included.
            return profile.getVisitsContainer().getVisits().size();
        } else if (category.equals("siteID")) {
            return NuanceChat.getInstance().getSiteId();
        }

        return null;
    }


    public String getProfileId() {
        // Falls back to the "PID" preference while no id has been set in this run.
        return profileId==null?AppPreferences.getPreference("PID"):profileId;
    }

    public  String getSessionId() {
        return sessionId;
    }

    public HashMap<String, String> getUniqueIds() {
        // Returns the field itself, so changes made by a caller reach this singleton's map.
        return uniqueIds;
    }


    protected BusinessRuleEngine getSelf() {
        // Returns the singleton from getInstance rather than this object.
        return getInstance();
    }

    /**
     * Builds a Conversion from the payload: order id, order type, the current time as date, order
     * attributes from the conversion items, and one Product per item. The unit is the summed
     * quantity and the value the summed price: items of quantity 2 at price 10 and quantity 1 at
     * price 5 give unit 3 and value 15. It then marks the current engagement sales-qualified, adds
     * the value and one conversion to the general-info totals, applies any attribute builder and
     * queues the payload under "conversion".
     */
    public void onConversion(ChatRequest.ChatRequestBuilder chatRequestBuilder) {
        if (sessionId == null) {
            Log.e("Nuance BR engine", SESSION_REQUIRED_MESSAGE);
            return;
        }

        final ChatRequest chatRequest = chatRequestBuilder.build();
        Conversion conversion = new Conversion();
        conversion.setOrderId(chatRequest.getPayload().getOrderId());
        conversion.setOrderType(chatRequest.getPayload().getOrderType());
        conversion.setConversionDate(System.currentTimeMillis());

        // Order attributes exist only when conversion items were given; without them lookupValue
        // returns null for "orderAttributes".
        if (chatRequest.getPayload().getConversionItems() != null) {
            conversion.setOrderAttributes(new OrderAttributes());
            for (ConversionItem prop : chatRequest.getPayload().getConversionItems()) {
                conversion.getOrderAttributes().put(prop.getName(), prop.getValue());
            }
        }
        Product _data;
        double conCount = 0,conValue=0;
        for (Attribute att : chatRequest.getPayload().getItems()) {
            _data = new Product();
            _data.setName(att.getName());
            conCount += att.getQuantity();
            _data.setCount(att.getQuantity());
            conValue+=att.getPrice();
            _data.setPrice(att.getPrice());
            _data.setSku(att.getSku());
            // Product attributes are created only for items that carry nested attributes.
            if (att.getNestedAttributes().size() > 0) {
                _data.setProductAttributes(new ProductAttributes());
                for (NestedAttribute prop : att.getNestedAttributes()) {
                    _data.getProductAttributes().put(prop.getName(), prop.getValue());
                }
            }
            conversion.getProducts().add(_data);
        }
        conversion.setConversionUnit(conCount);
        conversion.setTotalConversionValue(conValue);
        profile.getConversionsContainer().getConversions().add(conversion);

        Engagement currentEngagement = getCurrentEngagement();
        // The engagement is marked sales-qualified only when getCurrentEngagement finds one; the
        // conversion is recorded either way.
        if (currentEngagement != null) {
            currentEngagement.setSalesQualified(true);
            currentEngagement.setSalesQualifiedDate(System.currentTimeMillis());
        }
        GenInfo curGen=profile.getGenInfo();
        curGen.setTotalConversionValue(curGen.getTotalConversionValue()+conValue);
        curGen.setConversionCount(curGen.getConversionCount()+1);
        // applyPayload writes the operations and type into the same payload that is queued next.
        if (chatRequest.getAttributes() != null)
            applyPayload(chatRequest.getAttributes(), chatRequest.getPayload());
        enqueueEvent("conversion", chatRequest.getPayload(), null, null);


    }

    /**
     * Starts from an empty payload, lets applyPayload fill it and change the profile, then queues
     * it under "customEvent".
     */
    public void onCustomEvent(final AttributeRequest.AttributeRequestBuilder attributeRequestBuilder) {
        if (sessionId == null) {
            Log.e("Nuance BR engine", SESSION_REQUIRED_MESSAGE);
            return;
        }

        EventPayload ep = new EventPayload();

        applyPayload(attributeRequestBuilder, ep);

        enqueueEvent("customEvent", ep, null, null);

    }

    /**
     * Applies the profile builder only when the request has one; the request's payload is queued
     * under "exposed" in both cases.
     */
    public void onExposed(ProfileRequest.ProfileRequestBuilder profileRequestBuilder) {
        if (sessionId == null) {
            Log.e("Nuance BR engine", SESSION_REQUIRED_MESSAGE);
            return;
        }
        ProfileRequest profileRequest = profileRequestBuilder.build();
        if (profileRequest.getProfile() != null)
            applyPayload(profileRequest.getProfile(), profileRequest.getPayload());

        enqueueEvent("exposed", profileRequest.getPayload(), null, null);

    }

    /**
     * The chat has ended: so has its engagement.
     */
    public void reset() {
        endEngagement();
    }

    /**
     * Stamps the cached engagement's end date and drops the cache, so the next
     * getCurrentEngagement searches again by the chat's current engagement id; with nothing cached
     * it does nothing.
     */
    public void endEngagement() {
        if (curEngagemet != null) {
            curEngagemet.setEngagementEndDate(System.currentTimeMillis());
            curEngagemet = null;
        }
    }
}
