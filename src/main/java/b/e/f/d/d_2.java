/*
 * Unchecked exception whose four constructors pass message and cause straight to RuntimeException.
 */
package b.e.f.d;

public final class d_2 extends RuntimeException {
    public d_2() { }

    public d_2(String message) {
        super(message);
    }

    public d_2(String message, Throwable cause) {
        super(message, cause);
    }

    public d_2(Throwable cause) {
        super(cause);
    }
}
