package com.ixnotec.richengine.store.nodestore.controls;

/**
 * LinkPreview: meta title is the style, meta description the icon, meta image the action, meta url
 * the secondary text and launch mode the text of ButtonControl.
 */
public class LinkPreviewProps extends ButtonControl {

    public void setMetaTitle(String title) {
        setStyle(title);
    }

    public void setMetaDescription(String description) {
        setIcon(description);
    }

    public void setMetaImgSrc(String src) {
        setAction(src);
    }

    public void setMetaUrl(String url) {
        setSecondaryText(url);
    }

    public void setLaunchMode(String launchMode) {
        setText(launchMode);
    }
}
