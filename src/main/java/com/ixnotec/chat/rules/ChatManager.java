package com.ixnotec.chat.rules;

import android.os.AsyncTask;

import app.chat.request.BusinessRuleEngine;
import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.content.listener.ResultListener;
import app.logging.ChatLogger;
import com.ixnotec.chat.condition.EvaluatorRegistry;
import com.ixnotec.chat.network.BaseRequest;
import com.ixnotec.chat.response.AttributesResponse;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.rule.model.Condition;
import com.ixnotec.chat.rule.model.EventOperand;
import com.ixnotec.chat.rule.model.EventType;
import com.ixnotec.chat.rule.model.Expression;
import com.ixnotec.chat.rule.model.Operand;
import com.ixnotec.chat.rule.model.Rule;
import com.ixnotec.chat.rule.model.StringOperand;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class which manages the rules processing by scanning and trigging rules based on event from chat
 */
public class ChatManager extends BaseRequest implements Serializable {

    /**
     * Volatile so the double-checked locking in getInstance3 sees a fully built instance.
     */
    private static volatile ChatManager instance;

    private RulesRequest fetch;
    private EvaluatorRegistry factory;

    /**
     * Private constructor to enforce a single shared instance
     */
    private ChatManager() {
        this.factory = new EvaluatorRegistry();
        this.fetch = new RulesRequest();
    }

