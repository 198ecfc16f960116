/*
 * Describes a colored, button-like element: its text, an enabled flag, a link value, alignment and
 * position strings, and a ColorStyle with background, text and border colors. readJson fills the
 * style from either a bare color string or an object. applyColorScheme then turns a named scheme
 * such as "primary" into hex colors from the app's resources, so readJson is expected to run
 * first. A text color given explicitly survives that resolution. PositionInfo is a separate holder
 * of a name, position and align that serializes itself to JSON.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.content.Context;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorControl extends BaseControl {

    /**
     * One style per control. The constructor sets its color to "primary", so a control whose JSON
     * gave no color still resolves to the primary scheme.
     */
    protected ColorStyle style = new ColorStyle();
    private boolean enabled;
    private String text;
    private String value;
    private String align;
    private String position2;
    private String alignment;

    public ColorControl() {
        style.setColor("primary");
    }

    /**
     * Text is shown only while enabled. Since reset clears enabled, this returns null after a
     * reset until setEnabled(true).
     */
    public String getActiveText() {
        if (enabled) return text;
        return null;
    }

    public String getAlign() {
        return align;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getPosition2() {
        return position2;
    }

    @Override
    public ColorStyle getProperties() {
        return this.style;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The link goes into value, which getLink returns; getKey does not use it and returns null.
     */
    @Override
    public void setLink(String value) {
        this.value = value;
    }

    /**
     * Every named branch overwrites color, border and textColor, so the text color is saved first
     * and put back at the end. Colors are written as "#" plus Integer.toHexString of the ARGB int
     * from ContextCompat.getColor, e.g. opaque black 0xFF000000 becomes "#ff000000". A second call
     * sees a hex color and takes the default branch, so after "link" the border changes to
     * "#00ffffff".
     */
    public void applyColorScheme(Context context) {
        String textColor = style.getTextColor();

        // The style color must not be null here, since a switch on a null String throws
        // NullPointerException.
        switch (style.getColor()){
            case "link":
                // The leading 00 alpha makes the link background fully transparent, while the
                // border is black.
                style.setColor("#00ffffff");
                style.setBorder("#" + Integer.toHexString(ContextCompat.getColor(context, android.R.color.black)));
                style.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.LINK)));
                break;
            case "primary":
                style.setColor("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.PRIMARY)));
                style.setBorder("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.PRIMARY)));
                style.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(context, android.R.color.white)));
                break;
            case "secondary":
                style.setColor("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.SECONDARY)));
                style.setBorder("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.SECONDARY)));
                style.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(context, android.R.color.white)));
                break;
            case "success":
                style.setColor("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.SUCCESS)));
                style.setBorder("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.SUCCESS)));
                style.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(context, android.R.color.white)));
                break;
            case "danger":
                style.setColor("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.DANGER)));
                style.setBorder("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.DANGER)));
                style.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(context, android.R.color.white)));
                break;
            case "warning":
                style.setColor("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.WARNING)));
                style.setBorder("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.WARNING)));
                style.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(context, android.R.color.black)));
                break;
            case "info":
                style.setColor("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.INFO)));
                style.setBorder("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.INFO)));
                style.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(context, android.R.color.white)));
                break;
            case "light":
                style.setColor("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.LIGHT)));
                style.setBorder("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.LIGHT)));
                style.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(context, android.R.color.black)));
                break;
            case "dark":
                style.setColor("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.DARK)));
                style.setBorder("#" + Integer.toHexString(ContextCompat.getColor(context, AppResources.Colors.DARK)));
                style.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(context, android.R.color.white)));
                break;
            default:
                // a custom color value is used for background, border and text alike
                style.setColor(style.getColor());
                style.setBorder(style.getColor());
                style.setTextColor(style.getColor());
                break;
        }
        // Example: JSON {"color": "danger", "textColor": "#ff0000"} gives a danger background and
        // border with "#ff0000" text. Without a textColor, the branch's white or black text stays.
        if(textColor != null) style.setTextColor(textColor);
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setPosition(String posVal) {
        position2 = posVal;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getLink() {
        return value;
    }

    @Override
    public ValidationResult createLayout() {
        return null;
    }

    @Override
    public void reset() {
        enabled = false;
    }

    /**
     * A bare value is read as the color only. In an object, textColor and color are set on the
     * style fields and also passed to putString under the same key, and any other key goes to the
     * style's readValue. An IOException is logged and swallowed, leaving whatever was read before
     * it in place.
     */
    @Override
    public void readJson(JsonReader reader) {
        try {
            if (reader.peek().name().equals(JsonToken.BEGIN_OBJECT.name())) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    switch (name) {
                        case ColorStyle.TEXT_COLOR_KEY:
                            style.setTextColor(reader.nextString());
                            style.putString(name, style.textColor);
                            break;
                        case ColorStyle.COLOR_KEY:
                            style.setColor(reader.nextString());
                            style.putString(name, style.color);
                            break;
                        default:
                            style.readValue(name, reader);
                    }
                }
                reader.endObject();
            } else style.setColor(reader.nextString());
        } catch (IOException exception) {
            Log.e("@@@", exception.getMessage());
        }
    }

    /**
     * Non-static inner class, so each instance belongs to a ColorControl. color, textColor and
     * border are plain fields; only readJson also passes color and textColor to putString, and the
     * setters do not.
     */
    public class ColorStyle extends StyleProps {
        public static final String TEXT_COLOR_KEY = "textColor",
        COLOR_KEY = "color",
        BORDER_KEY = "border",
        BORDER_WIDTH_KEY = "borderWidth",
        BORDER_RADIUS_KEY = "borderRadius";
        private String color, textColor, border;

        public String getColor() {
            return color;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getBorder() {
            return border;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setBorder(String border) {
            this.border = border;
        }
    }

    /**
     * Static and independent of any control; position starts as "left", while name and align start
     * null.
     */
    public static class PositionInfo {

        public static final String POSITION = "position", NAME = "name", ALIGN = "align";

        private String position = "left", name, align;

        public PositionInfo(){}

        public String getAlign() {
            return align;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public void setAlign(String align) {
            this.align = align;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        /**
         * Builds a fresh object on each call: name is always passed to put, while position and
         * align are added only when not null. With Android's org.json, put with a null value
         * removes the key, so a null name leaves no "name" entry. Example: name "title" with the
         * default position gives {"name":"title","position":"left"}. On JSONException the trace is
         * printed and the object is returned as filled so far.
         */
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put(NAME, name);
                if (position != null) object.put(POSITION, position);
                if (align != null) object.put(ALIGN, align);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;

        }

        @Override
        public String toString() {
            return toJson().toString();
        }
    }
}
