/*
 * Image control keeping a source string and a Dimensions object; the primary dimension sets the
 * height and the secondary dimension sets the width. createLayout and getKey return null, and
 * reset changes nothing.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

public class ImageControl extends BaseControl
{
    /**
     * Created together with the control and never reassigned, so getDimensions and both dimension
     * setters always have an instance.
     */
    private Dimensions dimensions = new Dimensions();
    private String source;

    public Dimensions getDimensions()
    {
        return this.dimensions;
    }

    public String getSource()
    {
        return this.source;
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

    public void setPrimaryDimension(int size)
    {
        this.dimensions.setHeight(size);
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public void setSecondaryDimension(int size)
    {
        this.dimensions.setWidth(size);
    }

    /**
     * Style key names for the image's border radius, border color and alignment.
     */
    public static class ImageStyleKeys extends StyleProps
    {
        public static final String IMAGE_BORDER_RADIUS_KEY = "imageBorderRadius";
        public static final String IMAGE_BORDER_COLOR_KEY = "imageBorderColor";
        public static final String ALIGN_KEY = "align";
    }

}
