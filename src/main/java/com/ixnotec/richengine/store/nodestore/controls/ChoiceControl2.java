/*
 * Choice control holding a list of option strings and a selected index. Selecting a valid index
 * copies that option string into a lazily created ColorStyle, which getStyleJson serializes as a
 * one-key JSON object. Options come from readOptions, which accepts either a single string or an
 * array of strings and appends them to the existing list. ColorStyle.parse builds a style from a
 * JSON string looked up in the session of the control's event listener. createLayout and getKey
 * return null, and reset changes nothing.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.JsonToken;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceControl2 extends BaseControl
{
    private List<String> options = new ArrayList<>();
    /**
     * -1 means no selection; applySelection ignores it.
     */
    private int selectedIndex = -1;
    private ColorStyle style;
    private String alignment = "center";

    @Override
    public ValidationResult createLayout()
    {
        return null;
    }

    @Override
    public String getKey()
    {
        return null;
    }

    @Override
    public void reset()
    {

    }

    public static class ColorStyle
    {
        public static final String COLOR_KEY = "color";
        public static final String CONTEXT_KEY = "context";
        private String colorValue;

        /**
         * Copies every map entry into a new JSONObject. An entry whose put fails is printed and
         * left out, so the result may hold fewer keys than the map.
         */
        private JSONObject toJsonObject(Map<String, Object> updates)
        {
            JSONObject object = new JSONObject();
            for (String key : updates.keySet())
            {
                try
                {
                    object.put(key, updates.get(key));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return object;
        }

        /**
         * Removes every '#' from reference and uses the rest as the session key, so "#accent"
         * looks up "accent". A missing entry returns a style whose color is null. The entry is
         * cast to String, and JSON without a "color" member is printed and also yields a null
         * color.
         */
        public static ColorStyle parse(String reference, ChoiceControl2 control)
        {
            ColorStyle style = new ColorStyle();
            String json = (String) control.getEventListener().getSession().get(reference.replace("#", ""));
            if (json == null)
                return style;
            try
            {
                JSONObject value = new JSONObject(json);
                final String colorValue = value.getString(COLOR_KEY);
                style.setColorValue(colorValue);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return style;
        }

        public String getColorValue()
        {
            return this.colorValue;
        }

        public void setColorValue(String value)
        {
            this.colorValue = value;
        }

        @Override
        public String toString()
        {
            // Builds a JSON object whose only key is color. org.json's put drops a null value, so
            // an unset color gives "{}".
            JSONObject result = new JSONObject();
            try
            {
                result.put(COLOR_KEY, colorValue);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return result.toString();
        }
    }

    public class SizeKeys
    {
        public static final String SMALL_SIZE = "small";
        public static final String LARGE_SIZE = "large";
    }

    public class BorderAttributes extends StyleProps
    {
        public static final String BORDER_KEY = "border";
        public static final String BORDER_RADIUS_KEY = "borderRadius";
        public static final String WIDTH_KEY = "width";
        public static final String HEIGHT_KEY = "height";
        public static final String SELECTED_OUTLINE_COLOR_KEY = "selectedOutlineColor";
    }

    public String getAlignment()
    {
        return this.alignment;
    }

    public List<String> getOptions()
    {
        return this.options;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Returns null until applySelection has created a style.
     */
    public String getStyleJson()
    {
        if (style != null)
        {
            return style.toString();
        }

        return null;
    }

    public void setAlignment(String alignment)
    {
        this.alignment = alignment;
    }

    /**
     * Peeks at the next token: a lone string becomes one option, and anything else is read as an
     * array of strings. Options are appended, so reading twice keeps the earlier ones. An
     * IOException is printed and keeps the options added before it.
     */
    public void readOptions(JsonReader reader)
    {
        try
        {
            JsonToken token = reader.peek();
            if (token.equals(JsonToken.STRING))
                options.add(reader.nextString());
            else
            {
                reader.beginArray();
                while (reader.hasNext())
                    options.add(reader.nextString());
                reader.endArray();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The index is stored before applySelection runs, because that method reads the field. The
     * index is kept even when applySelection ignores it.
     */
    public void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
        applySelection();
    }

    /**
     * Only an index inside the list changes anything. With options ["red", "blue"], index 1 sets
     * the style color to "blue", while -1 or 2 leaves style as it was.
     */
    private void applySelection()
    {
        if (this.selectedIndex != -1)
        {
            if (this.selectedIndex < options.size())
            {
                if (style == null)
                    style = new ColorStyle();

                style.setColorValue(options.get(this.selectedIndex));
            }
        }

    }
}
