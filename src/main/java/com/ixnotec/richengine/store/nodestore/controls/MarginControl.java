/*
 * Holds margin data for one item: an alignment defaulting to "top", an integer size, an Element of
 * insets, and a margins array read from JSON. reset asks the insets Element to refresh, and
 * readMargins builds a new four-slot array from a JSON array.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import app.storage.model.Element;

import java.io.IOException;

public class MarginControl extends BaseControl
{
    private String alignment = "top";
    private Element insets;
    /**
     * Null until readMargins runs; each call replaces it with a new array.
     */
    int[] margins;
    private int size;

    public String getAlignment()
    {
        return alignment;
    }


    public Element getInsets()
    {
        return insets;
    }


    public int[] getMargins()
    {
        return margins;
    }

    public int getSize()
    {
        return size;
    }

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
        // Needs setInsets first: insets starts null, so resetting before then throws
        // NullPointerException.
        this.insets.refresh();
    }

    public void setAlignment(String alignment)
    {
        this.alignment = alignment;
    }

    public void setInsets(Element insets)
    {
        this.insets = insets;
    }

    /**
     * Allocates the array before reading, so slots the input does not cover stay zero; [5] gives
     * {5, 0, 0, 0}. A fifth entry overruns the array and throws ArrayIndexOutOfBoundsException,
     * which the IOException handler does not catch.
     */
    public void readMargins(JsonReader reader)
    {
        margins = new int[4];
        int index = 0;
        try
        {
            reader.beginArray();
            while (reader.hasNext())
            {
                int value = reader.nextInt();
                margins[index] = value;
                index++;
            }
            reader.endArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void setSize(int size)
    {
        this.size = size;
    }
}
