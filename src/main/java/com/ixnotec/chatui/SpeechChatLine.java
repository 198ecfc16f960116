/*
 * Renders one chat line: a message bubble next to an agent or customer avatar, styled from XML
 * attributes. The constructor inflates the layout into this frame and caches the styled values
 * once. showMessage then picks an avatar, a set of outer margins and an arrow side from the
 * message type, and hands the text to the bubble. The other methods forward to that bubble, so
 * they rely on the inflated layout containing it.
 */
package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chatui.bubble.ArrowPosition;
import com.ixnotec.chatui.bubble.MessageType;

public class SpeechChatLine extends FrameLayout {

    private BubbleChatLine bubbleChatLine;
    private CircularImageView agentAvatar,customerAvatar;
    /**
     * Each margin set is read in pixels from dimension attributes, is 0 when unset, and is
     * truncated to int only when showMessage applies it.
     */
    private float agentLeftMargin, agentRightMargin, agentTopMargin, agentBottomMargin;
    private float customerLeftMargin, customerRightMargin, customerTopMargin, customerBottomMargin;
    /**
     * Typing margins are used only for TYPING_MESSAGE. Default margins cover any other type that
     * is neither agent nor customer.
     */
    private float typingLeftMargin, typingRightMargin, typingTopMargin, typingBottomMargin;
    private float defaultLeftMargin, defaultRightMargin, defaultTopMargin, defaultBottomMargin;

    /**
     * Border colours fall back to white and widths to 4 px. The widths are truncated to int when
     * read.
     */
    private int avatarBorderColor,avatarBorderWidth,secondaryBorderColor,secondaryBorderWidth;
    /**
     * These drawable resource IDs fall back to the library's default agent and customer drawables
     * when the attribute is missing.
     */
    private int defaultAgentAvatarRes,defaultCustomerAvatarRes;

    /**
     * With no attribute set, every styled value read in the full constructor takes its fallback.
     */
    public SpeechChatLine(Context context) {
        this(context,null,0);
    }

