/*
 * Time slot control storing start, end and offset integers, a time string, a category, a selected
 * index, a capacity, a slot count and an alignment, all through plain setters. toJsonString is the
 * only method that derives anything: it serializes the time and index together, and only when a
 * time is set. createLayout and getKey return null, and reset changes no field.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.text.TextUtils;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSlotControl extends BaseControl
{
    private int startValue;
    private int endValue;
    private int offset;
    private String time;
    private String category;

    /**
     * Stays -1 until setIndex stores a choice.
     */
    private int index = -1;
    private int capacity;
    private int slotCount;
    private String alignment;


    /**
     * getAlignment and setAlignment are the only accessors of this field.
     */
    public String getAlignment()
    {
        return alignment;
    }

    public int getCapacity()
    {
        return capacity;
    }

    public int getSlotCount()
    {
        return this.slotCount;
    }

    public String getCategory()
    {
        return category;
    }

    public int getIndex()
    {
        return index;
    }

    public String getTime()
    {
        return time;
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

    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setStartValue(int value)
    {
        this.startValue = value;
    }

    public void setEndValue(int value)
    {
        this.endValue = value;
    }

    public int getStartValue()
    {
        return startValue;
    }

    public int getEndValue()
    {
        return endValue;
    }

    public int getOffset()
    {
        return this.offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public void setAlignment(String alignment)
    {
        this.alignment = alignment;
    }

    public void setCapacity(int capacity)
    {
        this.capacity = capacity;
    }

    public void setSlotCount(int slotCount)
    {
        this.slotCount = slotCount;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a control with no time returns "{}". With
     * time "09:30" and index 2, the object holds time "09:30" and index 2. The index is written
     * only together with a time, so an index of -1 appears only next to a time.
     */
    public String toJsonString()
    {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(time))
        {
            try
            {
                json.put("time", time);
                json.put("index", index);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return json.toString();
    }
}
