/*
 * Resolves date-valued condition tags to java.util.Date from several sources. These are
 * epoch-millisecond strings from another evaluator, constants stored as yyyy-MM-dd'T'HH:mm:ss
 * text, the current time shifted by a duration, and the first and last visit times held by the
 * BusinessRuleEngine instance. evaluate receives the tag node itself. evaluateValue receives one
 * child list of a multi-child node plus that node's tag as the operator, and uses the list's first
 * Condition. A value that cannot be found or parsed yields null, which BooleanEvaluator's
 * comparisons turn into false.
 */
package com.ixnotec.chat.condition;

import app.chat.request.BusinessRuleEngine;
import com.ixnotec.chat.rule.model.Condition;
import com.ixnotec.chat.rules.ChatManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateEvaluator implements Evaluator<Date> {
    private static Set<String> supportedTags = new HashSet<>();
    /**
     * Matches text of the form [sign]P nY nM nD T nH nM n[.f]S, case-insensitively, with every
     * part optional. Groups 2–4 and 6–8 capture the signed counts, and group 9 captures the
     * fractional seconds.
     */
    private static final Pattern durationPattern = Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)D)?(T(?:([-+]?[0-9]+)H)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)(?:[.,]([0-9]{0,9}))?S)?)?", Pattern.CASE_INSENSITIVE);

    static {
        supportedTags.add("as-date");
        supportedTags.add("date-constant-ref");
        supportedTags.add("now");
        supportedTags.add("first-visit");
        supportedTags.add("last-visit");
    }

    @Override
    public Set<String> getSupportedTags() {
        return supportedTags;
    }

    @Override
    public Date evaluate(Condition condition, String operator, HashMap<String, Object> context) {
        String type = condition.getType();

        switch(type) {
            case "as-date":
                return toDate((Condition) condition.getChildren().get(0), context);
            case "date-constant-ref":
                // Parsed in the default time zone. An absent constant reaches the break and
                // returns null, and text in any other format returns null.
                String date = lookupSetting(((Condition) condition.getChildren().get(0)).getValue());
                try {
                    if (date != null) {
                        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date);
                    }
                } catch (ParseException e) {
                    return null;
                }
                break;
            case "now":
                // The first child supplies the offset. An "offset" node carries duration text, and
                // a "duration-constant-ref" node names a stored duration. Any other type leaves
                // the text empty, which parseDuration turns into 0, giving the current time.
                Condition offsetValue = ((Condition) condition.getChildren().get(0));
                String offset = "";
                if (offsetValue.getType().equals("offset")) {
                    offset =  offsetValue.getValue();
                } else if (offsetValue.getType().equals("duration-constant-ref")) {
                    offset = ((Condition) offsetValue.getChildren().get(0)).getValue();
                    offset = lookupSetting(offset);
                    if (offset == null) {
                        return null;
                    }
                }
                return offsetFromNow(parseDuration(offset));
            case "first-visit":
                // The stored visit time must be a Long count of epoch milliseconds; any other type
                // fails the cast.
                Object date_obj = BusinessRuleEngine.getInstance().lookupValue("genInfo.firstVisitDate");
                if (date_obj == null) {
                    return null;
                } else {
                    return dateFromMillis((Long)date_obj);
                }
            case "last-visit":
                date_obj = BusinessRuleEngine.getInstance().lookupValue("genInfo.lastVisitDate");
                if (date_obj == null) {
                    return null;
                } else {
                    return dateFromMillis((Long)date_obj);
                }
        }

        return null;
    }

    @Override
    public Date evaluateValue(Object value, String operator, HashMap<String, Object> context) {
        // value must be a list of Conditions, and only its first element is used. operator is the
        // parent node's tag, which picks the branch.
        List<Condition> conditions = (ArrayList<Condition>) value;
        Condition condition = conditions.get(0);

        if (operator.equals("now")) {
            String duration = "";

            if (condition.getType().equals("offset")) {
                duration = condition.getValue();
            } else if (condition.getType().equals("duration-constant-ref")) {
                duration = ((Condition) condition.getChildren().get(0)).getValue();
                duration = lookupSetting(duration);
                if (duration == null) {
                    return null;
                }
            }

            return offsetFromNow(parseDuration(duration));
        } else if (operator.equals("as-date")) {
            return toDate(condition, context);
        } else if (operator.equals("date-constant-ref")) {
            String date = lookupSetting(condition.getValue());
            try {
                if (date != null) {
                    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date);
                }
            } catch (ParseException e) {
                return null;
            }
        } else if (operator.equals("first-visit")) {
            Object date_obj = BusinessRuleEngine.getInstance().lookupValue("genInfo.firstVisitDate");
            if (date_obj == null) {
                return null;
            } else {
                return dateFromMillis((Long)date_obj);
            }
        } else if (operator.equals("last-visit")) {
            Object date_obj = BusinessRuleEngine.getInstance().lookupValue("genInfo.lastVisitDate");
            if (date_obj == null) {
                return null;
            } else {
                return dateFromMillis((Long)date_obj);
            }
        }
        return null;
    }

    /**
     * The node's registry evaluator must yield a String of epoch milliseconds; for example,
     * "60000" is one minute after the epoch. A null or non-numeric result gives null.
     */
    private Date toDate(Condition condition, HashMap<String, Object> context) {
        Evaluator Evaluator = EvaluatorRegistry.getEvaluator(condition.getType());
        String value = (String) Evaluator.evaluate(condition, "", context);
        Calendar calendar = Calendar.getInstance();

        if (value == null) {
            return null;
        }

        try {
            calendar.setTimeInMillis(Long.valueOf(value));
            return calendar.getTime();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Callers treat a null result as an absent setting.
     */
    private String lookupSetting(String id) {
        return ChatManager.getInstance3().lookupValue(id);
    }

    private Date offsetFromNow(long offsetMilliseconds) {
        Calendar calendar = Calendar.getInstance();

        // A negative offset gives a time in the past; for example, "-PT1H" yields one hour ago.
        calendar.setTimeInMillis(System.currentTimeMillis() + offsetMilliseconds);

        return calendar.getTime();
    }

    private Date dateFromMillis(long milliseconds) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(milliseconds);
        return calendar.getTime();
    }

    // Converts a duration such as "P1DT2H" to milliseconds; a month counts as 30.4167 days
    private long parseDuration(String duration) {
        Matcher matcher = durationPattern.matcher(duration);

        if (matcher.matches()) {
            // A minus before P negates the whole result; a sign on an individual count applies
            // only to that count.
            boolean inverse = "-".equals(matcher.group(1));
            String years = matcher.group(2);
            String months = matcher.group(3);
            String days = matcher.group(4);
            String hours = matcher.group(6);
            String minutes = matcher.group(7);
            String seconds = matcher.group(8);
            String ms = matcher.group(9);
            long value = 0;
            double durationInDays = 0.0;

            // Years are scaled to months (1Y = 12), and months become days before days are added.
            // Example: P1Y1M is 13 × 30.4167 ≈ 395.42 days.
            durationInDays += parseScaled(years, 12);
            durationInDays += parseScaled(months, 1);
            durationInDays = (durationInDays * 30.4167) + parseScaled(days, 1);
            // The running total is carried down to hours and then minutes, multiplying at each
            // step and adding the next smaller unit.
            durationInDays *= 24;
            durationInDays += parseScaled(hours, 1);
            durationInDays *= 60;
            durationInDays += parseScaled(minutes, 1);
            // The cast applies before * 60, so fractional minutes left by the month factor are
            // dropped. Example: P1DT2H goes 1 day → 24 h + 2 = 26 h → 1560 min → 93,600 s, and is
            // returned as 93,600,000 ms.
            value += (long) durationInDays * 60;
            value += parseScaled(seconds, 1);

            long millis = 0;
            if (ms != null && !ms.isEmpty()) {
                // Fraction digits are padded or cut to three, so ".5" is 500 ms and ".123456" is
                // 123 ms. A negative seconds count makes the fraction negative too.
                millis = parseScaled((ms + "00").substring(0, 3), 1);
                if (seconds != null && seconds.startsWith("-")) {
                    millis = -millis;
                }
            }
            value = value * 1000 + millis;

            return inverse ? -value : value;
        }

        // Text that does not match, including an empty string, counts as a zero-length duration.
        return 0;
    }

    /**
     * Returns 0 instead of failing for null or for text Long.parseLong rejects, such as a count
     * too large for a long.
     */
    private static long parseScaled(String value, int factor) {
        long result = 0;

        if (value == null) {
            return 0;
        }

        try {
            result = Long.parseLong(value);
            result *= factor;
        } catch (NumberFormatException ignore) {
        } catch (ArithmeticException ignore) {
        }

        return result;
    }
}