    /**
     * Provides a shared instance
     *
     * @return A shared instance
     */
    static public ChatManager getInstance3() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * Trigger an event for processing
     *
     * @param eventName  Name of the event
     * @param attributes List of attributes required for processing the rules
     */
    public void triggerEvent(final String eventName, final HashMap<String, Object> attributes) {

        final List<Rule> rules = fetch.getRules();
        // With no rules, no task starts and no listener is called.
        if (null != rules && rules.size() > 0) {
            // Rules are matched off the main thread. The result comes back on the main thread in
            // onPostExecute.
            new AsyncTask<Rule, Void, AttributesResponse>() {

                /**
                 * Check if the incoming event matches the event expression of the current rule being processed
                 * @param event Name of the event
                 * @param operand Operand which contains the event data
                 * @return Flag representing whether the operand matches the event
                 */
                private boolean matchesEvent(String event, Operand operand) {
                    boolean matched = false;

                    if (operand instanceof EventOperand) {
                        EventOperand opr = (EventOperand) operand;
                        // onAnyEvent matches every event. Otherwise the names must match exactly,
                        // case included.
                        if (opr.getEvent() == EventType.onAnyEvent ||
                                opr.getEvent().getValue().equals(event))
                            matched = true;

                    } else if (operand instanceof StringOperand) {

                        // Operands of any other type never match.
                        if (((StringOperand) operand).getText().equals(event))
                            matched = true;
                    }
                    return matched;
                }

                /**
                 * Check if the current processed rule by evaluating the incoming event
                 * @param eventName Name of the event
                 * @param clause Clause object to be checked
                 * @return Flag representing whether the event matches the rule
                 */
                private boolean matchesClause(String eventName, Expression.Clause clause) {
                    Operand operand;
                    // A single operand takes precedence over the operand set.
                    if (clause.getOperand() == null) {
                        // Only the first operand of the set is looked at
                        if (clause.getOperands() == null)
                            return false;
                        Iterator<Operand> opIt = clause.getOperands().getItems().iterator();
                        if (opIt.hasNext())
                            operand = opIt.next();
                        else
                            return false;
                    } else
                        operand = clause.getOperand();
                    return matchesEvent(eventName, operand);
                }

                /**
                 * Evaluate a condition
                 * @param condition Condition object which contains the specification of a condition
                 * @param attributes List of attributes which can be user in evaluating the condition
                 * @return Flag representing evaluation result of the condition
                 */
                private boolean evaluate(Condition condition, HashMap<String, Object> attributes) {
                    // A rule without a condition matches on its event alone.
                    if (condition == null)
                        return true;


                    // A NullPointerException from lookup or evaluation is logged and counts as no
                    // match. This includes a null result unboxed to boolean.
                    try {
                        return (Boolean) EvaluatorRegistry.getEvaluator(condition.getType())
                                .evaluate(condition, condition.getType(), attributes);
                    } catch (NullPointerException ex) {
                        ChatLogger.logError(ex.getMessage());
                    }

                    return false;
                }

                private String resolveValue(String name) {
                    Object val = BusinessRuleEngine.getInstance().lookupValue(name);
                    if (val != null)
                        return String.valueOf(val);
                    // Null when the engine has no value for the name.
                    return null;
                }

                /**
                 * Resolve the attributes to proper values
                 * @param attributes Attributes exposed by rule which needs values to be resolved
                 */
                private void resolveAttributes(HashMap<String, String> attributes) {
                    // Values are rewritten in place on existing keys only. Values that match no
                    // marker are kept unchanged.
                    if (attributes != null) {
                        String value = null;
                        String name = null;
                        for (String key : attributes.keySet()) {
                            value = attributes.get(key);

                            // Constant
                            if (value.startsWith("Constant")) {
                                // The part after the colon is a constant name, looked up in the
                                // fetched constants.
                                String refKey = value.split(":")[1];
                                value = lookupValue(refKey);
                            }
                            // last-visit
                            else if (value.equals("last-visit")) {
                                name = "genInfo.lastVisitDate";
                                value = resolveValue(name);
                            }
                            // first-visit
                            else if (value.equals("first-visit")) {
                                name = "genInfo.firstVisitDate";
                                value = resolveValue(name);
                            }
                            // visit-count
                            else if (value.equals("visit-count")) {
                                name = "visitcount";
                                value = resolveValue(name);
                            }
                            // visitor-profile-field
                            else if (value.startsWith("visitor-profile-field")) {
                                // For example "visitor-profile-field:age" is resolved through the
                                // engine under "age".
                                name = value.split(":")[1];
                                value = resolveValue(name);
                            }
                            // now
                            else if (value.equals("now")) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                // Local time with no zone offset.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                value = sdf.format(calendar.getTime());
                            } else
                                continue;
                            attributes.put(key, value);
                        }
                    }
                }

                @Override
                protected AttributesResponse doInBackground(Rule... rules) {

                    AttributesResponse resp = null;
                    // Rules are tried in list order. The first active, matching rule with details
                    // wins. A match without details does not stop the scan.
                    for (Rule rule : rules) {
                        if (rule.isEnabled()) {
                            Expression expr = rule.getCondition();
                            // Match event
                            if (matchesClause(eventName, expr.getClause()) &&
                                    // Evaluate condition
                                    evaluate(expr.getCondition(), attributes)) {

                                if (rule.getDetails() != null) {
                                    resp = new AttributesResponse();
                                    resp.setName(rule.getDetails().getLabel());
                                    resp.setAttributes(rule.getDetails().attributes == null ? null
                                            : new HashMap<String, String>(rule.getDetails().attributes));
                                    resp.setScore(rule.getWeight());
                                    break;
                                }
                            }
                        }
                    }
                    // Null when no rule qualified.
                    return resp;
                }

                @Override
                protected void onPostExecute(AttributesResponse attributesResponse) {
                    ResultListener listener = getInstance().getRecRef();
                    // Nothing is delivered when no rule matched or no listener is set. Attributes
                    // are resolved just before delivery.
                    if (listener != null && attributesResponse != null) {
                        resolveAttributes(attributesResponse.getAttributes());
                        listener.onResult(attributesResponse);
                    }
                }
            }.execute(fetch.getRules().toArray(new Rule[rules.size()]));
        }
    }

    /**
     * Fetch the rules unless they are already available
     * @param success Interface to get call-back on success
     * @param error Interface to get call-back on error
     */
    public void fetchRules(ResponseListener<BaseResponse> success, ErrorListener error) {
        // Fetches only when no rules are held. Otherwise neither callback is invoked.
        if (this.fetch.getRules() == null || this.fetch.getRules().size() <= 0) {
            this.fetch.fetchRules(success, error);
        }
    }

    /**
     * Get the value of constant or rule property based on key passed
     * @param key Name of the constant or a property defined in the rule specification
     * @return Returns the value string
     */
    public String lookupValue(String key) {
        return this.fetch.getConstants().lookup(key);
    }

    /**
     * Check if the rules are fetched and available
     * @return Flag representing whether rules are available
     */
    public Boolean hasRules() {
        // True only when a non-empty rule list is held.
        return (this.fetch.getRules() != null && this.fetch.getRules().size() > 0);
    }

    @Override
    protected ChatManager getSharedInstance() {
        return getInstance3();
    }
}
