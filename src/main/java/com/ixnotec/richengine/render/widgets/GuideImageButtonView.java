/*
 * Builds a button from a TitleControl: an inflated layout with icon, title and body text sits
 * inside a container LinearLayout whose ButtonBackgroundDrawable carries fill, outline and border.
 * The constructor binds icon, label and text and applies size and colour styling. It then
 * evaluates the control's visibility and enabled prompts and registers this view with the choice
 * or media renderer, so onNotify and onChange can re-evaluate them later. A click dispatches by
 * button type. getBackground and setBackground are redirected to the container, and width and
 * margins are applied on attach.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.render.events.KeyedListenerHub;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.ColorControl;
import com.ixnotec.richengine.store.nodestore.controls.TitleControl;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlState;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlStatus;
import app.automaton.GuideViewConfig;
import app.event.EventDispatcher;

public class GuideImageButtonView extends LinearLayout implements KeyedListenerHub.KeyedListener, ControlListenerHub.ControlListener {
    private final TextView titleView;
    protected final LinearLayout container;
    private final TextView bodyView;
    private final ImageView iconView;
    protected final View contentView;

    /**
     * Integer.MIN_VALUE means no width was chosen, and onAttachedToWindow then leaves params.width
     * alone.
     */
    protected int widthMode = Integer.MIN_VALUE;
    protected TitleControl node;
    private ButtonBorderStyler backgroundHelper;
    ControlStatus visibilityCondition;
    ControlState enabledCondition;
    /**
     * Set through setCentered; when true, onAttachedToWindow does not force centre gravity.
     */
    private boolean centerContent;

    public GuideImageButtonView(Context context, BaseControl node){
        super(context);
        this.node = (TitleControl) node;

        LayoutUtils.initVerticalLayout(this);
        this.container = new LinearLayout(context);
        container.setBackground(new GuideButton.ButtonBackgroundDrawable(getContext()));
        LayoutUtils.initVerticalLayout(container);

        // The icon position must be known before inflating, since a right-hand icon uses a
        // separate layout.
        int resId = isRightAligned() ? AppResources.LayoutIds.image_button_icon_right : AppResources.LayoutIds.image_button ;
        contentView = inflate(context, resId, null);
        this.titleView = contentView.findViewById(AppResources.ViewIds.image_button_label);
        this.bodyView = contentView.findViewById(AppResources.ViewIds.image_button_text);
        this.iconView = contentView.findViewById(AppResources.ViewIds.image_button_icon);
        bindIcon();
        bindLabel();
        bindText();
        applyConfig(context);
        container.addView(contentView);
        visibilityCondition = this.node.getLayoutInfo();

        // Visibility is evaluated once here; the keyed listener for later re-evaluation is added
        // only when getVisible() is false.
        if(visibilityCondition != null){
            setVisibilityState(checkCondition(visibilityCondition.getPrompt()));
            if(!this.node.getVisible()) node.getEventListener().getChoiceRenderer().addKeyedListener(visibilityCondition.getMessage(), this);
        }

        // When getVisible() is true the button starts disabled and no enable listener is
        // registered. Otherwise the actions prompt decides and a keyed listener goes on the media
        // renderer; without a prompt the view still listens on that renderer.
        if(this.node.getVisible()){
            setEnabledState(false);
        } else {
            enabledCondition = this.node.getActions();
            if(enabledCondition != null){
                setEnabledState(checkEnabledCondition(enabledCondition.getPrompt()));
                node.getEventListener().getMediaRenderer().addKeyedListener(enabledCondition.getMessage(), this);
            } else {
                node.getEventListener().getMediaRenderer().addListener(this);
            }
        }
        this.addView(container);
        setTag(AppResources.ViewIds.rich_view_tag, true);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null button type is treated as an empty string so the comparisons cannot
                // throw; other types dispatch only when a renderer is set.
                String id = GuideImageButtonView.this.node.getButtonType() != null ? GuideImageButtonView.this.node.getButtonType(): "";

                if (id.equals("reset")) {
                    EventDispatcher.dispatchResetForm(GuideImageButtonView.this.node.getEventListener());
                }
                else if (id.equals("cancel")) {
                    EventDispatcher.dispatchControlError(GuideImageButtonView.this.node, GuideImageButtonView.this.node.getEventListener());
                }
                else if (id.equals("end")) {
                    EventDispatcher.dispatchRefresh(GuideImageButtonView.this.node, GuideImageButtonView.this.node.getEventListener());
                }
                else if (GuideImageButtonView.this.node.getRenderer() != null) EventDispatcher.dispatchToAll(GuideImageButtonView.this.node.getRenderer(), GuideImageButtonView.this.node.getEventListener());
            }
        });

        // The border is applied last, over the fill and stroke set by applyConfig, and needs the
        // container background already in place.
        this.backgroundHelper = new ButtonBorderStyler(getContext(), node);
        this.backgroundHelper.applyBorder((GuideButton.ButtonBackgroundDrawable) container.getBackground());
    }

    private boolean checkVisibleCondition(String prompt) {
        return  GuideViewConfig.getInstance().evaluate(prompt, node.getEventListener());
    }

    private boolean checkEnabledCondition(String prompt) {
        return  GuideViewConfig.getInstance().evaluate(prompt, node.getEventListener());
    }

    private boolean checkCondition(String prompt) {
        return  GuideViewConfig.getInstance().evaluate(prompt, node.getEventListener());
    }

    private boolean hasIcon() {
        // An icon needs info with a non-empty name; the alignment checks depend on this.
        return node.getInfo() != null && !TextUtils.isEmpty(node.getInfo().getName());
    }

    private boolean hasLabel(){
        return !TextUtils.isEmpty(node.getLabel());
    }

    /**
     * Returns true for "outline", "outline-block" and any unrecognised style, and false when the
     * default fill was applied ("block" or no style); applyConfig ignores the result. Outline
     * styles take the body text colour from the style's text colour only if a textColor property
     * exists, and otherwise from its border colour. An unrecognised style leaves background and
     * text colour untouched.
     */
    private boolean applyButtonStyle(ColorControl.ColorStyle cardStyle){
        String link = node.getLink();

        if(link != null){
            switch (link) {
                case "outline":
                    setOutline(cardStyle.getColor());
                    bodyView.setTextColor(Color.parseColor(node.getProperties().hasValue("textColor") ? cardStyle.getTextColor() : cardStyle.getBorder()));
                    return true;
                case "block":
                    widthMode = LayoutParams.MATCH_PARENT;
                    break;
                case "outline-block":
                    widthMode = LayoutParams.MATCH_PARENT;
                    setOutline(cardStyle.getColor());
                    bodyView.setTextColor(Color.parseColor(node.getProperties().hasValue("textColor") ? cardStyle.getTextColor() : cardStyle.getBorder()));
                    return true;
                default:
                    return true;
            }
        } else widthMode = LayoutParams.WRAP_CONTENT;

        setDefaultStyle(cardStyle.getColor());
        bodyView.setTextColor(Color.parseColor(cardStyle.getTextColor()));
        return false;
    }

    private void applyTextColorFromStyle() {
        // The title colour is taken from getTitleColor(). An empty value keeps the layout's colour.
        if(node.getProperties() == null || TextUtils.isEmpty(((TitleControl.TitleStyle) node.getProperties()).getTitleColor())) return;
        titleView.setTextColor(Color.parseColor(((TitleControl.TitleStyle) node.getProperties()).getTitleColor()));
    }

    private void setDefaultStyle(String color){
        GuideButton.ButtonBackgroundDrawable background = (GuideButton.ButtonBackgroundDrawable) container.getBackground();
        // Fill and a zero-width stroke share one colour, so no outline shows.
        int parsedColor = Color.parseColor(color);
        background.setColor(parsedColor);
        background.setStroke(0, parsedColor);
    }

    private void setEnabledState(boolean isEnabled) {
        setEnabled(isEnabled);
        // Disabled buttons are drawn at half opacity.
        setAlpha(isEnabled ? 1F : 0.5F);
    }

    private void setImageAlignment(MarginLayoutParams params) {
        // Only "center" is handled. The casts follow the inflated layout: the right-icon layout
        // gives LinearLayout params and the other gives RelativeLayout params. Below API 17
        // removeRule does not exist, so addRule with 0 clears the rule; -1 is RelativeLayout.TRUE.
        if(!TextUtils.isEmpty(node.getInfo().getAlign())){
            switch (node.getInfo().getAlign()){
                case "center":
                    if(isRightAligned()){
                        ((LayoutParams) params).gravity = Gravity.CENTER;
                    } else {
                        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                        if (Build.VERSION.SDK_INT < 17) {
                            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        } else {
                            relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        }
                        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                    }
                    break;
            }
        }
    }

    private void setOutline( String color) {
        GuideButton.ButtonBackgroundDrawable background = (GuideButton.ButtonBackgroundDrawable) container.getBackground();
        // The fill becomes transparent and only the stroke colour changes, keeping whatever stroke
        // width the drawable already has.
        background.setColor(Color.TRANSPARENT);
        background.setStrokeColor( Color.parseColor(color));
    }

    @Override
    public void onDestroy() {
        // Disables the button without changing its visibility.
        setEnabledState(false);
    }

    @Override
    public void onChange() {
        // Without an actions prompt there is nothing to re-evaluate.
        if(enabledCondition == null) return;
        setEnabledState(checkEnabledCondition(enabledCondition.getPrompt()));
    }

    @Override
    public void onNotify() {
        setVisibilityState(checkVisibleCondition(node.getLayoutInfo().getPrompt()));
    }

    @Override
    public Drawable getBackground() {
        return container.getBackground();
    }

    public int getCurrentTextColor() {
        // -1 is returned when the body view is absent; it is the same int as opaque white.
        return bodyView != null ?  bodyView.getCurrentTextColor() : -1;
    }

    public String getText() {
        return bodyView.getText().toString();
    }

    boolean isLeftAligned(){
        return hasIcon() && node.getInfo().getPosition() != null && node.getInfo().getPosition().equals("left");
    }

    boolean isRightAligned(){
        return hasIcon() && node.getInfo().getPosition() != null && node.getInfo().getPosition().equals("right");
    }

    public void setCentered(boolean isCentered){
        centerContent = isCentered;
    }

    /**
     * "large" raises the text to 17/19 sp and adds 6 dp horizontal and 5 dp vertical padding.
     * applyColorScheme must run before applyButtonStyle reads getProperties(). Afterwards widthMode is
     * WRAP_CONTENT or MATCH_PARENT.
     */
    boolean applyConfig(Context context) {
        widthMode = LayoutParams.WRAP_CONTENT;
        String size;
        // Any other description, including null, keeps the layout's sizes and padding.
        if ( (size = node.getDescription()) != null && size.equals("large")){
            bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            int horizontalPadding = LayoutUtils.dpToPx(context, 6.0F);
            int verticalPadding = LayoutUtils.dpToPx(context, 5.0F);
            container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }
        node.applyColorScheme(context);

        applyButtonStyle(node.getProperties());
        return true;
    }

    void bindIcon(){
        if(!hasIcon()){
            iconView.setVisibility(GONE);
        } else {
            Context context = iconView.getContext();
            // getIdentifier looks up the icon by drawable name and returns 0 when none matches.
            int id = context.getResources().getIdentifier(node.getInfo().getName(), "drawable", context.getPackageName());
            iconView.setImageResource(id);
            MarginLayoutParams params = (MarginLayoutParams) iconView.getLayoutParams();
            setImageAlignment(params);

            // An icon with neither label nor text loses its margins, so it sits alone without
            // spacing.
            if(TextUtils.isEmpty(node.getLabel()) && TextUtils.isEmpty(node.getText())) params.setMargins(0,0,0,0);

            // Setting the params again applies the alignment rules and margin changes.
            iconView.setLayoutParams(params);
        }
    }

    void bindText(){
        if (!TextUtils.isEmpty(node.getText())){
            bodyView.setText(node.getText());
            setTextAlignment(bodyView);
        } else {
            bodyView.setVisibility(GONE);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inside this class LayoutParams is LinearLayout.LayoutParams, present when the parent is
        // a LinearLayout; the parent cast below relies on this.
        if(getLayoutParams() instanceof LayoutParams){
            LayoutParams params = (LayoutParams) this.getLayoutParams();
            if(widthMode != Integer.MIN_VALUE){
                params.width = widthMode;
            }

            if(!centerContent) params.gravity = Gravity.CENTER;

            LinearLayout parent = (LinearLayout) getParent();
            // Every button after the first in its parent gets a 15-pixel top margin.
            if(parent.indexOfChild(this) > 0){
                params.setMargins(0,15,0,0);
            }
        }

        if(getLayoutParams() instanceof FlexboxLayout.LayoutParams){
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) this.getLayoutParams();
            if(widthMode != Integer.MIN_VALUE){
                params.width = widthMode;
            }
            // Inside a FlexboxLayout each button gets 15-pixel right and bottom margins.
            params.setMargins(0,0,15,15);
        }
    }

    void bindLabel(){
        if(hasLabel()){
            titleView.setText(node.getLabel());
            setTextAlignment(titleView);
            applyTextColorFromStyle();
        } else {
            titleView.setVisibility(GONE);
        }
    }


    @Override
    public void setBackground(Drawable background) {
        // Redirects to the container so callers style the visible button body, matching
        // getBackground.
        container.setBackground(background);
    }

    /**
     * Overloads View.setTextAlignment(int) and sets gravity rather than text alignment; it is used
     * for both title and body.
     */
    public void setTextAlignment(TextView textView){
        // Alignment is read from getTextAlign(). Values other than left, right or center leave
        // the gravity unchanged.
        if(node.getProperties() == null || TextUtils.isEmpty(((TitleControl.TitleStyle) node.getProperties()).getTextAlign()) ) return;

        switch (((TitleControl.TitleStyle) node.getProperties()).getTextAlign()){
            case "left":
                textView.setGravity(Gravity.LEFT);
                break;
            case "right":
                textView.setGravity(Gravity.RIGHT);
                break;
            case "center":
                textView.setGravity(Gravity.CENTER);
                break;
        }
    }

    public void setTextColor(int color) {
        if(bodyView != null) bodyView.setTextColor(color);
    }

    public void setVisibilityState(boolean visibilityState) {
        // false hides the button with GONE, so it takes no space.
        setVisibility(visibilityState ? VISIBLE : GONE);
    }

}
