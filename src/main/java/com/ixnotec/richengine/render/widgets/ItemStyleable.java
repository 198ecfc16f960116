/*
 * Style property keys for individual items, plus hooks that implementers provide to apply
 * background, border, padding, margin, text and state. The interface itself fixes no order for
 * these calls.
 */
package com.ixnotec.richengine.render.widgets;

public interface ItemStyleable {
    String ITEM_BACKGROUND = "itemBackground";
    String ITEM_BORDER = "itemBorder";
    String ITEM_BORDER_RADIUS = "itemBorderRadius";
    String ITEM_BORDER_WIDTH = "itemBorderWidth";
    String ITEM_PADDING = "itemPadding";
    String ITEM_PADDING_LEFT = "itemPaddingLeft";
    String ITEM_PADDING_RIGHT = "itemPaddingRight";
    String ITEM_PADDING_TOP = "itemPaddingTop";
    String ITEM_PADDING_BOTTOM = "itemPaddingBottom";
    String ITEM_MARGIN_LEFT = "itemMarginLeft";
    String ITEM_MARGIN_RIGHT = "itemMarginRight";

    void applyBackground();

    void applyBorder();

    void applyPadding();

    void applyMargin();

    void applyText();

    void applyState();
}
