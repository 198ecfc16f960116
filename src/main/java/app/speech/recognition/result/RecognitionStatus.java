/*
 * String constants naming the possible recognition outcomes, together with an empty annotation
 * type kept only in source.
 */
package app.speech.recognition.result;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class RecognitionStatus {
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String CANCELLED = "cancelled";
    public static final String NO_INPUT = "noInput";
    public static final String NO_MATCH = "noMatch";
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType {
    }
}
