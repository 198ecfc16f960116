/*
 * String constants for font weight and slant.
 */
package app.storage.model;

public class FontStyleValues {

    public static final String BOLD = "bold";
    public static final String ITALIC = "italic";
    public static final String NORMAL = "normal";
}
