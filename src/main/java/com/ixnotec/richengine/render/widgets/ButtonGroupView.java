/*
 * Builds a row or column of buttons from a group control's children and gives each button a
 * background chosen by its index (first, middle, last or only) and by the group's scrollable, wrap
 * and reversed flags. The constructor walks the children in order. For a "horizontal" group,
 * shapeForPosition maps the index to a SHAPE_ code and drawableForShape turns that code into a
 * drawable. Otherwise positionType and drawableForPosition do the same with POSITION_ codes. Every
 * background is built from GradientDrawables made by roundedDrawable, either alone or stacked in a
 * LayerDrawable over a grey base and a translucent white layer, with fixed pixel insets that let
 * strips of the lower layers show. cornerRadius is set in the constructor before any drawable is
 * built.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ColorControl;
import com.ixnotec.richengine.store.nodestore.controls.LayoutProps;

import java.util.ArrayList;

public class ButtonGroupView extends LinearLayout {

    /**
     * SHAPE_ codes are returned by shapeForPosition and switched on by drawableForShape. They are
     * only compared for equality, so only their distinctness matters.
     */
    private static final int SHAPE_SINGLE = 131;
    private static final int SHAPE_MIDDLE_ALL = 132;

    private static final int SHAPE_LEFT_ALL = 133;
    private static final int SHAPE_RIGHT_ALL = 134;

    private static final int SHAPE_MIDDLE_M = 135;

    private static final int SHAPE_LEFT_M = 136;
    private static final int SHAPE_RIGHT_M = 137;
    private static final int SHAPE_LEFT_O = 138;
    private static final int SHAPE_RIGHT_O = 139;
    private static final int SHAPE_MIDDLE_O = 140;
    private static final int SHAPE_LEFT_PLAIN = 141;
    private static final int SHAPE_RIGHT_PLAIN = 142;
    private static final int SHAPE_MIDDLE_PLAIN = 143;

    /**
     * POSITION_ codes are returned by positionType and switched on by drawableForPosition, with
     * the same distinctness rule as the SHAPE_ codes.
     */
    private static final int POSITION_SINGLE_O = 144;

    private static final int POSITION_LEFT_CAP = 146;
    private static final int POSITION_RIGHT_CAP = 147;
    private static final int POSITION_MIDDLE_ALL = 148;
    private static final int POSITION_LEFT_P = 149;
    private static final int POSITION_RIGHT_P = 150;
    private static final int POSITION_MIDDLE_P = 151;
    private static final int POSITION_LEFT_O = 152;
    private static final int POSITION_RIGHT_O = 153;
    private static final int POSITION_MIDDLE_O = 154;
    private static final int POSITION_LEFT_PLAIN = 155;
    private static final int POSITION_RIGHT_PLAIN = 156;
    private static final int POSITION_MIDDLE_PLAIN = 157;
    private static final int POSITION_SINGLE_BOTH = 158;
    /**
     * Matches no case in either switch, so the builder returns null and the button gets neither a
     * background nor the horizontal weight.
     */
    private static final int NO_POSITION = -1;
    /**
     * The group control. Its orientation, its flags and its child list drive every layout and
     * shape decision below.
     */
    private final LayoutProps segmentControl;
    /**
     * ARGB colour string for the middle layer of the three-layer stacks, parsed by
     * Color.parseColor like every other colour here.
     */
    private static String defaultBorderColor = "#80FFFFFF";
    /**
     * Corner radius in pixels, read by the rounded builders when they fill their radii arrays. It
     * is public and non-final, so a new value only affects drawables built after the change.
     */
    public int cornerRadius;


    public ButtonGroupView(Context context, BaseControl buttonGroup) {
        super(context);
        // This cast sits outside the per-child try, so a group that is not a LayoutProps makes the
        // whole constructor throw.
        segmentControl = (LayoutProps) buttonGroup;
        LayoutUtils.initVerticalLayout(this);
        setGravity(Gravity.CENTER);

        // Must be set before the loop, because the builders copy cornerRadius into their radii
        // arrays at build time.
        cornerRadius = LayoutUtils.dpToPx(context, 5);
        LinearLayout segmentedButtonContainer = new LinearLayout(context);
        segmentedButtonContainer.setGravity(Gravity.CENTER);
        segmentedButtonContainer.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams allLayoutParams;
        // Only the exact string "vertical" turns the inner container vertical. Any other value
        // leaves it horizontal.
        if (segmentControl.getOrientation().equals("vertical")) {
            allLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            segmentedButtonContainer.setOrientation(VERTICAL);
        } else {
            // The third argument is the container's layout weight inside this view, set to the
            // child count. For example, three children give weight 3.
            allLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, segmentControl.getContent().getProperties().size());
        }
        segmentedButtonContainer.setLayoutParams(allLayoutParams);
        ArrayList<BaseControl> buttonList = segmentControl.getContent().getProperties();
        for (int i = 0; i < buttonList.size(); i++) {
            // Each child is built inside its own try. A child that is not a ColorControl, or whose
            // colour string Color.parseColor rejects, is logged and never added, while the
            // remaining children still appear.
            try {
                ColorControl itemControl = ((ColorControl) buttonList.get(i));
                ButtonContainer btnContainer = new ButtonContainer(context, itemControl);
                Drawable sd = null;
                String backColor = itemControl.getProperties().getColor();
                // Only the exact string "horizontal" takes the SHAPE_ path. "vertical" and any
                // other value use positionType, so an unrecognised orientation pairs a horizontal
                // container with POSITION_ backgrounds.
                if (segmentControl.getOrientation().equals("horizontal")) {
                    int shape = shapeForPosition(i);
                    sd = drawableForShape(shape, backColor);
                    if (sd != null) {
                        // Weight 1 on a WRAP_CONTENT width shares the row's spare width evenly
                        // among the shaped buttons. For example, three buttons each get a third of
                        // what is left.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.weight = 1.0f;
                        btnContainer.setLayoutParams(lp);
                    }
                } else {
                    int shape = positionType(i);
                    sd = drawableForPosition(shape, backColor);
                }
                // sd is null only for NO_POSITION (or an unmatched code), and in that case the
                // button keeps its own background.
                if (sd != null)
                    btnContainer.setButtonBackground(sd);
                segmentedButtonContainer.addView(btnContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        addView(segmentedButtonContainer);
        // Tags this view under AppResources.ViewIds.widgetTag with the value true.
        setTag(AppResources.ViewIds.widgetTag, true);
    }

    /**
     * Returns exactly what singleDrawable returns: three square layers with a grey strip along the
     * bottom.
     */
    private Drawable middleDrawable(String item) {
        return singleDrawable(item);
    }

    /**
     * Builds three layers: a grey base filling the bounds, a translucent white layer, and the item
     * colour. Layers 1 and 2 are inset 5 px at top and bottom, so grey strips show above and
     * below. The item layer rounds only its top-left and top-right corners (radii pairs run
     * top-left, top-right, bottom-right, bottom-left), so the translucent layer shows through at
     * those corners.
     */
    private Drawable leftEdgeDrawable(String item) {
        float[] leftEdge = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                roundedDrawable("#CFCFCF", zeroRadius), roundedDrawable(defaultBorderColor, zeroRadius), roundedDrawable(item, leftEdge)});
        layerDrawable.setLayerInset(1, 0, 5, 0, 5);
        layerDrawable.setLayerInset(2, 0, 5, 0, 5);
        return layerDrawable;
    }

    /**
     * A single layer with only the bottom-right and bottom-left corners rounded, so no grey strip
     * shows.
     */
    private Drawable rightEdgeDrawable(String item) {
        float[] rightEdge = new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        return roundedDrawable(item, rightEdge);
    }

    /**
     * Several codes share a builder. RIGHT_CAP and RIGHT_PLAIN both use rightEdgeDrawable.
     * SINGLE_O and SINGLE_BOTH both end in borderedCapDrawable. MIDDLE_ALL and MIDDLE_P both give
     * singleDrawable. NO_POSITION falls to default and yields null.
     */
    private Drawable drawableForPosition(int shape, String backColor) {
        Drawable draw;
        switch (shape) {
            case POSITION_SINGLE_O:
                draw = singleRoundedDrawable(backColor);
                break;
            case POSITION_SINGLE_BOTH:
                draw = borderedCapDrawable(backColor);
                break;
            case POSITION_LEFT_CAP:
                draw = leftEdgeDrawable(backColor);
                break;
            case POSITION_RIGHT_CAP:
                draw = rightEdgeDrawable(backColor);
                break;
            case POSITION_MIDDLE_ALL:
                draw = middleDrawable(backColor);
                break;
            case POSITION_LEFT_P:
                draw = firstDrawable(backColor);
                break;
            case POSITION_RIGHT_P:
                draw = lastDrawable(backColor);
                break;
            case POSITION_MIDDLE_P:
                draw = singleDrawable(backColor);
                break;
            case POSITION_LEFT_O:
                draw = startDrawable(backColor);
                break;
            case POSITION_RIGHT_O:
                draw = endDrawable(backColor);
                break;
            case POSITION_MIDDLE_O:
                draw = fallbackDrawable(backColor);
                break;
            case POSITION_LEFT_PLAIN:
                draw = topEdgePlainDrawable(backColor);
                break;
            case POSITION_RIGHT_PLAIN:
                draw = rightEdgeDrawable(backColor);
                break;
            case POSITION_MIDDLE_PLAIN:
                draw = plainDrawable(backColor);
                break;
            default:
                draw = null;
        }
        return draw;
    }

    /**
     * Rounds the two top corners. It is a single layer, so there is no grey strip.
     */
    private Drawable topEdgePlainDrawable(String item) {
        // The first four values are the x and y radii of the top-left and top-right corners.
        float[] topEdge = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
        return roundedDrawable(item, topEdge);
    }

    /**
     * Three square layers. layerWithInsets lifts layers 1 and 2 by 5 px from the bottom, leaving a
     * grey strip there.
     */
    private Drawable singleDrawable(String item) {
        float[] singleEdge = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return layerWithInsets(new Drawable[]{
                roundedDrawable("#CFCFCF", singleEdge), roundedDrawable(defaultBorderColor, singleEdge), roundedDrawable(item, singleEdge)});
    }

    /**
     * Rounds the item layer's top two corners and leaves a 5 px grey strip at the bottom through
     * layerWithInsets.
     */
    private Drawable firstDrawable(String item) {
        float[] first = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return layerWithInsets(new Drawable[]{
                roundedDrawable("#CFCFCF", zeroRadius), roundedDrawable(defaultBorderColor, zeroRadius), roundedDrawable(item, first)});
    }

    /**
     * A single layer with its bottom two corners rounded and no strip.
     */
    private Drawable lastDrawable(String item) {
        float[] last = new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        return roundedDrawable(item, last);
    }

    /**
     * The both-flags branch is tested first, so scrollable and reversed together never reach the
     * single-flag branches. For example, scrollable and reversed with three children give 0 →
     * LEFT_CAP, 1 → MIDDLE_ALL, 2 → RIGHT_CAP, and with one child SINGLE_BOTH. Reversed alone with
     * one child gives NO_POSITION.
     */
    private int positionType(int pos) {
        int position;
        if (segmentControl.isScrollable() && segmentControl.isReversed()) {
            if (segmentControl.getContent().getProperties().size() == 1)
                position = POSITION_SINGLE_BOTH;
            else {
                if (pos == 0)
                    position = POSITION_LEFT_CAP;
                else if (pos == segmentControl.getContent().getProperties().size() - 1)
                    position = POSITION_RIGHT_CAP;
                else
                    position = POSITION_MIDDLE_ALL;
            }
        } else if (segmentControl.isReversed()) {
            if (segmentControl.getContent().getProperties().size() == 1)
                position = NO_POSITION;
            else {
                if (pos == 0)
                    position = POSITION_LEFT_P;
                else if (pos == segmentControl.getContent().getProperties().size() - 1)
                    position = POSITION_RIGHT_P;
                else
                    position = POSITION_MIDDLE_P;
            }
        } else if (segmentControl.isScrollable()) {
            if (segmentControl.getContent().getProperties().size() == 1)
                position = POSITION_SINGLE_O;
            else {
                if (pos == 0)
                    position = POSITION_LEFT_O;
                else if (pos == segmentControl.getContent().getProperties().size() - 1)
                    position = POSITION_RIGHT_O;
                else
                    position = POSITION_MIDDLE_O;
            }
        } else {
            if (segmentControl.getContent().getProperties().size() == 1)
                position = NO_POSITION;
            else {
                if (pos == 0)
                    position = POSITION_LEFT_PLAIN;
                else if (pos == segmentControl.getContent().getProperties().size() - 1)
                    position = POSITION_RIGHT_PLAIN;
                else
                    position = POSITION_MIDDLE_PLAIN;
            }
        }
        return position;
    }

    /**
     * Scrollable with wrap is tested before either flag alone. Wrap without scrollable has no
     * one-child case, so a single child gets SHAPE_LEFT_M because pos == 0 is tested first. With
     * neither flag, a single child gets NO_POSITION and no background.
     */
    private int shapeForPosition(int pos) {
        int position;
        if (segmentControl.isScrollable() && segmentControl.isWrap()) {
            if (segmentControl.getContent().getProperties().size() == 1)
                position = SHAPE_SINGLE;
            else {
                if (pos == 0)
                    position = SHAPE_LEFT_ALL;
                else if (pos == segmentControl.getContent().getProperties().size() - 1)
                    position = SHAPE_RIGHT_ALL;
                else
                    position = SHAPE_MIDDLE_ALL;
            }
        } else if (segmentControl.isWrap()) {
            if (pos == 0)
                position = SHAPE_LEFT_M;
            else if (pos == segmentControl.getContent().getProperties().size() - 1)
                position = SHAPE_RIGHT_M;
            else
                position = SHAPE_MIDDLE_M;
        } else if (segmentControl.isScrollable()) {
            if (segmentControl.getContent().getProperties().size() == 1)
                position = SHAPE_SINGLE;
            else {
                if (pos == 0)
                    position = SHAPE_LEFT_O;
                else if (pos == segmentControl.getContent().getProperties().size() - 1)
                    position = SHAPE_RIGHT_O;
                else
                    position = SHAPE_MIDDLE_O;
            }
        } else {
            if (segmentControl.getContent().getProperties().size() == 1)
                position = NO_POSITION;
            else {
                if (pos == 0)
                    position = SHAPE_LEFT_PLAIN;
                else if (pos == segmentControl.getContent().getProperties().size() - 1)
                    position = SHAPE_RIGHT_PLAIN;
                else
                    position = SHAPE_MIDDLE_PLAIN;
            }
        }
        return position;
    }

    /**
     * Rounds all four corners of the item layer over a square grey base and a square translucent
     * layer, with borderedLayers showing a 5 px grey strip along the top.
     */
    private Drawable borderedCapDrawable(String item) {
        float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return borderedLayers(new Drawable[]{
                roundedDrawable("#CFCFCF", zeroRadius),
                roundedDrawable(defaultBorderColor, zeroRadius),
                roundedDrawable(item, radii)});
    }

    /**
     * Rounds the item layer's top two corners, with the 5 px top grey strip from borderedLayers.
     */
    private Drawable startDrawable(String item) {
        float[] startEdge = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return borderedLayers(new Drawable[]{
                roundedDrawable("#CFCFCF", zeroRadius), roundedDrawable(defaultBorderColor, zeroRadius), roundedDrawable(item, startEdge)});
    }

    /**
     * A single layer with its bottom two corners rounded.
     */
    private Drawable endDrawable(String item) {
        float[] endEdge = new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        return roundedDrawable(item, endEdge);
    }

    /**
     * Returns borderedCapDrawable's result for the same colour.
     */
    private Drawable singleRoundedDrawable(String item) {
        return borderedCapDrawable(item);
    }

    /**
     * A single square layer, the same result as plainDrawable.
     */
    private Drawable fallbackDrawable(String item) {
        float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return roundedDrawable(item, radii);
    }

    /**
     * Insets layers 1 and 2 by 5 px from the bottom only, so every caller passes three layers.
     */
    @NonNull
    public LayerDrawable layerWithInsets(Drawable[] background) {
        LayerDrawable layerDrawable = new LayerDrawable(background);
        layerDrawable.setLayerInset(1, 0, 0, 0, 5);
        layerDrawable.setLayerInset(2, 0, 0, 0, 5);
        return layerDrawable;
    }

    /**
     * Rounds the top-left and bottom-left corners, giving a left cap on a single layer.
     */
    public Drawable leftCapDrawable(String item) {
        float[] radii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        return roundedDrawable(item, radii);
    }

    /**
     * Rounds the top-right and bottom-right corners, giving a right cap on a single layer.
     */
    public Drawable rightCapDrawable(String item) {
        float[] radii = new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
        return roundedDrawable(item, radii);
    }

    /**
     * Uses a left-rounded item layer. bottomInsetLayers insets layers 1 and 2 at top and right, so
     * grey shows along the top edge and the right edge.
     */
    public Drawable leftCapWithBorder(String item) {
        float[] radii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return bottomInsetLayers(new Drawable[]{
                roundedDrawable("#CFCFCF", zeroRadius), roundedDrawable(defaultBorderColor, zeroRadius), roundedDrawable(item, radii)});
    }

    /**
     * Two layers, both rounded on the left. leftInsetLayers pulls only the item layer 5 px in from
     * the right, so a grey edge shows on the right side.
     */
    public Drawable singleBorderDrawable(String item) {
        float[] radii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        return leftInsetLayers(new Drawable[]{
                roundedDrawable("#CFCFCF", radii), roundedDrawable(item, radii)});
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised string, and the
     * constructor's per-child catch absorbs it. radii must hold eight values: x,y pairs for the
     * top-left, top-right, bottom-right and bottom-left corners.
     */
    @NonNull
    public GradientDrawable roundedDrawable(String item, float[] radii) {
        GradientDrawable roundedBorder = new GradientDrawable();
        roundedBorder.setShape(GradientDrawable.RECTANGLE);
        roundedBorder.setColor(Color.parseColor(item));
        roundedBorder.setCornerRadii(radii);
        return roundedBorder;
    }

    /**
     * RIGHT_ALL and RIGHT_O both reach rightCapFilled, and RIGHT_M and RIGHT_PLAIN both reach
     * rightCapDrawable. NO_POSITION and unknown codes yield null.
     */
    public Drawable drawableForShape(int shape, String backColor) {
        Drawable draw;
        switch (shape) {
            case SHAPE_SINGLE:
                draw = fullWidthDrawable(backColor);
                break;
            case SHAPE_MIDDLE_ALL:
                draw = bottomCapDrawable(backColor);
                break;
            case SHAPE_LEFT_ALL:
                draw = leftCapWithBorder(backColor);
                break;
            case SHAPE_RIGHT_ALL:
                draw = rightCapFilledAlt(backColor);
                break;
            case SHAPE_LEFT_M:
                draw = singleBorderDrawable(backColor);
                break;
            case SHAPE_MIDDLE_M:
                draw = leftCapInsetDrawable(backColor);
                break;
            case SHAPE_RIGHT_M:
                draw = rightCapDrawableAlt(backColor);
                break;
            case SHAPE_LEFT_O:
                draw = leftCapFilled(backColor);
                break;
            case SHAPE_RIGHT_O:
                draw = rightCapFilled(backColor);
                break;
            case SHAPE_MIDDLE_O:
                draw = topCapDrawable(backColor);
                break;
            case SHAPE_LEFT_PLAIN:
                draw = leftCapDrawable(backColor);
                break;
            case SHAPE_RIGHT_PLAIN:
                draw = rightCapDrawable(backColor);
                break;
            case SHAPE_MIDDLE_PLAIN:
                draw = plainDrawable(backColor);
                break;
            default:
                draw = null;
        }
        return draw;
    }

    /**
     * Despite the name, it insets layers 1 and 2 by 5 px at top and right (arguments are left,
     * top, right, bottom), so it needs three layers.
     */
    @NonNull
    public LayerDrawable bottomInsetLayers(Drawable[] background) {
        LayerDrawable layerDrawable = new LayerDrawable(background);
        layerDrawable.setLayerInset(1, 0, 5, 5, 0);
        layerDrawable.setLayerInset(2, 0, 5, 5, 0);
        return layerDrawable;
    }

    /**
     * Insets only layer 1, by 5 px from the right, so callers pass two-layer arrays.
     */
    @NonNull
    public LayerDrawable leftInsetLayers(Drawable[] background) {
        LayerDrawable layerDrawable = new LayerDrawable(background);
        layerDrawable.setLayerInset(1, 0, 0, 5, 0);
        return layerDrawable;
    }

    /**
     * Returns rightCapFilled's result for the same colour.
     */
    public Drawable rightCapFilledAlt(String item) {
        return rightCapFilled(item);
    }

    /**
     * Returns rightCapDrawable's result for the same colour.
     */
    public Drawable rightCapDrawableAlt(String item) {
        return rightCapDrawable(item);
    }

    /**
     * A single square layer in the item colour.
     */
    public Drawable plainDrawable(String item) {
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return roundedDrawable(item, zeroRadius);
    }

    /**
     * Three square layers with grey strips along the top and right edges through
     * bottomInsetLayers.
     */
    public Drawable bottomCapDrawable(String item) {
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return bottomInsetLayers(new Drawable[]{
                roundedDrawable("#CFCFCF", zeroRadius),
                roundedDrawable(defaultBorderColor, zeroRadius),
                roundedDrawable(item, zeroRadius)});
    }

    /**
     * Two square layers with a 5 px grey edge on the right.
     */
    public Drawable leftCapInsetDrawable(String item) {
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return leftInsetLayers(new Drawable[]{roundedDrawable("#CFCFCF", zeroRadius), roundedDrawable(item, zeroRadius)});
    }

    /**
     * Two square layers with a 5 px grey strip on top through topInsetLayers.
     */
    public Drawable topCapDrawable(String item) {
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return topInsetLayers(new Drawable[]{roundedDrawable("#CFCFCF", zeroRadius), roundedDrawable(item, zeroRadius)});
    }

    /**
     * Insets only layer 1, by 5 px from the top, so it expects two layers.
     */
    @NonNull
    public LayerDrawable topInsetLayers(Drawable[] layers) {
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(1, 0, 5, 0, 0);
        return layerDrawable;
    }

    /**
     * Rounds the item layer's left corners, with the 5 px top strip from borderedLayers.
     */
    public Drawable leftCapFilled(String item) {
        float[] radii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return borderedLayers(new Drawable[]{
                roundedDrawable("#CFCFCF", zeroRadius), roundedDrawable(defaultBorderColor, zeroRadius), roundedDrawable(item, radii)});
    }

    /**
     * Builds the same layers as borderedCapDrawable: all item corners rounded and a top grey
     * strip.
     */
    public LayerDrawable fullWidthDrawable(String item) {
        float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return borderedLayers(new Drawable[]{
                roundedDrawable("#CFCFCF", zeroRadius), roundedDrawable(defaultBorderColor, zeroRadius), roundedDrawable(item, radii)});
    }

    /**
     * Rounds the item layer's right corners, with the 5 px top strip from borderedLayers.
     */
    public Drawable rightCapFilled(String item) {
        float[] radii = new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
        float[] zeroRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        return borderedLayers(new Drawable[]{
                roundedDrawable("#CFCFCF", zeroRadius), roundedDrawable(defaultBorderColor, zeroRadius), roundedDrawable(item, radii)});
    }

    /**
     * Insets layers 1 and 2 by 5 px from the top, so the grey base shows as a top strip. It needs
     * three layers.
     */
    @NonNull
    public LayerDrawable borderedLayers(Drawable[] layers) {
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(1, 0, 5, 0, 0);
        layerDrawable.setLayerInset(2, 0, 5, 0, 0);
        return layerDrawable;
    }


}
