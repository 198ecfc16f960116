/*
 * Error that wraps an IOException; a() returns that cause cast back to IOException.
 */
package b.e.f.d;

import java.io.IOException;

public class e_2 extends Error {

    public e_2(IOException cause) {
        super(cause);
    }

    public IOException a() {
        return (IOException) this.getCause();
    }
}
