/*
 * Draws a speech-bubble shape behind its children. onDraw builds a rounded rectangle, narrowed by
 * the arrow size on the arrow's side, merges a triangle arrow into it and paints the shape filled
 * and then stroked. Subclasses set the protected colour, radius and arrow fields; the paints read
 * them on every draw, and updateBubble, showArrow and hideArrow request the redraw.
 */
package com.ixnotec.chatui.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * A layout drawn as a speech bubble: a rounded rectangle in the fill colour with a border, and an
 * optional arrow on its left or right side. Subclasses set the protected fields and call
 * {@link #updateBubble()}.
 */
public class BubbleLayout extends FrameLayout {
    /**
     * Corner radius in pixels used when none is given.
     */
    public static float DEFAULT_CORNER_RADIUS = 12f;

    protected int fillColor = Color.WHITE;
    protected int borderColor = Color.LTGRAY;
    protected float cornerRadius;
    protected float arrowSize;
    /** Arrow shift along the side, from the side's edge. */
    protected float arrowOffsetX;
    /** Arrow distance from the top of the bubble. */
    protected float arrowOffsetY;

    private ArrowPosition arrowPosition = ArrowPosition.NONE;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; without this the bubble would never be painted.
        setWillNotDraw(false);
        cornerRadius = DEFAULT_CORNER_RADIUS;
        arrowSize = dpToPx(8, context);
        arrowOffsetX = 0;
        arrowOffsetY = dpToPx(12, context);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(1, context));
    }

    public void hideArrow() {
        arrowPosition = ArrowPosition.NONE;
        updateBubble();
    }

    public void showArrow(ArrowPosition position) {
        arrowPosition = position == null ? ArrowPosition.NONE : position;
        updateBubble();
    }

    /**
     * Redraws the bubble with the current colours, radius and arrow.
     */
    public void updateBubble() {
        fillPaint.setColor(fillColor);
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the centred border stroke inside the view
        // bounds.
        float inset = borderPaint.getStrokeWidth() / 2;
        float left = inset, right = getWidth() - inset;
        // The arrow's side is pulled in by arrowSize, leaving room for the triangle inside the
        // view width.
        if (arrowPosition == ArrowPosition.LEFT)
            left += arrowSize;
        else if (arrowPosition == ArrowPosition.RIGHT)
            right -= arrowSize;
        rect.set(left, inset, right, getHeight() - inset);

        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        if (arrowPosition != ArrowPosition.NONE) {
            Path arrow = new Path();
            float top = arrowOffsetY;
            if (arrowPosition == ArrowPosition.LEFT) {
                arrow.moveTo(left + 1, top);
                // The base sits 1 px inside the rectangle so the union has no seam, and
                // arrowOffsetX pulls the tip back toward the bubble. Example: stroke 2, arrowSize
                // 8 and offset 0 give left 9, the base at x 10 and the tip at x 1, 4 px below the
                // arrow's top.
                arrow.lineTo(left - arrowSize + arrowOffsetX, top + arrowSize / 2);
                arrow.lineTo(left + 1, top + arrowSize);
            } else {
                arrow.moveTo(right - 1, top);
                arrow.lineTo(right + arrowSize - arrowOffsetX, top + arrowSize / 2);
                arrow.lineTo(right - 1, top + arrowSize);
            }
            arrow.close();
            // Merging the shapes lets the border trace one outline instead of crossing the arrow's
            // base.
            path.op(arrow, Path.Op.UNION);
        }
        fillPaint.setColor(fillColor);
        borderPaint.setColor(borderColor);
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, borderPaint);
        // Children are drawn after onDraw, so they appear over the bubble.
        super.onDraw(canvas);
    }

    public float dpToPx(int dp, Context context) {
        // Example: at density 2, 8 dp gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public float spToPx(int sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
