/*
 * Evaluates a tree of Condition nodes to true or false. evaluate dispatches on the node's type. It
 * covers the constant true tags, the and/or/not combinators that recurse back into evaluate, and
 * the string, number and date comparisons. The comparisons fetch each operand through the
 * evaluator that EvaluatorRegistry holds for that operand's tag. Several branches accept children
 * either as Condition nodes ("flat") or as lists of Condition lists, and fold the lists using the
 * operator the caller passes down. Constant references are read as text from the ChatManager
 * instance and parsed as booleans.
 */
package com.ixnotec.chat.condition;

import android.util.Log;

import com.ixnotec.chat.rule.model.Condition;
import com.ixnotec.chat.rules.ChatManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BooleanEvaluator implements Evaluator<Boolean> {
    /**
     * Tags this evaluator claims; EvaluatorRegistry maps each one to this instance unless an
     * evaluator registered later claims the same tag.
     */
    private static Set<String> supportedTags = new HashSet<>();
    static {
        supportedTags.add("is-schedule-met");
        supportedTags.add("always");
        supportedTags.add("yes");
        supportedTags.add("true");
        supportedTags.add("and");
        supportedTags.add("or");
        supportedTags.add("not");
        supportedTags.add("string-compare");
        supportedTags.add("number-compare");
        supportedTags.add("date-compare");
        supportedTags.add("boolean-constant-ref");
        supportedTags.add("boolean-constant");
    }

    /**
     * Always returns null; boolean tags are resolved only through evaluate.
     */
    @Override
    public Boolean evaluateValue(Object value, String operator, HashMap<String, Object> context) {
        return null;
    }

    @Override
    public Set<String> getSupportedTags() {
        return supportedTags;
    }

    @Override
    public Boolean evaluate(Condition rule, String operator, HashMap<String, Object> context) {
        // Seed for folding nested children: false when the caller's operator is "or" and true
        // otherwise, so the first fold step yields that group's own result. Example: operator
        // "and" over groups giving true and false folds to true && true && false = false.
        Boolean cumulativeResult = !operator.equals("or");
        String type = rule.getType();

        // The three constant tags are true regardless of children or context.
        if (type.equals("true")) {
            return true;
        } else if (type.equals("yes")) {
            return true;
        } else if (type.equals("always")) {
            return true;
        } else if (type.equals("and")) {
            Iterator it = rule.getChildren().iterator();
            Boolean bool_value = true;
            while (it.hasNext()) {
                Object value = it.next();
                // Once a child is false, later children are still iterated but no longer
                // evaluated. Example: [true, false, true] returns false after two evaluations.
                if (bool_value) {
                    bool_value = evaluate((Condition)value, "and", context);
                }
            }
            return bool_value;
        } else if (type.equals("or")) {
            // Children are either conditions or lists of conditions
            Boolean flat = rule.getChildren().get(0) instanceof Condition;
            // Flat children form a plain OR; nested children form an AND of ORs in which each
            // inner list needs at least one true condition. Example: [[a, b], [c]] means (a || b)
            // && c.
            Iterator it = rule.getChildren().iterator();
            Boolean bool_value = false;
            while (it.hasNext()) {
                if (flat) {
                    Object child = it.next();
                    // bool_value is tested first, so children after the first true one are not
                    // evaluated.
                    if (bool_value || evaluate((Condition) child, "or", context)) {
                        bool_value = true;
                    }
                } else {
                    Iterator children = ((ArrayList) it.next()).iterator();
                    // Reset for each group so every group is judged only on its own members.
                    bool_value = false;
                    while (children.hasNext()) {
                        Object child = children.next();
                        if (bool_value || evaluate((Condition) child, "or", context)) {
                            bool_value = true;
                        }
                    }
                    // The first group with no true member makes the whole node false, and later
                    // groups are not evaluated.
                    if (!bool_value) return false;
                }
            }
            return bool_value;
        } else if (type.equals("not")) {
            // As in the other branches, children.get(0) is read first, so this node needs at least
            // one child.
            Boolean flat = rule.getChildren().get(0) instanceof Condition;
            List<Object> children = rule.getChildren();
            if (flat) {
                // The flat form negates only the first child; any further children are ignored.
                return !evaluate((Condition) children.get(0), operator, context);
            } else {
                Iterator it = children.iterator();
                while (it.hasNext()) {
                    // In nested form only the first condition of each group is negated, and the
                    // negations are folded onto cumulativeResult with the caller's operator.
                    List<Condition> conditions = (ArrayList) it.next();
                    if (operator.equals("or")) {
                        cumulativeResult = cumulativeResult
                                || !evaluate((Condition) conditions.get(0), operator, context);
                    } else {
                        cumulativeResult = cumulativeResult
                                && !evaluate((Condition) conditions.get(0), operator, context);
                    }
                }
            }
            return cumulativeResult;
        } else if (type.equals("string-compare")) {
            // In flat form the children are one comparison's operand list; in nested form each
            // child is its own operand list, and the results are folded with the caller's
            // operator.
            Boolean flat = rule.getChildren().get(0) instanceof Condition;
            List<Object> children = rule.getChildren();
            if (flat) {
                return compareStrings(children, context);
            } else {
                for (Object child : children) {
                    if (operator.equals("or")) {
                        cumulativeResult = cumulativeResult || compareStrings(child, context);
                    } else {
                        cumulativeResult = cumulativeResult && compareStrings(child, context);
                    }
                }
            }
            return cumulativeResult;
        } else if (type.equals("number-compare")) {
            // Same flat and nested handling as string-compare, using compareNumbers.
            Boolean flat = rule.getChildren().get(0) instanceof Condition;
            List<Object> children = rule.getChildren();
            if (flat) {
                return compareNumbers(children, context);
            } else {
                for (Object child : children) {
                    if (operator.equals("or")) {
                        cumulativeResult = cumulativeResult || compareNumbers(child, context);
                    } else {
                        cumulativeResult = cumulativeResult && compareNumbers(child, context);
                    }
                }
            }
            return cumulativeResult;
        } else if (type.equals("date-compare")) {
            // Same flat and nested handling as string-compare, using compareDates.
            Boolean flat = rule.getChildren().get(0) instanceof Condition;
            List<Object> children = rule.getChildren();
            if (flat) {
                return compareDates(children, context);
            } else {
                for (Object child : children) {
                    if (operator.equals("or")) {
                        cumulativeResult = cumulativeResult || compareDates(child, context);
                    } else {
                        cumulativeResult = cumulativeResult && compareDates(child, context);
                    }
                }
            }
            return cumulativeResult;
        } else if (type.equals("boolean-constant-ref")) {
            List<Object> children = rule.getChildren();
            // A single child is a Condition holding the constant id. With two or more children,
            // each child must be a list whose first Condition holds the id. Example: operator "or"
            // over ids whose stored values are "false" and "TRUE" yields true.
            if (children.size() == 1) {
                String constantID = ((Condition) children.get(0)).getValue();
                return isFlagSet(constantID);
            } else {
                for (Object child : children) {
                    List<Condition> conditions = (ArrayList) child;
                    String constantID = (conditions.get(0)).getValue();
                    if (operator.equals("or")) {
                        cumulativeResult = cumulativeResult || isFlagSet(constantID);
                    } else {
                        cumulativeResult = cumulativeResult && isFlagSet(constantID);
                    }
                }
                return cumulativeResult;
            }
        }
        // Any type without a branch above, including listed tags such as is-schedule-met that have
        // none, is logged and evaluates to false.
        Log.d("Nuance BREngine", "Condition of type " + type + " not supported yet.");
        return false;
    }

    /**
     * Walks the operand list in order. A node whose type contains "ignore-case" sets case folding
     * from its value, and one whose type contains "test" picks the comparison. Every other node is
     * resolved to a string by the registry evaluator for its type. Only the first two resolved
     * strings are compared: value1 is the subject and value2 the argument.
     */
    private boolean compareStrings(Object condition_values, HashMap<String, Object> context) {
        List<Condition> conditions = (ArrayList<Condition>) condition_values;
        List<String> arrayValues = new ArrayList<>();
        Boolean result = false;
        String test = "";
        Boolean ignoreCase = false;

        Iterator it = conditions.iterator();
        while (it.hasNext()) {
            Condition condition = (Condition) it.next();
            if (condition.getType().contains("ignore-case")) {
                ignoreCase = Boolean.valueOf(condition.getValue());
            } else if (condition.getType().contains("test")) {
                test = condition.getValue();
            } else {
                Evaluator evaluator = EvaluatorRegistry.getEvaluator(condition.getType());
                // A node with zero or one child is resolved whole through evaluate. A node with
                // more children resolves each child through evaluateValue, with the node's type as
                // the operator, so one node can contribute several values.
                if(condition.getChildren() == null || condition.getChildren().size() <= 1) {
                    arrayValues.add((String) evaluator.evaluate(condition, "", context));
                } else {
                    for(Object conditional: condition.getChildren()) {
                        arrayValues.add((String)evaluator.evaluateValue(conditional, condition.getType(), context));
                    }
                }
            }
        }

        // Fewer than two operands, or a null one among the first two, makes the comparison false.
        if (arrayValues.size() < 2) {
            return false;
        }
        String value1 = arrayValues.get(0);
        String value2 = arrayValues.get(1);
        if (value1 == null || value2 == null) {
            return result;
        }
        // Folding uses toLowerCase in the default locale.
        if (ignoreCase) {
            value1 = value1.toLowerCase();
            value2 = value2.toLowerCase();
        }
        // An unrecognised or absent test leaves result false. Example: test "starts-with" on
        // "Hello" and "he" with ignore-case "true" compares "hello" with "he" and returns true.
        switch (test) {
            case "equals":
                result = value1.equals(value2);
                break;
            case "contains":
                result = value1.contains(value2);
                break;
            case "starts-with":
                result = value1.startsWith(value2);
                break;
            case "ends-with":
                result = value1.endsWith(value2);
                break;
            case "regexp":
                // value2 is compiled as the pattern, and find() accepts a match anywhere in
                // value1, so "ab" matches "xaby". An invalid pattern throws PatternSyntaxException
                // to the caller.
                Pattern pattern = Pattern.compile(value2);
                Matcher matcher = pattern.matcher(value1);
                result = matcher.find();
                break;
        }

        return result;
    }

    /**
     * Collects operands the same way as compareStrings, without case folding, and compares both
     * values as doubles. So Integer 3 equals Long 3, and 2.5 is greater than 2.
     */
    private boolean compareNumbers(Object condition_values, HashMap<String, Object> context) {
        List<Condition> conditions = (ArrayList<Condition>) condition_values;
        List<Number> arrayValues = new ArrayList<>();
        Boolean result = false;
        String test = "";

        Iterator it = conditions.iterator();
        while (it.hasNext()) {
            Condition condition = (Condition) it.next();
            if (condition.getType().contains("test")) {
                test = condition.getValue();
            } else {
                Evaluator evaluator = EvaluatorRegistry.getEvaluator(condition.getType());
                if(condition.getChildren() == null || condition.getChildren().size() <= 1) {
                    arrayValues.add((Number) evaluator.evaluate(condition, "", context));
                } else {
                    for(Object conditional: condition.getChildren()) {
                        arrayValues.add((Number)evaluator.evaluateValue(conditional, condition.getType(), context));
                    }
                }
            }
        }
        if (arrayValues.size() < 2) {
            return false;
        }
        Number value1 = arrayValues.get(0);
        Number value2 = arrayValues.get(1);

        if (value1 == null || value2 == null) {
            return result;
        }

        switch (test) {
            case "equals":
                result = value1.doubleValue() == value2.doubleValue();
                break;
            case "greater-than":
                result = value1.doubleValue() > value2.doubleValue();
                break;
            case "less-than":
                result = value1.doubleValue() < value2.doubleValue();
                break;
            case "greater-than-or-equal-to":
                result = value1.doubleValue() >= value2.doubleValue();
                break;
            case "less-than-or-equal-to":
                result = value1.doubleValue() <= value2.doubleValue();
                break;
        }
        return result;
    }

    /**
     * Collects operands the same way again, but the comparison is chosen by a node whose type
     * contains "op" rather than "test".
     */
    private boolean compareDates(Object condition_values, HashMap<String, Object> context) {
        List<Condition> conditions = (ArrayList<Condition>) condition_values;
        List<Date> arrayValues = new ArrayList<>();
        Boolean result = false;
        String test = "";

        Iterator it = conditions.iterator();
        while (it.hasNext()) {
            Condition condition = (Condition) it.next();
            if (condition.getType().contains("op")) {
                test = condition.getValue();
            } else {
                Evaluator evaluator = EvaluatorRegistry.getEvaluator(condition.getType());
                if(condition.getChildren() == null || condition.getChildren().size() <= 1) {
                    arrayValues.add((Date) evaluator.evaluate(condition, "", context));
                } else {
                    for(Object conditional: condition.getChildren()) {
                        arrayValues.add((Date)evaluator.evaluateValue(conditional, condition.getType(), context));
                    }
                }
            }
        }

        if (arrayValues.size() < 2) {
            return false;
        }
        Date value1 = arrayValues.get(0);
        Date value2 = arrayValues.get(1);

        if (value1 == null || value2 == null) {
            return result;
        }

        switch (test) {
            case "equals":
                // equals, before and after all compare millisecond instants, so two dates one
                // millisecond apart are not equal.
                result = value1.equals(value2);
                break;
            case "before":
                result = value1.before(value2);
                break;
            case "after":
                result = value1.after(value2);
                break;
        }
        return result;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case; a null or any other text gives
     * false.
     */
    private boolean isFlagSet(String constantId) {
        return Boolean.valueOf(ChatManager.getInstance3().lookupValue(constantId));
    }
}
