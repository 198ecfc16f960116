/*
 * Resolves string values for rule conditions by dispatching on the condition's type tag, through
 * either a Condition (evaluate) or a raw payload plus type (evaluateValue). Values come from the
 * literal itself, from a constant lookup, from the rule engine's visitor-profile store, or from
 * the per-request data map. Non-string results are turned into text with String.valueOf. Tags
 * without a branch return null.
 */
package com.ixnotec.chat.condition;

import android.util.Log;

import com.ixnotec.chat.rules.ChatManager;
import com.ixnotec.chat.rule.model.Condition;

import app.chat.request.BusinessRuleEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StringResolver implements Evaluator<String> {
    /**
     * Tags this resolver claims; several of them, such as "regexp" and "string-concat", have no
     * branch below and resolve to null.
     */
    private static Set<String> supportedTypes = new HashSet<String>();

    static {
        supportedTypes.add("visitor-profile");
        supportedTypes.add("visitor-profile-field");
        supportedTypes.add("visitor-profile-custom-variable");
        supportedTypes.add("string-replace");
        supportedTypes.add("as-string");
        supportedTypes.add("regexp");
        supportedTypes.add("string");
        supportedTypes.add("string-concat");
        supportedTypes.add("string-constant-ref");
        supportedTypes.add("device-type");
        supportedTypes.add("event-data");
    }

    @Override
    public Set<String> getSupportedTags() {
        return supportedTypes;
    }

    @Override
    public String evaluate(Condition cond, String argName, HashMap<String, Object> reqData) {
        String dataType = cond.getType();
        String value = null;

        if (dataType.equals("string")) {
            value = cond.getValue();

        } else if (dataType.equals("string-constant-ref")) {
            List<Object> children = cond.getChildren();
            Condition condition = (Condition) children.get(0);
            // The constant's name comes from the first child's value, so the condition needs at
            // least one child; a missing constant gives whatever lookupValue returns.
            value = ChatManager.getInstance3().lookupValue(condition.getValue());

        } else if (dataType.equals("visitor-profile-field")) {
             String fieldName = cond.getValue();
             // The condition's value names a profile field; a stored Integer 5 comes back as "5",
             // and an absent field returns null.
             Object object = BusinessRuleEngine.getInstance().lookupValue(fieldName);
             if (object == null) {
                return  null;
            } else {
                value = String.valueOf(object);
            }

        } else if (dataType.equals("event-data")) {
            // With no request map the result stays null; otherwise the condition's value is the
            // key into the event data.
            if (reqData != null) {
                String functionName = cond.getValue();
                Object object = reqData.get(functionName);
                if (object == null) {
                    return  null;
                } else {
                    value = String.valueOf(object);
                }
            }
        } else {
            // Unhandled tags are only logged at debug level and return null, so callers see the
            // same result as a missing value.
            Log.d("Nuance BREngine", "Condition of type " + dataType + " not supported yet.");
        }

        return value;
    }

    @Override
    public String evaluateValue(Object object, String type, HashMap<String, Object> reqData) {
        // Same branches as evaluate, with the payload passed in directly: a literal String, a
        // children list, a field name, or a key into reqData. Unknown types return null without
        // logging.
        String value = null;

        if (type.equals("string")) {
            value = (String) object;

        } else if (type.equals("string-constant-ref")) {
            ArrayList<Condition> children = (ArrayList<Condition>) object;
            Condition condition = children.get(0);
            value = ChatManager.getInstance3().lookupValue(condition.getValue());

        } else if (type.equals("visitor-profile-field")) {
            String fieldName = (String) object;
            Object object1 = BusinessRuleEngine.getInstance().lookupValue(fieldName);
            if (object1 == null) {
                return  null;
            } else {
                value = String.valueOf(object1);
            }

        } else if (type.equals("event-data")) {
            if (reqData != null) {
                // The raw object itself is the map key, so it must equal the key stored by whoever
                // filled reqData.
                Object object1 = reqData.get(object);
                if (object1 == null) {
                    return  null;
                } else {
                    value = String.valueOf(object1);
                }
            }
        }

        return value;
    }

}
