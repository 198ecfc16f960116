/*
 * Groups MarginControl items with a four-slot padding array and an expanded flag. reset passes the
 * call on to each item, and readPadding fills the padding from a JSON array.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupControl extends BaseControl
{
    private List<MarginControl> items = new ArrayList<>();
    /**
     * Package-visible array of four ints, all zero until readPadding writes them.
     */
    int[] padding = new int[4];
    private boolean expanded;


    public List<MarginControl> getItems()
    {
        return items;
    }

    public int[] getPadding()
    {
        return padding;
    }

    public boolean getExpanded()
    {
        return this.expanded;
    }

    public void addItem(MarginControl item)
    {
        this.items.add(item);
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    /**
     * Writes the array's entries into padding in order and leaves any slots it does not reach
     * unchanged, so [8, 4] sets the first two and keeps the last two. The array has four slots, so
     * a fifth entry throws ArrayIndexOutOfBoundsException, which the IOException handler does not
     * catch.
     */
    public void readPadding(JsonReader reader)
    {
        int index = 0;
        try
        {
            reader.beginArray();
            while (reader.hasNext())
            {
                int margin = reader.nextInt();
                padding[index] = margin;
                index++;
            }
            reader.endArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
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
        // Each item's reset calls refresh on its insets Element, so every item needs setInsets
        // before this runs.
        for (MarginControl item : items)
        {
            item.reset();
        }
    }
}
