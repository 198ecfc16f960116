/*
 * Abstract base for controls: it stores shared display attributes and the collaborators a control
 * is wired to, all through plain setters and getters, and leaves createLayout, getKey and reset to
 * subclasses. readJson is the only method here with logic. It streams one JSON object's name/value
 * pairs into the StyleProps held in properties, which subclasses and callers reach through
 * getProperties. No setter checks its input, so nulls and negative sizes are stored as given.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.Log;

import com.ixnotec.richengine.store.nodestore.controls.validation.ControlState;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlStatus;
import com.ixnotec.richengine.store.nodestore.controls.validation.FieldValidator;
import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import app.automaton.AutomatonController;
import app.event.BaseEvent;

import java.io.IOException;
import java.util.HashMap;

/**
 * Represents display elements that will be rendered with assigned
 * attributes as part of this control
 */
public abstract class BaseControl
{
    protected String tag;
    private AutomatonController eventListener;
    private ControlState actions;
    private BaseEvent renderer;
    /**
     * Controls start hidden until setVisible(true) is called.
     */
    private boolean visible = false;
    private String name;
    private String label;
    private String title;
    private String description;
    private String link;
    private String altText;
    private HashMap<String, String> extras;
    private FieldValidator styleSource;
    private ControlStatus layoutInfo;
    private String defaultValue;
    private String style;


    /**
     * Width, height and position start at -1 and keep that value until a setter stores another, so
     * -1 marks a size or position that was never given.
     */
    private int width = -1;
    private int height = -1;
    private int position = -1;

    /**
     * Created with the control, so readJson and getProperties have an instance to work with from
     * the start.
     */
    protected StyleProps properties = new StyleProps();


    public void setStyle(String style)
    {
        this.style = style;
    }

    public String getStyle()
    {
        return style;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setActions(ControlState actions)
    {
        this.actions = actions;
    }

    public void setEventListener(AutomatonController eventListener)
    {
        this.eventListener = eventListener;
    }

    public void setRenderer(BaseEvent renderer)
    {
        this.renderer = renderer;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public void setStyleSource(FieldValidator styleSource)
    {
        this.styleSource = styleSource;
    }

    public void setLayoutInfo(ControlStatus layoutInfo)
    {
        this.layoutInfo = layoutInfo;
    }

    /**
     * FieldControl runs its validator on the current value here; the other controls shown that
     * override this method return null.
     */
    public abstract ValidationResult createLayout();

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public String getAltText()
    {
        return altText;
    }

    public int getPosition()
    {
        return position;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public StyleProps getProperties()
    {
        return properties;
    }

    public String getTitle()
    {
        return title;
    }

    public ControlState getActions()
    {
        return actions;
    }

    public AutomatonController getEventListener()
    {
        return eventListener;
    }

    public BaseEvent getRenderer()
    {
        return renderer;
    }

    public String getName()
    {
        return name;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * FieldControl returns its current value as the key; the other controls shown that override
     * this method return null.
     */
    public abstract String getKey();

    public String getDescription()
    {
        return description;
    }

    public String getLink()
    {
        return link;
    }

    public FieldValidator getStyleSource()
    {
        return styleSource;
    }

    public ControlStatus getLayoutInfo()
    {
        return layoutInfo;
    }

    public boolean getVisible()
    {
        return this.visible;
    }

    /**
     * Each subclass decides what resetting means. For example, FieldControl clears its value and
     * ToggleControl restores its default state, while ContainerControl and GroupControl pass the
     * call on to their children.
     */
    public abstract void reset();

    public void setDefaultValue(String value)
    {
        this.defaultValue = value;
    }

    public void setAltText(String altText)
    {
        this.altText = altText;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }


    public void setHeight(int height)
    {
        this.height = height;
    }

    /**
     * Expects the reader to be positioned at the start of a JSON object. Each name is passed,
     * together with the reader, to properties.readValue, which must consume the matching value or
     * the next nextName call fails. An IOException stops the loop and is logged, leaving
     * properties holding whatever was read before it. TitleControl overrides this method to fill
     * its style instead.
     */
    public void readJson(JsonReader reader)
    {
        try
        {
            reader.beginObject();
            while (reader.hasNext())
            {
                String name = reader.nextName();
                properties.readValue(name, reader);


            }
            reader.endObject();
        }
        catch (IOException e)
        {
            Log.e("@@@", e.getMessage());
        }


    }


}
