/*
 * Title control built on ColorControl that puts its own TitleStyle into style, with the color
 * defaulting to "primary", and adds title info and a button type. readJson overrides the base
 * method to fill style rather than properties. Known keys of a JSON object set typed TitleStyle
 * fields and are also passed to putString, other keys go to style.readValue, and a bare string is
 * taken as the color. readInfo parses a separate object into a new TitleInfo, keeping only the
 * name, align and position strings.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.IOException;

public class TitleControl extends ColorControl
{
    private TitleInfo info;
    private String buttonType;

    public TitleControl()
    {
        super();
        // The casts in readJson rely on style holding this TitleStyle. As an inner class,
        // TitleStyle is bound to this control instance.
        style = new TitleStyle();
        // The color stays "primary" until readJson sets another.
        style.setColor("primary");
    }

    public String getButtonType()
    {
        return buttonType;
    }

    public void setButtonType(String buttonType)
    {
        this.buttonType = buttonType;
    }

    public TitleInfo getInfo()
    {
        return info;
    }

    /**
     * Each call replaces info with a fresh TitleInfo before reading, so fields missing from the
     * new object become null instead of keeping earlier values. Unknown keys are skipped with
     * skipValue to keep the reader aligned. An IOException is logged at info level and leaves info
     * partly filled.
     */
    public void readInfo(JsonReader reader)
    {
        try
        {
            info = new TitleInfo();
            reader.beginObject();
            while (reader.hasNext())
            {
                String name = reader.nextName();
                switch (name)
                {
                    case TitleInfo.NAME_KEY:
                        info.setName(reader.nextString());
                        break;

                    case TitleInfo.ALIGN_KEY:
                        info.setAlign(reader.nextString());
                        break;

                    case TitleInfo.POSITION_KEY:
                        info.setPosition(reader.nextString());
                        break;

                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        }
        catch (IOException e)
        {
            Log.i("@@@", e.getMessage());
        }


    }


    public void setInfo(TitleInfo info)
    {
        this.info = info;
    }

    @Override
    public void readJson(JsonReader reader)
    {
        try
        {
            // Compares the peeked token's enum name with the name of BEGIN_OBJECT, so this branch
            // is taken only at the start of an object.
            String first = reader.peek().name();
            if (first.equals(JsonToken.BEGIN_OBJECT.name()))
            {
                reader.beginObject();
                while (reader.hasNext())
                {
                    String name = reader.nextName();
                    String value;
                    switch (name)
                    {
                        // The titleColor, color, textColor and textAlign cases each set the
                        // matching style field and also pass the raw string to putString under the
                        // same key.
                        case TitleStyle.TITLE_COLOR_KEY:
                            value = reader.nextString();
                            ((TitleStyle) style).setTitleColor(value);
                            style.putString(name, value);
                            break;
                        case "color":
                            value = reader.nextString();
                            style.setColor(value);
                            style.putString(name, value);
                            break;
                        case TitleStyle.TEXT_COLOR_KEY2:
                            value = reader.nextString();
                            ((TitleStyle) style).setTextColor(value);
                            style.putString(name, value);
                            break;
                        case TitleStyle.TEXT_ALIGN_KEY:
                            value = reader.nextString();
                            ((TitleStyle) style).setTextAlign(value);
                            style.putString(name, value);
                            break;
                        // Every other key is left to style.readValue, which has to consume its
                        // value for the loop to continue.
                        default:
                            style.readValue(name, reader);
                            break;
                    }

                }
                reader.endObject();
            }
            else
            {
                // A bare string such as "secondary" only sets the color; nothing is passed to
                // putString in this branch.
                style.setColor(reader.nextString());
            }


        }
        catch (IOException e)
        {
            // An IOException is logged and stops parsing, keeping the fields already set.
            Log.e("@@@", e.getMessage());
        }
    }


    /**
     * Static holder for the three strings read by readInfo; its key constants serve as the case
     * labels in readInfo.
     */
    public static class TitleInfo
    {
        static final String NAME_KEY = "name";
        static final String ALIGN_KEY = "align";
        static final String POSITION_KEY = "position";
        private String name;
        private String align;
        private String position;

        public String getAlign()
        {
            return align;
        }

        public String getName()
        {
            return name;
        }

        public String getPosition()
        {
            return position;
        }

        public void setAlign(String align)
        {
            this.align = align;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setPosition(String position)
        {
            this.position = position;
        }
    }

    /**
     * Inner, non-static subclass of ColorStyle adding a title color and a text alignment, so it
     * needs an enclosing TitleControl, which the constructor supplies. Its key constants are the
     * case labels in readJson.
     */
    public class TitleStyle extends ColorStyle
    {
        public static final String TEXT_ALIGN_KEY = "textAlign";
        public static final String TITLE_COLOR_KEY = "titleColor";
        public static final String TEXT_COLOR_KEY2 = "textColor";

        private String titleColor;
        private String textAlign;

        public TitleStyle()
        {
            super();
        }

        public String getTextAlign()
        {
            return textAlign;
        }

        public String getTitleColor()
        {
            return titleColor;
        }

        public void setTextAlign(String textAlign)
        {
            this.textAlign = textAlign;
        }

        public void setTitleColor(String titleColor)
        {
            this.titleColor = titleColor;
        }

    }

}
