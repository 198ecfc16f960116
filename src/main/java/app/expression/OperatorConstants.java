package app.expression;

import app.automaton.AutomatonController;
import app.expression.token.ComparisonType;
import app.expression.token.FunctionType;

import com.fathzer.soft.javaluator.AbstractEvaluator;
import com.fathzer.soft.javaluator.BracketPair;
import com.fathzer.soft.javaluator.Function;
import com.fathzer.soft.javaluator.Operator;
import com.fathzer.soft.javaluator.Parameters;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Evaluates a guide condition such as "#n1.age.text >= 18" or "isEmpty(#n1.email.text)". The
 * comparisons are ==, !=, >, >=, <, <= (ComparisonEvaluator: references resolved, ordering on
 * integers); the functions isEmpty(x), set(name, value) and value(x) (FunctionEvaluator); operands
 * are plain text or "#..." references; parentheses group, commas separate arguments.
 */
public class OperatorConstants extends AbstractEvaluator<String> {

    public static final ComparisonType EQUALS = new ComparisonType("==", 2, Operator.Associativity.LEFT, 1);
    public static final ComparisonType NOT_EQUALS = new ComparisonType("!=", 2, Operator.Associativity.LEFT, 1);
    public static final ComparisonType GREATER = new ComparisonType(">", 2, Operator.Associativity.LEFT, 1);
    public static final ComparisonType GREATER_OR_EQUAL = new ComparisonType(">=", 2, Operator.Associativity.LEFT, 1);
    public static final ComparisonType LESS = new ComparisonType("<", 2, Operator.Associativity.LEFT, 1);
    public static final ComparisonType LESS_OR_EQUAL = new ComparisonType("<=", 2, Operator.Associativity.LEFT, 1);

    public static final FunctionType IS_EMPTY = new FunctionType("isEmpty", 1);
    public static final FunctionType SET = new FunctionType("set", 2);
    public static final FunctionType VALUE = new FunctionType("value", 1);

    private static Parameters parameters() {
        Parameters parameters = new Parameters();
        parameters.add(EQUALS);
        parameters.add(NOT_EQUALS);
        parameters.add(GREATER);
        parameters.add(GREATER_OR_EQUAL);
        parameters.add(LESS);
        parameters.add(LESS_OR_EQUAL);
        parameters.add(IS_EMPTY);
        parameters.add(SET);
        parameters.add(VALUE);
        parameters.addExpressionBracket(BracketPair.PARENTHESES);
        parameters.addFunctionBracket(BracketPair.PARENTHESES);
        return parameters;
    }

    public OperatorConstants() {
        super(parameters());
    }

    /**
     * @param rows the caller's list for the evaluation (not read here)
     * @return whether the condition holds; a condition that cannot be parsed does not
     */
    public boolean evaluate(String condition, ArrayList rows, AutomatonController engine) {
        try {
            return Boolean.parseBoolean(evaluate(condition, engine));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * An operand stays as written; the comparison or function resolves it.
     */
    @Override
    protected String toValue(String literal, Object evaluationContext) {
        return literal;
    }

    @Override
    protected String evaluate(Operator operator, Iterator<String> operands, Object evaluationContext) {
        String lhs = operands.next();
        String rhs = operands.next();
        return String.valueOf(ComparisonEvaluator.compare((ComparisonType) operator, lhs, rhs,
                (AutomatonController) evaluationContext));
    }

    @Override
    protected String evaluate(Function function, Iterator<String> arguments, Object evaluationContext) {
        return FunctionEvaluator.evaluate((FunctionType) function, arguments, (AutomatonController) evaluationContext);
    }
}
