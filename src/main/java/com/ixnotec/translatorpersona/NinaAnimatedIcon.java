package com.ixnotec.translatorpersona;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The persona's microphone icon: a disc whose colour tells the state (idle, recognition, dictation
 * or playback, error, disconnected) and whose size follows the voice level while it animates.
 * Every method may be called from any thread; drawing happens on the UI thread.
 */
public class NinaAnimatedIcon extends View {

    public enum Mode {
        RECOGNITION,
        DICTATION
    }

    static final int COLOR_IDLE = Color.rgb(0x1E, 0x88, 0xE5);
    static final int COLOR_RECOGNITION = Color.rgb(0x2E, 0x7D, 0x32);
    static final int COLOR_DICTATION = Color.rgb(0x6A, 0x1B, 0x9A);
    static final int COLOR_ERROR = Color.rgb(0xC6, 0x28, 0x28);
    static final int COLOR_DISCONNECTED = Color.rgb(0x75, 0x75, 0x75);

    private static final float MAX_LEVEL = 100f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile Mode mode = Mode.RECOGNITION;
    private volatile int color = COLOR_IDLE;
    private volatile boolean animating;
    private volatile float level;

    public NinaAnimatedIcon(Context context) {
        super(context);
    }

    public NinaAnimatedIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Starts following the voice level, keeping the colour. */
    public void startIconAnimation() {
        animating = true;
        postInvalidate();
    }

    public void animateRecognition() {
        show(COLOR_RECOGNITION, true);
    }

    public void animateDictation() {
        show(COLOR_DICTATION, true);
    }

    /** Keeps the colour and the current size. */
    public void pauseIconAnimation() {
        animating = false;
    }

    public void stopIconAnimation() {
        animating = false;
        level = 0f;
        postInvalidate();
    }

    public void clearIconState() {
        show(COLOR_IDLE, false);
    }

    public void resetIconState() {
        level = 0f;
        show(COLOR_IDLE, animating);
    }

    public void showError() {
        show(COLOR_ERROR, false);
    }

    public void showDisconnected() {
        show(COLOR_DISCONNECTED, false);
    }

    /**
     * @param intensity voice level, 0 to 100; larger values count as 100
     */
    public void setVolumeIntensity(float intensity) {
        if (animating) {
            level = Math.max(0f, Math.min(intensity, MAX_LEVEL));
            postInvalidate();
        }
    }

    public void release() {
        animating = false;
        level = 0f;
    }

    private void show(int color, boolean animating) {
        this.color = color;
        this.animating = animating;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float full = Math.min(getWidth(), getHeight()) / 2f;
        // At rest the disc fills 70% of the view; the voice level grows it up to the full size.
        float radius = full * (0.7f + 0.3f * level / MAX_LEVEL);
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
