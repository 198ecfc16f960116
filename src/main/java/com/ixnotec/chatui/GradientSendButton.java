package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.content.listener.ErrorListener;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chatui.bubble.CustomerMessageCallback;

/**
 * Use this widget to send customer input text provided by a CustomerTextInput widget
 * to the agent. Its functionality can be customized using xml attributes.
 */
public class GradientSendButton extends Button {

    private CustomerMessageCallback customerMessageListener;
    private ErrorListener errorListener;

    /* Use this flag to decide whether to send the customer text when the send button is pressed. */
    private boolean sendEnabled = true;

    /* The ID of the customer text view which the value should be taken from when a press event occurs */
    private int targetInputId;

    /**
     * Creates a gradient send button.
     *
     * @param context A reference to the Android context object.
     */
    public GradientSendButton(Context context) {
        // Attributes are not read here, so no gradient background is applied and targetInputId
        // stays 0.
        super(context);
    }

    /**
     * Creates a gradient send button.
     *
     * @param context A reference to the Android context object.
     * @param attrs The attribute set for this view.
     */
    public GradientSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);

    }

    /**
     * Creates a gradient send button.
     *
     * @param context A reference to the Android context object.
     * @param attrs The attribute set for this view.
     * @param defStyle The style to use for this view.
     */
    public GradientSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Read the attributes related to this widget's functionality from xml.
     * @param attrs The attribute set for this view.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Attrs.GradientSendButton);

        int startColor = a.getColor(AppResources.Attrs.GradientSendButton_startColor, getResources().getColor(AppResources.Colors.send_button_gradient_start));
        int endColor = a.getColor(AppResources.Attrs.GradientSendButton_endColor, getResources().getColor(AppResources.Colors.send_button_gradient_end));

        GradientDrawable button = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});

        this.setBackgroundDrawable(button);

        // A value of -1 marks an unset color. As an int it is also opaque white, so a white stroke
        // color is treated as unset.
        int strokeColor = a.getColor(AppResources.Attrs.GradientSendButton_strokeColor, -1);

        if (strokeColor != -1) {
            // The default width 5 is used as pixels, not dp.
            int strokeWidth = (int) a.getDimension(AppResources.Attrs.GradientSendButton_strokeWidth, 5);
            button.setStroke(strokeWidth, strokeColor);
        }

        // A value of -1 marks an unset radius, and the drawable then keeps square corners.
        float cornerRadius = a.getDimension(AppResources.Attrs.GradientSendButton_cornerRadius, -1);

        if (cornerRadius != -1) {
            button.setCornerRadius(cornerRadius);
        }

        boolean makeIntoArrowButton = a.getBoolean(AppResources.Attrs.GradientSendButton_arrowButton, false);

        if (makeIntoArrowButton) {
            //append an arrow character to the label
            this.setText(getText() + " \u27e9");
        }

        // This falls back to the standard input id, so the button works without the attribute.
        this.targetInputId = a.getResourceId(AppResources.Attrs.GradientSendButton_targetInput, AppResources.ViewIds.customer_text_input);

        a.recycle();
    }

    public void clearOnCustomerMessage() {
        customerMessageListener = null;
    }

    public void disable() {
        sendEnabled = false;
    }

    public void enable() {
        sendEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // While disabled, the event is not consumed and super is skipped, so there is no press
        // feedback and nothing is sent.
        if (!sendEnabled) return false;
        NuanceChat.getInstance();
        // Sending happens on press, not release, so each touch-down sends whatever the input holds
        // at that moment.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            if (this.targetInputId != -1) {
                // Searching from the root finds the input anywhere in the window, not only among
                // siblings.
                View nearestRoot = this.getRootView();

                EditText targetInput = (EditText) nearestRoot.findViewById(this.targetInputId);

                if (targetInput != null) {
                    MessageSender.send(targetInput, errorListener, customerMessageListener);
                }
            }

        }
        return super.onTouchEvent(motionEvent);
    }

    public void setOnCustomerMessage(CustomerMessageCallback listener) {
        customerMessageListener = listener;
    }

    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }
}
