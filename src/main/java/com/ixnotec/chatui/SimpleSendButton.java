package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import app.content.listener.ErrorListener;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chatui.bubble.CustomerMessageCallback;

/**
 * Use this widget to send customer input text provided by a CustomerTextInput widget
 * to the agent. Its functionality can be customized using xml attributes.
 */
public class SimpleSendButton extends Button {

    private CustomerMessageCallback customerMessageListener;
    private ErrorListener errorListener;

    /* Use this flag to decide whether to send the customer text when the send button is pressed. */
    private boolean sendEnabled = true;
    /* The ID of the customer text view which the value should be taken from when a press event occurs */
    private int targetInputId;

    /**
     * Creates a simple send button.
     *
     * @param context A reference to the Android context object.
     */
    public SimpleSendButton(Context context) {
        // Attributes are not read here, so bg_simple_button is not applied and targetInputId stays
        // 0.
        super(context);
    }

    /**
     * Creates a simple send button.
     *
     * @param context A reference to the Android context object.
     * @param attrs   The attribute set for this view.
     */
    public SimpleSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Creates a simple send button.
     *
     * @param context  A reference to the Android context object.
     * @param attrs    The attribute set for this view.
     * @param defStyle The style to use for this view.
     */
    public SimpleSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Read the attributes related to this widget's functionality from xml.
     *
     * @param attrs The attribute set for this view.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Attrs.SimpleSendButton);

        // The background is set first so the check below inspects this drawable. If it is not a
        // GradientDrawable, colors, stroke, radius and the arrow are all skipped.
        setBackgroundResource(AppResources.Drawables.bg_simple_button);

        if (this.getBackground() instanceof GradientDrawable) {
            GradientDrawable gd = (GradientDrawable) this.getBackground();

            // A value of -1 marks an unset color. As an int it equals opaque white, so white
            // cannot be applied through the fill or stroke attributes.
            int fillColor = a.getColor(AppResources.Attrs.SimpleSendButton_fillColor, -1);

            if (fillColor != -1) {
                gd.setColor(fillColor);
            }

            int strokeColor = a.getColor(AppResources.Attrs.SimpleSendButton_strokeColor, -1);

            if (strokeColor != -1) {
                // The default width 5 is used as pixels.
                int strokeWidth = (int) a.getDimension(AppResources.Attrs.SimpleSendButton_strokeWidth, 5);
                gd.setStroke(strokeWidth, strokeColor);
            }

            float cornerRadius = a.getDimension(AppResources.Attrs.SimpleSendButton_cornerRadius, -1);

            if (cornerRadius != -1) {
                gd.setCornerRadius(cornerRadius);
            }

            boolean makeIntoArrowButton = a.getBoolean(AppResources.Attrs.SimpleSendButton_arrowButton, false);

            if (makeIntoArrowButton) {
                //append an arrow character to the label
                this.setText(getText() + " \u27e9");
            }
        }

        this.targetInputId = a.getResourceId(AppResources.Attrs.SimpleSendButton_targetInput, AppResources.ViewIds.customer_text_input);

        a.recycle();
    }

    public void clearOnCustomerMessage() {
        customerMessageListener = null;
    }

    /**
     * Provide a visual indication that the button has encountered an error.
     * Disables sending messages. To unset this state call showEnabledState.
     *
     * @see com.ixnotec.chatui.SimpleSendButton#showEnabledState()
     */
    public void showErrorState() {
        // sendEnabled is cleared even when the named drawable is missing, so sending stops with no
        // visual change.
        this.sendEnabled = false;
        this.setResourceIdentifier("bg_simple_button_error");
    }

    /**
     * Provide a visual indication that the button is disabled.
     * Disables sending messages. To unset this state call showEnabledState.
     *
     * @see com.ixnotec.chatui.SimpleSendButton#showEnabledState()
     */
    public void showDisabledState() {
        this.sendEnabled = false;
        this.setResourceIdentifier("bg_simple_button_disabled");
    }

    /**
     * Provide a visual indication that the button has returned to the normal
     * enabled state. Allows the send button to send customer messages.
     *
     * @see com.ixnotec.chatui.SimpleSendButton#showDisabledState()
     * @see com.ixnotec.chatui.SimpleSendButton#showErrorState()
     */
    public void showEnabledState() {
        this.sendEnabled = true;
        // readAttributes is not run again, so xml colors, stroke and radius are not reapplied
        // here.
        setBackgroundResource(AppResources.Drawables.bg_simple_button);
    }

    /* Set on press and cleared on release, so a click only fires after a press on this button */
    boolean pressed = false;

    /**
     * Set the background to the named drawable resource, if it exists.
     *
     * @param resourceName The name of the drawable resource.
     */
    public void setResourceIdentifier(String resourceName) {
        int resource = getResources().getIdentifier(resourceName, "drawable", getContext().getPackageName());
        if (resource != 0) {
            setBackgroundResource(resource);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super always runs first, so standard press feedback still shows.
        super.onTouchEvent(event);
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is needed to receive the matching ACTION_UP. pressed ties
                // that up to a down on this button.
                pressed = true;
                return true;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    // When disabled, the release is still consumed but nothing is sent.
                    if (sendEnabled) this.performClick();
                    return true;
                }
        }

        // Other actions, and an up without a prior down, are reported as unhandled.
        return false;
    }

    @Override
    public boolean performClick() {
        // In the error or disabled state the click is still reported, but nothing is sent.
        super.performClick();

        if (!sendEnabled) return true;

        NuanceChat.getInstance();

        if (this.targetInputId != -1) {
            View nearestRoot = this.getRootView();

            // The lookup starts from the root, so the input can sit anywhere in the window. The
            // view with this id must be a CustomerTextInput.
            CustomerTextInput targetInput = (CustomerTextInput) nearestRoot.findViewById(this.targetInputId);

            if (targetInput != null) {
                MessageSender.send(targetInput, errorListener, customerMessageListener);
            }
        }

        return true;

    }

    public void setOnCustomerMessage(CustomerMessageCallback listener) {
        customerMessageListener = listener;
    }

    /**
     * Sets the error listener used when the customer's message is sent.
     *
     * @param listener The error listener.
     */
    public void setOnErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }
}
