/*
 * Button style names; Element treats a link equal to OUTLINE like an empty link when choosing a
 * control code.
 */
package app.storage.model;

public class ButtonStyleValues {

    public static final String OUTLINE = "outline";
    public static final String BLOCK = "block";
    public static final String OUTLINE_BLOCK = "outline-block";

}
