/*
 * Resolves numeric values for rule conditions by dispatching on the condition's type tag. evaluate
 * reads the payload from a Condition, and evaluateValue takes it as a raw object plus a type
 * string. Both methods cover the same four branches: literal, named constant, child conversion and
 * visit count. Any other registered tag falls through and returns null. A NumberFormatException
 * while parsing also yields null, but other exceptions propagate to the caller.
 */
package com.ixnotec.chat.condition;

import com.ixnotec.chat.rules.ChatManager;
import com.ixnotec.chat.rule.model.Condition;

import app.chat.request.BusinessRuleEngine;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NumberResolver implements Evaluator<Number> {

    /**
     * Tags this resolver claims, filled once in the static block; getSupportedTags hands back this
     * same shared instance rather than a copy.
     */
    private static Set<String> supportedTypes = new HashSet<String>();

    static {
        supportedTypes.add("number");
        supportedTypes.add("random-int");
        supportedTypes.add("date-diff");
        supportedTypes.add("arithmetic-operation");
        supportedTypes.add("math-op");
        supportedTypes.add("as-number");
        supportedTypes.add("site-id");
        supportedTypes.add("number-constant-ref");
        supportedTypes.add("visit-count");
    }

    @Override
    public Set<String> getSupportedTags() {
        return supportedTypes;
    }


    @Override
    public Number evaluate(Condition cond, String argName, HashMap<String, Object> reqData) {
        String dataType = cond.getType();
        Number number = null;
        NumberFormat nf = NumberFormat.getInstance();
        try {

            // The literal is parsed as a double, so a value of "3" yields the Double 3.0, never an
            // Integer.
            if (dataType.equals("number")) {
                String numberAsString = cond.getValue();
                number = Double.parseDouble(numberAsString);

            } else if (dataType.equals("number-constant-ref")) {
                // The constant's name is the value of the first child, so at least one child is
                // required; the looked-up string is then parsed like a literal.
                String constantName = ((Condition) cond.getChildren().get(0)).getValue();
                String numberAsString = ChatManager.getInstance3().lookupValue(constantName);
                number = Double.parseDouble(numberAsString);

            } else if (dataType.equals("as-number")) {
                List<Object> children = cond.getChildren();
                Condition child = (Condition) children.get(0);
                // The first child is evaluated by whatever evaluator the registry maps to its type
                // and then re-parsed from its String.valueOf form, so a child string "42" becomes
                // 42.0 and "abc" ends in the catch with a null result.
                Object value = EvaluatorRegistry.getEvaluator(child.getType()).evaluate(child, "", reqData);
                if (value != null) {
                    number = Double.parseDouble(String.valueOf(value));
                }
            } else if (dataType.equals("visit-count")) {
                    String value = "visitcount";
                    // The engine's "visitcount" entry must already be a Number, because it is cast
                    // rather than parsed and only NumberFormatException is caught below.
                    Object object = BusinessRuleEngine.getInstance().lookupValue(value);
                    if (object == null) {
                        return  null;
                    } else {
                        number = (Number) object;
                    }
            }
        } catch (NumberFormatException nfe) {
            // unparsable values leave the result null
        }

        return number;
    }

    @Override
    public Number evaluateValue(Object object, String type, HashMap<String, Object> reqData) {
        // Mirrors evaluate, except the payload type depends on the tag: a String for "number", and
        // the list of child conditions for "number-constant-ref" and "as-number".
        Number number = null;
        try {

            if (type.equals("number")) {
                String value = (String) object;
                number = Double.parseDouble(value);

            } else if (type.equals("number-constant-ref")) {
                // Unchecked cast: callers must pass the condition's children list here, or a
                // ClassCastException escapes since it is not caught.
                ArrayList<Condition> children = (ArrayList<Condition>) object;
                Condition condition = children.get(0);
                String value = ChatManager.getInstance3().lookupValue(condition.getValue());
                number = Double.parseDouble(value);

            } else if (type.equals("as-number")) {
                ArrayList<Condition> children = (ArrayList<Condition>) object;
                Condition child = children.get(0);
                Object value = EvaluatorRegistry.getEvaluator(child.getType()).evaluate(child, "", reqData);
                if (value != null) {
                    // The child result is parsed from its String.valueOf form, as in evaluate.
                    number = Double.parseDouble(String.valueOf(value));
                }
            } else if (type.equals("visit-count")) {
                String value = "visitcount";
                // Same engine lookup as in evaluate; the tag-specific object argument is ignored
                // for this tag.
                Object object1 = BusinessRuleEngine.getInstance().lookupValue(value);
                if (object1 == null) {
                    return  null;
                } else {
                    number = (Number) object1;
                }
            }
        } catch (NumberFormatException nfe) {
            // unparsable values leave the result null
        }

        return number;
    }

}
