/*
 * Immutable menu entry: a selected image resource id, a normal image resource id and two strings,
 * all set once by the constructor.
 */
package com.att.firstnet.firstnetassist.model.Dashboard;

public class NavigationMenuData {
    public final int selectedImageResourceId;
    public final int imageResourceId;
    public final String text;
    public final String catoText;

    public NavigationMenuData(int selectedImageResourceId, int imageResourceId, String text, String catoText) {
        this.selectedImageResourceId = selectedImageResourceId;
        this.imageResourceId = imageResourceId;
        this.text = text;
        this.catoText = catoText;
    }
}
