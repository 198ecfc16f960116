/*
 * Parses server rule conditions the way a real rules download does, then runs the evaluator
 * registered for each condition's type against a one-entry event map and checks the Boolean it
 * returns. Each test probes one rule with data that should match and data that should not.
 */
package com.ixnotec.chat.condition;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnotec.chat.rule.model.Condition;
import com.ixnotec.chat.rules.RulesTestAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * Server rule conditions as the rules request parses them, evaluated against event data.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleConditionTest {

    /**
     * Wraps the condition in a full rule document, parses it, and evaluates it against a map that
     * holds only the given key and value.
     */
    private static boolean holds(String conditionJson, String key, Object value) {
        // The instance is not kept; it is constructed before the static getEvaluator lookup below.
        new EvaluatorRegistry();
        Condition c = RulesTestAccess.parseCondition(conditionJson);
        HashMap<String, Object> data = new HashMap<>();
        data.put(key, value);
        // The condition's type picks the evaluator and is also passed to it. The result is unboxed
        // from Boolean, so a null result would throw here.
        return (Boolean) EvaluatorRegistry.getEvaluator(c.getType()).evaluate(c, c.getType(), data);
    }

    @Test
    public void stringCompareHonoursTestAndIgnoreCase() {
        String rule = "{\"string-compare\":{\"test\":\"starts-with\",\"ignore-case\":\"true\",\"event-data\":\"page\",\"string\":\"BILL\"}}";
        assertTrue(holds(rule, "page", "billing"));
        assertFalse(holds(rule, "page", "account"));
    }

    @Test
    public void numberCompareReadsEventDataAsNumber() {
        String rule = "{\"number-compare\":{\"test\":\"greater-than\",\"as-number\":{\"event-data\":\"items\"},\"number\":\"2\"}}";
        assertTrue(holds(rule, "items", 3));
        // The value 2 equals the threshold, so greater-than fails.
        assertFalse(holds(rule, "items", "2"));
    }

    @Test
    public void dateCompareTakesANegativeOffsetFromNow() {
        // The ISO-8601 offset -PT1H puts the reference one hour before now. A time 10 minutes ago
        // is after it; a time 2 hours ago is not. Both times are epoch milliseconds written as
        // strings.
        String rule = "{\"date-compare\":{\"op\":\"after\",\"as-date\":{\"event-data\":\"since\"},\"now\":{\"offset\":\"-PT1H\"}}}";
        assertTrue(holds(rule, "since", String.valueOf(System.currentTimeMillis() - 10 * 60 * 1000)));
        assertFalse(holds(rule, "since", String.valueOf(System.currentTimeMillis() - 2 * 60 * 60 * 1000)));
    }

    @Test
    public void andNeedsEveryPart() {
        // The number-compare part reads no event data, so the result turns on the page value
        // alone.
        String rule = "{\"and\":{\"string-compare\":{\"test\":\"equals\",\"event-data\":\"page\",\"string\":\"billing\"},"
                + "\"number-compare\":{\"test\":\"less-than\",\"number\":\"1\",\"number\":\"2\"}}}";
        assertTrue(holds(rule, "page", "billing"));
        assertFalse(holds(rule, "page", "help"));
    }

    @Test
    public void aConditionWithAPlainValueLoads() {
        // A condition whose value is a string instead of an object still parses, and it holds for
        // unrelated data.
        assertTrue(holds("{\"yes\":\"\"}", "page", "billing"));
    }
}
