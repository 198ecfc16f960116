/*
 * Renders a button control as a tappable link-preview card with an image on the left and text on
 * the right. The constructor copies the button's fields into a new CardControl: style becomes
 * title3, icon becomes text, action becomes the image source. It then builds a GuideCardView and
 * sets the image and text weights. A tap opens the button's secondary text as a URL with
 * ACTION_VIEW. onNotify shows or hides the view based on the layout info's prompt condition.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import app.automaton.GuideViewConfig;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ButtonControl;
import com.ixnotec.richengine.store.nodestore.controls.CardControl;

public class GuideLinkPreview extends LinearLayout implements KeyedListenerHub.KeyedListener {
    private ButtonControl control;

    public GuideLinkPreview(Context context, BaseControl baseControl) {
        super(context);
        control = (ButtonControl) baseControl;

        configureLayout();
        CardControl cardControl = new CardControl();
        cardControl.setTitle3(control.getStyle());
        cardControl.setText(control.getIcon());
        cardControl.setEventListener(control.getEventListener());
        // The button's title color, when present, is copied into the card's "title" property.
        if (control.getProperties().hasValue(ButtonControl.ButtonKeys.TITLE_COLOR_KEY))
            cardControl.getProperties().putString("title", (String) control.getProperties().getValue(ButtonControl.ButtonKeys.TITLE_COLOR_KEY));
        // Split of the card width between image and text, 30/70 by default.
        float leftSection = .3f;
        float rightSection = .7f;
        cardControl.getProperties().putInt("titleSize",14);
        cardControl.getProperties().putInt("textSize",12);
        cardControl.getProperties().putInt("titleMaxLine",2);
        cardControl.getProperties().putInt("textMaxLine",3);
        // CardImage is an inner class, so it is created through the card control instance.
        CardControl.CardImage image = cardControl.new CardImage();
        image.setAlt("left");
        image.setSource(this.control.getAction());
        image.setOverlay(true);
        image.setAttribute("height", "120");
        // A description of "small" gives smaller fonts, fewer lines, a 20/80 split and a 60-high
        // image instead of 120.
        if (this.control.getDescription() != null && this.control.getDescription().equals("small")) {
            cardControl.getProperties().putInt("titleSize",12);
            cardControl.getProperties().putInt("textSize",10);
            cardControl.getProperties().putInt("titleMaxLine",1);
            cardControl.getProperties().putInt("textMaxLine",2);
            leftSection = .2f;
            rightSection = .8f;
            image.setAttribute("height", "60");
        }

        cardControl.setImage(image);

        // The weights are set on the card's own image and text views, found by id. Those views
        // must exist with LinearLayout params for the casts to work.
        GuideCardView card = new GuideCardView(context, cardControl);
        ((LayoutParams) card.findViewById(AppResources.ViewIds.IMAGE_VIEW).getLayoutParams()).weight = leftSection;
        ((LayoutParams) card.findViewById(AppResources.ViewIds.TEXT_VIEW).getLayoutParams()).weight = rightSection;
        addView(card);
        card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read at tap time, so a null secondary text makes the tap do nothing.
                String link = GuideLinkPreview.this.control.getSecondaryText();
                if (link == null)
                    return;
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(link));
                try {
                    getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No app can open this link; ignore the tap.
                }
            }
        });
        setTag(AppResources.ViewIds.TAG_KEY, true);
    }

    /**
     * Evaluates the condition string through the GuideViewConfig singleton, against the control's
     * event listener.
     */
    private boolean checkCondition(String condition) {
        return GuideViewConfig.getInstance().evaluate(condition, control.getEventListener());
    }

    protected void configureLayout() {
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onNotify() {
        setVisibilityState(checkCondition(control.getLayoutInfo().getPrompt()));
    }

    public void setVisibilityState(boolean visible){
        setVisibility(visible?VISIBLE: GONE);
    }
}
