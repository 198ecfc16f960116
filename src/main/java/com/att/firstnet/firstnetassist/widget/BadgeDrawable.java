/*
 * Draws a notification badge: a red filled circle with a white centered count near the top-right
 * of the drawable's bounds. Nothing is drawn until setCount has been called at least once. After
 * that, each draw sizes the circle from the smaller bound dimension and enlarges it for counts of
 * two or more digits. The text's baseline is placed from the measured glyph height so the digits
 * sit centered in the circle. Alpha, color filters and opacity are not supported.
 */
package com.att.firstnet.firstnetassist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.R;

public class BadgeDrawable extends Drawable {
    private Paint mTextPaint;
    private Paint mBadgePaint;
    private float mTextSize;
    /**
     * Holds either the decimal text of a positive count or the empty string, which keeps the
     * parseInt calls in draw from failing.
     */
    private String mCount = "";
    /**
     * Stays false until the first setCount call, and nothing sets it back to false.
     */
    private boolean mWillDraw = false;
    private Rect mTxtRect = new Rect();
    public BadgeDrawable(Context context) {
        mTextSize = context.getResources().getDimension(R.dimen.textsize_14);
        mBadgePaint = new Paint();
        mBadgePaint.setColor(context.getResources().getColor(R.color.red));
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

    }
    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!mWillDraw) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // For 48x48 bounds the radius is 48/4 + 2.5 = 14.5, and a count of 10 or more makes it
        // 16.5.
        float radius = ((Math.min(width, height) / 4) + 2.5f);
        // The emptiness check comes first so parseInt never sees an empty string.
        if (!TextUtils.isEmpty(mCount) && Integer.parseInt(mCount) >= 10) {
            radius = ((Math.min(width, height) / 4) + 4.5f);
        }

        // With 48x48 bounds and radius 14.5, the centre is (39.7, 5.0), so the circle reaches past
        // the right and top edges of the bounds.
        float centerX = width - radius + 6.2f;
        float centerY = radius -9.5f;

        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
        // Measures the glyphs of the count, and zero height for an empty count leaves the baseline
        // at the circle's centre.
        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);

        // drawText places text by its baseline, so adding half the glyph height puts the glyphs'
        // middle on the circle's centre: with a 10px-tall glyph and centreY 5, the baseline is at
        // 10.
        float textY = centerY + (mTxtRect.bottom - mTxtRect.top) / 2f;
        if (!TextUtils.isEmpty(mCount) && Integer.parseInt(mCount) >= 10) {
            // Two-digit text is nudged one pixel left and up to better fill the larger circle.
            canvas.drawText(mCount, centerX - 1f, textY - 1f, mTextPaint);
        }else {
            canvas.drawText(mCount, centerX, textY, mTextPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // UNSUPPORTED
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        // UNSUPPORTED
    }

    @Override
    public int getOpacity() {
        // UNSUPPORTED
        return 0;
    }

    /**
     * Zero clears the text, but the empty red circle is still drawn. A negative count keeps the
     * previous text and still enables drawing.
     */
    public void setCount(int count) {
        if (count > 0) {
            mCount = Integer.toString(count);
        } else if(count == 0) {
            mCount = "";
        }
        mWillDraw = true;
        // Asks the drawable's callback to redraw so the new count shows.
        invalidateSelf();
    }

}
