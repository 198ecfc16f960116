/*
 * An IOException subclass for the app that carries a message, a cause, or both, attaching the
 * cause through initCause.
 */
package app.errors;

import java.io.IOException;

public final class AppIoException extends IOException {
    private static final long serialVersionUID = 1L;

    public AppIoException(String message) {
        super(message);
    }

    public AppIoException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
    public AppIoException(Throwable cause) {
        initCause(cause);
    }
}
