/*
 * Image button that shows an arrow send icon and sends the text of a linked EditText when pressed.
 * The arrow color, background and outline can be set from XML attributes. applyAttributes reads
 * these once during construction; the single-argument constructor skips it, which leaves no
 * drawable and an input id of 0. On each ACTION_DOWN while touch is enabled, the button finds the
 * input view by id from the root view and hands it to MessageSender, together with the current
 * error and customer message listeners.
 */
package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import app.content.listener.ErrorListener;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chatui.bubble.CustomerMessageCallback;

public class ArrowSendButton extends ImageView {
    private ErrorListener errorListener;
    private CustomerMessageCallback customerMessageListener;

    private int inputViewId;

    private Paint strokePaint;
    private boolean touchEnabled = true;

    public ArrowSendButton(Context context) {
        super(context);
    }

    public ArrowSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs);
    }

    public ArrowSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // The typed array is recycled at the end, and mutate keeps the color changes from
        // affecting other users of the same drawable.
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.ComponentRegistry.ArrowSendButton);
        LayerDrawable defaultSendDrawable = (LayerDrawable) getResources().getDrawable(AppResources.Drawables.send_arrow).mutate();

        // -1 means the attribute was not given; since -1 is also opaque white as an ARGB int, a
        // white value counts as not given here and for the colors below.
        int colorHandle = a.getColor(AppResources.ComponentRegistry.ArrowSendButton_arrowColor, -1);
        if (colorHandle != -1) {
            ((GradientDrawable)((RotateDrawable)defaultSendDrawable.findDrawableByLayerId(AppResources.ViewIds.send_arrow_upper_line)).getDrawable()).setColor(colorHandle);
            ((GradientDrawable)((RotateDrawable)defaultSendDrawable.findDrawableByLayerId(AppResources.ViewIds.send_arrow_lower_line)).getDrawable()).setColor(colorHandle);
        }
        int bgColor = a.getColor(AppResources.ComponentRegistry.ArrowSendButton_backgroundColor, -1);
        if (bgColor != -1) {
            setBackgroundColor(bgColor);
        }

        int strokeColor = a.getColor(AppResources.ComponentRegistry.ArrowSendButton_strokeColor, -1);
        float strokeWidth = a.getDimension(AppResources.ComponentRegistry.ArrowSendButton_strokeWidth, -1);
        // The outline is drawn only when both color and width are given; otherwise strokePaint
        // stays null and onDraw skips it.
        if (strokeColor != -1 && strokeWidth != -1) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
        }

        // Falls back to the message_input id when the attribute is absent.
        int inputViewId = a.getResourceId(AppResources.ComponentRegistry.ArrowSendButton_inputViewId, AppResources.ViewIds.message_input);
        if (inputViewId != -1) {
            this.inputViewId = inputViewId;
        }

        // Being clickable lets the button receive the full touch sequence through the default
        // handling.
        setImageDrawable(defaultSendDrawable);
        setClickable(true);

        // Returns the typed array to the system, so it must not be read after this point.
        a.recycle();
    }

    public void clearCustomerMessageListener() {
        customerMessageListener = null;
    }

    public void disableTouch() {
        touchEnabled = false;
    }

    public void enableTouch() {
        touchEnabled = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (strokePaint != null) {
            // The stroke runs along the view's outer edges, centered on them.
            canvas.drawRect(0, 0, getWidth(), getHeight(), strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false makes the view ignore the whole gesture, including any click.
        if (!touchEnabled) {
            return false;
        }

        // The return value is discarded.
        NuanceChat.getInstance();

        // Sending happens on press, not on release, so each ACTION_DOWN sends once, even if the
        // touch is later cancelled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (inputViewId != -1) {
                // The search starts at the root view, so the input can sit anywhere in the same
                // hierarchy; a view of another type with that id would fail the cast.
                EditText messageInput = ((EditText)getRootView().findViewById(inputViewId));
                if (messageInput != null) {
                    // Either listener may be null if it was never set or was cleared.
                    MessageSender.send(messageInput, errorListener, customerMessageListener);
                }
            }
        }

        // Default handling still runs for the pressed state and click dispatch.
        return super.onTouchEvent(event);
    }

    public void setOnCustomerMessage(CustomerMessageCallback callback) {
        customerMessageListener = callback;
    }

    public void setOnErrorListener(ErrorListener errorListener) {
       this.errorListener = errorListener;
    }
}
