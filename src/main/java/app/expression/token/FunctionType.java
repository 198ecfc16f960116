package app.expression.token;

import com.fathzer.soft.javaluator.Function;

/**
 * A function of the guide's condition language (Javaluator's Function): its name and argument
 * count.
 */
public class FunctionType extends Function {

    public FunctionType(String name, int argumentCount) {
        super(name, argumentCount);
    }
}
