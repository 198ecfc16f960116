package com.ixnotec.richengine.store.nodestore.controls;

/**
 * CoverImage: source and the two dimensions of ImageControl.
 */
public class CoverImageProps extends ImageControl {

    public void setUrl(String url) {
        setSource(url);
    }

    public void setCoverHeight(int height) {
        setPrimaryDimension(height);
    }

    public void setCoverWidth(int width) {
        setSecondaryDimension(width);
    }
}
