/*
 * Size names as strings, with medium and small also offered in left and right variants joined by a
 * hyphen.
 */
package app.storage.model;

public class SizeValues {

    public static final String LARGE = "large";
    public static final String SMALL = "small";
    public static final String MEDIUM = "medium";
    public static final String MEDIUM_LEFT = "medium-left";
    public static final String MEDIUM_RIGHT = "medium-right";
    public static final String SMALL_LEFT = "small-left";
    public static final String SMALL_RIGHT = "small-right";

}
