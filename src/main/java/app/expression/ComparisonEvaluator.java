/*
 * Evaluates a comparison between two expressions. Both sides are resolved through ValueResolver;
 * equality operators then compare the resulting strings, and ordering operators compare them as
 * integers.
 */
package app.expression;

import app.automaton.AutomatonController;
import app.expression.token.ComparisonType;

public class ComparisonEvaluator {

    /**
     * Both strings must parse as int. "10" > "9" is true here, although as text it sorts lower,
     * while "2.5", "" or a value past the int range gives false.
     */
    private static boolean compareNumbers(String $lhs, String $rhs, ComparisonType $type) {

        try {
            int lhs = Integer.parseInt($lhs);
            int rhs = Integer.parseInt($rhs);
            if ($type == OperatorConstants.GREATER) {
                return lhs > rhs;
            } else if ($type == OperatorConstants.GREATER_OR_EQUAL) {
                return lhs >= rhs;
            } else if ($type == OperatorConstants.LESS) {
                return lhs < rhs;
            } else if ($type == OperatorConstants.LESS_OR_EQUAL) {
                return lhs <= rhs;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    public static boolean compare(ComparisonType $type, String $lhs, String $rhs,
                                  AutomatonController $engine) {

        // Strip off leading or trailing white space
        $lhs = ValueResolver.resolveExpression($lhs, $engine).trim();
        // Only the right side loses its double quotes, so "\"5\"" on the right equals 5 on the
        // left, but a quoted left side keeps its quotes.
        $rhs = ValueResolver.resolveExpression($rhs, $engine).trim()
                .replace("\"", "");

        if ($type == OperatorConstants.EQUALS) {
            return $lhs.equals($rhs);
        } else if ($type == OperatorConstants.NOT_EQUALS) {
            return !$lhs.equals($rhs);
        } else if ($type == OperatorConstants.GREATER ||
                $type == OperatorConstants.GREATER_OR_EQUAL ||
                $type == OperatorConstants.LESS ||
                $type == OperatorConstants.LESS_OR_EQUAL) {
            return compareNumbers($lhs, $rhs, $type);
        } else {
            return false;
        }
    }
}
