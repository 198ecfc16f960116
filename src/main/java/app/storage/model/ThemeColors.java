/*
 * Theme color names as string constants; the class is final, so it can't be subclassed, and it
 * holds only these static fields.
 */
package app.storage.model;

public final class ThemeColors {


    public static final String PRIMARY = "primary";
    public static final String SECONDARY = "secondary";
    public static final String SUCCESS = "success";
    public static final String DANGER = "danger";
    public static final String WARNING = "warning";
    public static final String INFO = "info";
    public static final String LIGHT = "light";
    public static final String DARK = "dark";
    public static final String LINK = "link";



}