    public SpeechChatLine(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SpeechChatLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array is obtained before inflating so this view and the bubble can both read from
        // it. It has to stay open until the bubble has read its defaults.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.Styleables.SpeechChatLine);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true for attachToRoot puts the inflated children inside this FrameLayout, which
        // is what lets the findViewById calls below find them.
        inflater.inflate(AppResources.LayoutIds.speech_chat_line, this, true);
        defaultAgentAvatarRes = typedArray.getResourceId(AppResources.Styleables.SpeechChatLine_agentAvatar, AppResources.Drawables.default_agent_avatar);
        defaultCustomerAvatarRes = typedArray.getResourceId(AppResources.Styleables.SpeechChatLine_customerAvatar, AppResources.Drawables.default_customer_avatar);
        agentAvatar = findViewById(AppResources.ViewIds.agent_avatar);
        customerAvatar = findViewById(AppResources.ViewIds.customer_avatar);
        bubbleChatLine = findViewById(AppResources.ViewIds.bubble_chat_line);

        // The bubble reads its own attributes from this view's array, so this call must come
        // before recycle() below.
        bubbleChatLine.readDefaultAttributes(typedArray,context);
        agentLeftMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_agentLeftMargin,0);
        agentRightMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_agentRightMargin,0);
        agentTopMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_agentTopMargin,0);
        agentBottomMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_agentBottomMargin,0);

        customerLeftMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_customerLeftMargin,0);
        customerRightMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_customerRightMargin,0);
        customerTopMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_customerTopMargin,0);
        customerBottomMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_customerBottomMargin,0);

        typingLeftMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_typingLeftMargin,0);
        typingRightMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_typingRightMargin,0);
        typingTopMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_typingTopMargin,0);
        typingBottomMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_typingBottomMargin,0);

        defaultLeftMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_defaultLeftMargin,0);
        defaultRightMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_defaultRightMargin,0);
        defaultTopMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_defaultTopMargin,0);
        defaultBottomMargin = typedArray.getDimension(AppResources.Styleables.SpeechChatLine_defaultBottomMargin,0);

        avatarBorderColor = typedArray.getColor(AppResources.Styleables.SpeechChatLine_avatarBorderColor, Color.WHITE);
        // getDimension returns pixels, so the fallback is 4 px at any density. For example, a
        // styled 2.5dp at density 2 reads as 5.0 and is stored as 5.
        avatarBorderWidth = (int) typedArray.getDimension(AppResources.Styleables.SpeechChatLine_avatarBorderWidth, 4.0f);
        secondaryBorderColor = typedArray.getColor(AppResources.Styleables.SpeechChatLine_secondaryBorderColor, Color.WHITE);
        secondaryBorderWidth = (int) typedArray.getDimension(AppResources.Styleables.SpeechChatLine_secondaryBorderWidth, 4.0f);
        // Every needed value has been copied into fields by now, and the array must not be used
        // after this.
        typedArray.recycle();


    }

    public void setBubbleEnabled(Boolean isEnabled){
        bubbleChatLine.setHtmlEnabled(isEnabled);
    }

    /**
     * This is a helper method to add some spacing between different bubbles of the chat.
     *
     * @param view   the view whose spacing has to be changed
     * @param left   the left side spacing
     * @param top    the top side spacing
     * @param right  the right side spacing
     * @param bottom the bottom spacing
     */
    public void applyMargins(View view, int left, int top, int right, int bottom) {
        // The cast requires the view to already carry margin-aware layout params from its parent.
        // Because showMessage passes this line itself, the line must be attached to such a parent
        // first.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        // Setting the params again is what makes the changed margins take effect in the next
        // layout.
        view.setLayoutParams(params);
    }

    /**
     * Each branch sets both avatars' visibility and all four margins, so a later call with another
     * type leaves nothing behind from the earlier one.
     */
    public void showMessage(MessageType messageType,String mText) {
        // Six agent-side types, including the virtual-agent ones, share the agent avatar and a
        // left arrow.
        if(messageType == MessageType.AGENT_MESSAGE || messageType == MessageType.AGENT_URL_MESSAGE || messageType == MessageType.VIRTUAL_AGENT_MESSAGE
            || messageType == MessageType.AGENT_CHART_MESSAGE || messageType == MessageType.AGENT_MESSAGE_WITH_HEADER
            || messageType == MessageType.VIRTUAL_AGENT_MESSAGE_HEADER) {
                agentAvatar.setImageResource(defaultAgentAvatarRes);
                customerAvatar.setVisibility(GONE);
                agentAvatar.setVisibility(VISIBLE);
                agentAvatar.setBorderColor(avatarBorderColor);
                agentAvatar.setBorderWidth(avatarBorderWidth);
                // The float margins are truncated here; for example, 12.7 px becomes 12.
                applyMargins(this, (int) agentLeftMargin, (int) agentTopMargin, (int) agentRightMargin, (int) agentBottomMargin);
                bubbleChatLine.setMessage(messageType, mText, null, ArrowPosition.LEFT);
        }
        else if(messageType == MessageType.CUSTOMER_MESSAGE || messageType == MessageType.CUSTOMER_MESSAGE_WITH_HEADER) {
                customerAvatar.setImageResource(defaultCustomerAvatarRes);
                agentAvatar.setVisibility(GONE);
                customerAvatar.setVisibility(VISIBLE);
                customerAvatar.setBorderColor(avatarBorderColor);
                customerAvatar.setBorderWidth(avatarBorderWidth);
                applyMargins(this, (int) customerLeftMargin, (int) customerTopMargin, (int) customerRightMargin, (int) customerBottomMargin);
                bubbleChatLine.setMessage(messageType, mText, null, ArrowPosition.RIGHT);
        }
        else {
                // Other message types show no avatar
                customerAvatar.setVisibility(GONE);
                agentAvatar.setVisibility(GONE);
                // Typing indicators get their own margin set, and any remaining type uses the
                // default set.
                if (messageType == MessageType.TYPING_MESSAGE) {
                    applyMargins(this, (int) typingLeftMargin, (int) typingTopMargin, (int) typingRightMargin, (int) typingBottomMargin);
                } else {
                    applyMargins(this, (int) defaultLeftMargin, (int) defaultTopMargin, (int) defaultRightMargin, (int) defaultBottomMargin);
                }
                // With no avatar, the bubble is drawn without an arrow. The third argument is null
                // in all three branches.
                bubbleChatLine.setMessage(messageType, mText, null, ArrowPosition.NONE);
        }
    }

    /**
     * Passes raw HTML and a font size straight to the bubble's web loader, skipping the avatar and
     * margin logic in showMessage.
     */
    public void setBubbleText(String html,int fontSize){
        bubbleChatLine.loadWebContent(html,fontSize);
    }

    public BubbleChatLine getBubbleChatLine() {
        return bubbleChatLine;
    }

    public void setLinkMovementMethod(LinkMovementMethod method)
    {
        bubbleChatLine.setLinkMovementMethod(method);
    }
}
