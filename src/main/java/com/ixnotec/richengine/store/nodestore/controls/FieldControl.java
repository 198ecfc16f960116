/*
 * Input field control keeping an entered value, a separate plain value used for display, a type, a
 * format and a required flag. createLayout hands the current value to the FieldValidator set
 * through setStyleSource and returns its result, or null when none is set. getKey returns that
 * same value, and reset clears it. FieldData is a StyleProps that also implements Marker and
 * carries a name, hint, code and length limit.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import app.storage.api.Marker;

public class FieldControl extends BaseControl
{
    private String type;
    /**
     * Default format string, returned as the display value of a "date" field unless setDateFormat
     * replaces it.
     */
    private String dateFormat = "dd/mm/yyyy";
    private String format;
    private boolean required;
    /**
     * Both values start as empty strings rather than null, so getDisplayValue and getKey return ""
     * before anything is set.
     */
    private String plainValue = "";
    private String value = "";

    public String getType()
    {
        return type;
    }

    public String getDateFormat()
    {
        return dateFormat;
    }

    public String getFormat()
    {
        return format;
    }

    public boolean getRequired()
    {
        return required;
    }

    /**
     * A field whose type is exactly "date" shows its date format string instead of an entered
     * value. Any other type, or a null type, shows plainValue, which is set separately from value.
     */
    public String getDisplayValue()
    {
        if (this.type != null && type.equals("date"))
            return dateFormat;

        return plainValue;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public ValidationResult createLayout()
    {
        // The validator sees value, not plainValue.
        return this.getStyleSource() == null ? null : this.getStyleSource().validate(this.value);
    }

    @Override
    public String getKey()
    {
        return value;
    }

    @Override
    public void reset()
    {
        // Only value is cleared; plainValue, type, format and the required flag keep their
        // settings.
        this.value = "";
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setDateFormat(String dateFormat)
    {
        this.dateFormat = dateFormat;
    }


    public void setFormat(String format)
    {
        this.format = format;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    public void setPlainValue(String value)
    {
        this.plainValue = value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public static class FieldData extends StyleProps implements Marker
    {
        private String name;
        private String hint;
        private String code;
        /**
         * Stays -1 until setMaxLength is called.
         */
        private int maxLength = -1;


        /**
         * Private, so name and hint can only be set by code inside FieldControl and its nested
         * classes.
         */
        private void setName(String value)
        {
            this.name = value;
        }

        private void setHint(String value)
        {
            this.hint = value;
        }

        public String getName()
        {
            return name;
        }

        public String getHint()
        {
            return hint;
        }

        public int getMaxLength()
        {
            return maxLength;
        }

        public String getCode()
        {
            return this.code;
        }

        public void setMaxLength(int maxLength)
        {
            this.maxLength = maxLength;
        }

        public void setCode(String value)
        {
            // Stores the code upper-cased using the default locale, so "ab1" becomes "AB1". A null
            // value throws NullPointerException.
            this.code = value.toUpperCase();
        }

    }

}
