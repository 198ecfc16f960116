/*
 * Highlights one selected GuideImageButtonView at a time using the node's selectedColor,
 * selectedBorderColor and selectedTextColor properties, and restores the button that was selected
 * before. captureState records a fill, stroke and text color from a button. bind then puts those
 * captured values back on the previously bound button, applies the selected values to the new one
 * and remembers it. Only the aspects whose selected property is present are restored or changed,
 * while applyAllColors restores every captured value on the current button.
 */
package com.ixnotec.richengine.render.widgets;

import android.graphics.Color;
import android.view.View;

import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;

class GuideButtonStyler {

    /**
     * The last bound button; it is null until the first bind, and until then the restore steps do
     * nothing.
     */
    private GuideImageButtonView buttonView;
    private int fillColor;
    private int borderColor;
    private int borderWidth;
    private int textColor;
    private final BaseControl node;

    public GuideButtonStyler(BaseControl node) {
        this.node = node;
    }

    private void applyStyle(GuideImageButtonView button) {
        applySelectedColorOption(button);
        applySelectedBorderOption(button);
        applySelectedTextOption(button);
    }

    /**
     * The background must be a ButtonBackgroundDrawable, or the cast fails.
     */
    private void loadStyle(GuideButton.ButtonBackgroundDrawable drawable) {
        this.fillColor = drawable.getFillColor();
        this.borderColor = drawable.getStrokeColor();
        this.borderWidth = drawable.getStrokeWidth();
    }

    private void applySelectedColorOption(GuideImageButtonView button) {
        if (node.getProperties().hasValue("selectedColor")) {
            applyFillColor();
            applySelectedColor(button);
        }
    }

    private void applyFillColor() {
        if(buttonView == null) return;
        // mutate gives this view its own drawable state, so the color change does not spread to
        // other views that share the same drawable.
        GuideButton.ButtonBackgroundDrawable background = (GuideButton.ButtonBackgroundDrawable) buttonView.getBackground().mutate();
        background.setColor(this.fillColor);
    }

    private void applyBorderStroke(){
        if(buttonView == null) return;
        GuideButton.ButtonBackgroundDrawable background = (GuideButton.ButtonBackgroundDrawable) buttonView.getBackground().mutate();
        background.setStroke(this.borderWidth, this.borderColor);
    }

    private void applySelectedBorderOption(GuideImageButtonView button) {
        if (node.getProperties().hasValue("selectedBorderColor")) {
            applyBorderStroke();
            applySelectedBorder(button);
        }
    }

    private void applyTextColor(){
        if(buttonView == null) return;
        buttonView.setTextColor(this.textColor);
    }

    private void setButtonView(GuideImageButtonView button) {
        this.buttonView = button;
    }

    private void applySelectedTextOption(GuideImageButtonView button) {
        if (node.getProperties().hasValue("selectedTextColor")) {
            applyTextColor();
            applySelectedText(button);
        }
    }

    private void applySelectedColor(GuideImageButtonView button) {
        GuideButton.ButtonBackgroundDrawable background = (GuideButton.ButtonBackgroundDrawable)((GuideImageButtonView)button).getBackground().mutate();
        background.setColor(Color.parseColor((String) node.getProperties().getValue("selectedColor")));
    }

    private void applySelectedBorder(GuideImageButtonView button) {
        GuideButton.ButtonBackgroundDrawable background = (GuideButton.ButtonBackgroundDrawable)((GuideImageButtonView)button).getBackground().mutate();
        // A "borderWidth" property is in dp and converted to pixels; without it, the captured
        // width is used.
        int borderWidth = node.getProperties().hasValue("borderWidth") ? LayoutUtils.dpToPx(button.getContext(), (int) node.getProperties().getValue("borderWidth")) : this.borderWidth;
        background.setStroke(borderWidth, Color.parseColor((String) node.getProperties().getValue("selectedBorderColor")));
    }

    private void applySelectedText(GuideImageButtonView button) {
        ((GuideImageButtonView) button).setTextColor(Color.parseColor((String) node.getProperties().getValue("selectedTextColor")));
    }

    /**
     * applyStyle runs before setButtonView, so its restore steps still target the previously bound
     * button; swapping the two calls would leave the old button highlighted.
     */
    public void bind(View button){
        applyStyle((GuideImageButtonView)button);
        setButtonView((GuideImageButtonView)button);
    }

    public void applyAllColors(){
        applyFillColor();
        applyBorderStroke();
        applyTextColor();
    }

    /**
     * Call before bind so that the restore values exist; until this runs, the captured colors and
     * width are 0.
     */
    public void captureState(GuideImageButtonView button) {
        loadStyle((GuideButton.ButtonBackgroundDrawable)button.getBackground());
        this.textColor = button.getCurrentTextColor();
    }
}
