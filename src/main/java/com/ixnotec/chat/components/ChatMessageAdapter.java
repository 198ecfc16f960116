/*
 * Binds a shared Messages list to a RecyclerView. Each message's type becomes a view type, which
 * selects a layout and holder class, and the holder is then filled with sanitized HTML text, link
 * previews, timestamps, avatars or attachment views. The display toggles are read from resources
 * once in the constructor. They decide both which holder class onCreateViewHolder creates and
 * which class onBindViewHolder and updateAvatarVisibility later cast to, so these switches must
 * stay in step. Bubble holders go through bindBubbleHolder, and other messages are routed by URL
 * type, flag, header type and whether an attachment is present. Attachments are drawn by
 * renderBody, which starts the message's AutomatonController inside the holder's layout.
 */
package com.ixnotec.chat.components;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NinaLinkMovementMethod;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chat.span.HtmlTagHandler;
import com.ixnotec.chatui.AgentLinkMovementMethod;
import com.ixnotec.chatui.linkpreview.ImageLoadListener;
import com.ixnotec.chatui.linkpreview.LinkPreviewLoader;
import com.ixnotec.chatui.bubble.AgentTextView;
import com.ixnotec.chatui.bubble.MessageType;
import com.ixnotec.chatui.bubble.TimeStampTextView;
import com.ixnotec.richengine.render.events.RenderHost;
import app.automaton.AutomatonController;
import app.content.text.TextSanitizer;
import app.content.util.Utils;
import app.guide.GuideManager;
import app.view.HtmlViewBuilder;

import java.util.Locale;

/**
 * A RecyclerView Adapter to manage various types of chat messages
 * Create an instance of ChatMessageAdapter and pass to RecyclerView Adapter param
*/
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {
    /**
     * The hosting activity supplies resources, the layout inflater, toasts and the focused view
     * used when hiding the keyboard.
     */
    private FragmentActivity activity;
    /**
     * Installed on text views by createNinaTagHandler and the source of the native listener handed
     * to HtmlViewBuilder; setLinkClickListener sets its click listener.
     */
    private NinaLinkMovementMethod linkMovementMethod;
    /**
     * Installed on text views by createAgentTagHandler, which means on every text bound through
     * setHtmlText.
     */
    private AgentLinkMovementMethod agentLinkMovementMethod;
    /**
     * Kept by reference and only read here: by size in getItemCount and by position in
     * getItemViewType and onBindViewHolder.
     */
    private final Messages messages;
    /**
     * When true, onCreateViewHolder picks the Alternate layouts with avatar-bearing holders, and
     * onBindViewHolder calls updateAvatarVisibility.
     */
    boolean useAlternateLayout;// display toggle
    /**
     * Rewritten on every bind and true only when the position just bound was the last item.
     */
    private boolean atEnd;
    // the RecyclerView this adapter is attached to
    private RecyclerView recyclerView;
    /**
     * Enables the bold sender-name prefix on the message body (see hasSenderName).
     */
    boolean showSenderHeaders;       // display toggle
    /**
     * Decides whether view types 7 and 8 get virtual agent layouts, and whether flagged messages
     * are built as layout content instead of a single text view.
     */
    boolean virtualAgentEnabled;     // display toggle
    /**
     * Passed to HtmlViewBuilder when flagged virtual agent content is built.
     */
    boolean imagesEnabled;          // display setting
    /**
     * Checked first in bindTimeStamp; when false, timestamp views keep whatever state their layout
     * or an earlier bind gave them.
     */
    boolean showTimestamps;          // display toggle
    /**
     * Enables the bold sender-name prefix on the timestamp rather than on the body.
     */
    boolean showSenderPrefix;        // display toggle
    /**
     * Handed to LinkPreviewLoader on each bind of a URL message.
     */
    private ImageLoadListener actionHandler;
    private NinaLinkMovementMethod.OnLinkClickListener linkClickListener;
    /**
     * Template passed to Message.formatTimestamp to fill the header text of header message types;
     * read once from resources.
     */
    private String headerLabel;

    /**
     * CTOR
     * @param messages {Messages} A Messages instance (reference to a list of chat messages) to bind to the RecyclerView
     * @param activity {FragmentActivity} the hosting activity
     * @param loadlistener {ImageLoadListener} listener handed to the link preview loader
     */
    public ChatMessageAdapter(Messages messages, FragmentActivity activity, ImageLoadListener loadlistener) {
        this.messages = messages;
        this.activity = activity;
        this.actionHandler = loadlistener;
        // Each toggle is read once here. The casts in onBindViewHolder assume the same values that
        // were in effect when the holders were created.
        this.showSenderHeaders = readBoolean(AppResources.Bools.showSenderHeaders);
        this.useAlternateLayout = readBoolean(AppResources.Bools.useAlternateLayout);
        this.virtualAgentEnabled = readBoolean(AppResources.Bools.virtualAgentEnabled);
        this.imagesEnabled = readBoolean(AppResources.Bools.imagesEnabled);
        this.showTimestamps = readBoolean(AppResources.Bools.showTimestamps);
        this.showSenderPrefix = readBoolean(AppResources.Bools.showSenderPrefix);
        this.headerLabel = this.activity.getResources().getString(AppResources.Strings.headerLabel);

        // The movement methods are fetched once, and the same objects are installed on every text
        // view the adapter binds.
        this.linkMovementMethod = NinaLinkMovementMethod.getInstance();
        this.agentLinkMovementMethod = AgentLinkMovementMethod.getInstance();
    }

    /**
     * Determine if message contains the sender name.
     */
    private boolean hasSenderName(Message message) {

        // The metadata string serves as the sender name, so a message without metadata gets no
        // prefix even when headers are on.
        return  showSenderHeaders &&
                message.getMetadata() != null;
    }

    /**
     * Prepares a reused container before renderBody appends attachment views. A read message drops
     * only its last child, so [text, guide] becomes [text], and a container with a single child is
     * left alone. An unread message loses all of its children.
     */
    private void trimChildViews(MessageViewHolder holder, Message message) {

        if (message.isRead()) {
            if (holder.container.getChildCount() > 1) {
                holder.container.removeViewAt(holder.container.getChildCount() - 1);
            }
        }
        else {
            holder.container.removeAllViews();
        }
    }

    /**
     * Get Boolean from the resources
     * @param id {Integer} Bools Id
     * @return {Boolean}
     */
    private boolean readBoolean(int id) {
        // Resources.getBoolean throws Resources.NotFoundException when the id does not exist.
        return activity.getResources().getBoolean(id);
    }

    /**
     * Puts the sender name and its colon in bold ahead of the second string, so "Bot" and "Hi"
     * give "<b>Bot: </b> Hi". Callers parse the result with Html.fromHtml.
     */
    @NonNull
    private StringBuilder buildBoldPrefix(String senderName, String senderMessage) {
        // need to put name in bold and message on the same line
        return  new StringBuilder()
            .append("<b>")
            .append(senderName)
            .append(": </b> ")
            .append(senderMessage);
    }

    /**
     * Create {HtmlTagHandler} to handle custom html tags on-the-fly
     * @param holder {MessageViewHolder}
     * @param messageBody {String} text
     * @return {HtmlTagHandler}
     */
    private HtmlTagHandler createNinaTagHandler(MessageViewHolder holder, String messageBody) {
        // Returns null when the layout has no message text view. setHtmlTextWithHandler checks
        // holder.text before touching the handler, so the null is never used there.
        if (holder.text == null)
            return null;

        // Installing the Nina movement method is a side effect of creating the handler, so this
        // text uses the same method that setLinkClickListener configures.
        holder.text.setMovementMethod(linkMovementMethod);

        // The handler is built from the text view's paint and is used both by processHtml and by
        // Html.fromHtml.
        return new HtmlTagHandler(holder.text.getPaint());
    }

    /**
     * Generate 'AgentTextView' view to support html within the view
     * @param html {String}
     * return AgentTextView
     */
    private AgentTextView createAgentTextView(String html) {

        // load custom layout
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent, so the root layout params from the XML are not applied; the
        // caller adds the view to a layout afterwards.
        AgentTextView view = (AgentTextView)inflater.inflate(AppResources.LayoutIds.agentTextView, null);

        // Parsed without an HtmlTagHandler, unlike setHtmlText and setHtmlTextWithHandler.
        view.setText(Html.fromHtml(html));
        view.setMovementMethod(AgentLinkMovementMethod.getInstance());

        return view;
    }

    /**
     * Create {HtmlTagHandler} to handle custom html tags on-the-fly
     * @param holder {MessageViewHolder}
     * @param html {String}
     * @return {HtmlTagHandler}
     */
    private HtmlTagHandler createAgentTagHandler(MessageViewHolder holder, String html) {
        // Same as createNinaTagHandler except for the movement method it installs. setHtmlText
        // checks holder.text before calling it, so the null return is not reached from there.
        if (holder.text == null)
            return null;

        holder.text.setMovementMethod(agentLinkMovementMethod);

        return new HtmlTagHandler(holder.text.getPaint());
    }

    /**
     * Determine is message is an url
     * @param holder {MessageViewHolder}
     * @return {Boolean}
     */
    private boolean isUrlMessage(MessageViewHolder holder) {

        // Tests the holder's view type rather than the message. URL holders come from case 5 of
        // onCreateViewHolder, and this check relies on AGENT_URL_MESSAGE mapping to that view
        // type.
        int viewType = holder.getItemViewType();

        if (viewType == MessageType.AGENT_URL_MESSAGE.getViewType()) {
            return true;
        }

        return false;
    }

    // true when the position is the last item in the list
    private boolean isLastPosition(int position) {
        // With 5 messages only position 4 counts as last, and with an empty list no position
        // matches.
        return (position == getItemCount() - 1);
    }

    /**
     * Determine if message contains a flag
     * @param message {Message}
     * @return {Boolean}
     */
    private Boolean getMessageFlag(Message message) {
        // Picks the branch in onBindViewHolder: flagged messages get virtual agent content or
        // Nina-handled text, and the others get the regular handling.
        return message.getFlagged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Holder for view types 22 and 23; it adds nothing to the base lookups.
     */
    class SimpleViewHolder extends MessageViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for view type 21.
     */
    class TextViewHolder extends MessageViewHolder {
        public TextViewHolder(View itemView) {
            super(itemView);
            // Overwrites the text view found by the base constructor with the simpleText view, so
            // binding writes to simpleText.
            text = itemView.findViewById(AppResources.ViewIds.simpleText);
        }
    }

    /**
     * Holder for bubble view types 11 to 20. Being this class makes onBindViewHolder hand the item
     * to bindBubbleHolder.
     */
    class LinearViewHolder extends MessageViewHolder {
        public LinearLayout bubbleLayout;
        public LinearViewHolder(View itemView) {
            super(itemView);
            bubbleLayout = itemView.findViewById(AppResources.ViewIds.bubbleLayout);
        }
    }

    /**
     * Holder for view type 7 with virtual agent and the alternate layout; it adds the avatar to
     * the content and footer layouts.
     */
    class ImageHeaderViewHolder extends LayoutViewHolder {
        public ImageView avatar;
        public ImageHeaderViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(AppResources.ViewIds.agentAvatar);
        }
    }

    /**
     * Base for the virtual agent holders. contentLayout receives the built HTML view or the
     * attachment, and footerLayout holds a trailing image.
     */
    class LayoutViewHolder extends MessageViewHolder {
        LinearLayout                contentLayout;
        LinearLayout                footerLayout;
        public LayoutViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(AppResources.ViewIds.contentLayout);
            footerLayout = itemView.findViewById(AppResources.ViewIds.footerLayout);
        }
    }

    /**
     * Holder for view type 8 with virtual agent and the alternate layout; updateAvatarVisibility
     * reads its avatar.
     */
    class VirtualAgentHeaderViewHolder extends HeaderTextViewHolder {
        public ImageView imageView;
        public VirtualAgentHeaderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(AppResources.ViewIds.agentAvatar);
        }
    }

    /**
     * Holder for view type 8 with virtual agent but without the alternate layout. Extending
     * LayoutViewHolder lets flagged header messages also fill contentLayout.
     */
    class HeaderTextViewHolder extends LayoutViewHolder {
        TextView                    headerText;
        public HeaderTextViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(AppResources.ViewIds.headerText);
        }
    }

    /**
     * Holder for view type 9, and for view type 8 without virtual agent, under the alternate
     * layout.
     */
    class AgentHeaderViewHolder extends HeaderViewHolder {
        public ImageView headerImage;
        public AgentHeaderViewHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(AppResources.ViewIds.agentAvatar);
        }
    }

    /**
     * Non-alternate holder for view types 9 and 10, and for view type 8 without virtual agent.
     * onBindViewHolder writes the formatted header label into headerText.
     */
    class HeaderViewHolder extends MessageViewHolder {
        TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(AppResources.ViewIds.headerText);
        }
    }

    /**
     * Holder for view type 10 under the alternate layout; its avatar uses the customer avatar id.
     */
    class CustomerHeaderViewHolder extends HeaderViewHolder {
        public ImageView headerImage;
        public CustomerHeaderViewHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(AppResources.ViewIds.customerAvatar);
        }
    }

    /**
     * Picks one of four URL layouts from two switches: urlLayoutVariant true with
     * useAlternateLayout false gives urlMessageVariant. Every path overwrites the initial zero.
     */
    private int resolveBubbleLayout(Context context) {
        int layout = 0;

        if ( context.getResources().getBoolean(AppResources.Bools.urlLayoutVariant)){
            layout = useAlternateLayout ? AppResources.LayoutIds.urlMessageAlternateVariant : AppResources.LayoutIds.urlMessageVariant;
        }
        else {
            layout = useAlternateLayout ? AppResources.LayoutIds.urlMessageAlternate : AppResources.LayoutIds.urlMessage;
        }

        return layout;
    }

    /**
     * Base holder for every view type. findViewById returns null for an id the inflated layout
     * lacks, which is why the binding code checks text, timeStamp and container before using them.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView text;
        public TimeStampTextView timeStamp;
        public ViewGroup container;

        public MessageViewHolder(View itemView) {
            super(itemView);

            this.text = (TextView)itemView.findViewById(AppResources.ViewIds.messageText);
            this.timeStamp = (TimeStampTextView) itemView.findViewById(AppResources.ViewIds.timeStamp);
            this.container = (ViewGroup) itemView.findViewById(AppResources.ViewIds.container);

        }

        @Override
        public String toString() {
            return "";

        }
    }

    /**
     * URL holder for the alternate layout; it adds the agent avatar to the preview views of
     * AgentViewHolder.
     */
    public class UrlViewHolder extends AgentViewHolder {

        public ImageView imageView;
        public UrlViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(AppResources.ViewIds.agentAvatar);
        }
    }

    /**
     * Agent message holder for view type 1, and for view type 7 without virtual agent, under the
     * alternate layout.
     */
    public class ImageViewHolder extends MessageViewHolder {
        public ImageView imageView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(AppResources.ViewIds.agentAvatar);
        }
    }

    /**
     * Customer message holder for view type 2 under the alternate layout.
     */
    public class CustomerImageViewHolder extends MessageViewHolder {
        public ImageView imageView;
        public CustomerImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(AppResources.ViewIds.customerAvatar);
        }
    }

    /**
     * URL message holder. onBindViewHolder passes the whole holder, including these four preview
     * views, to LinkPreviewLoader.
     */
    public class AgentViewHolder extends MessageViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;
        public RelativeLayout bannerLayout;

        public AgentViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(AppResources.ViewIds.previewIcon);
            titleView = (TextView) itemView.findViewById(AppResources.ViewIds.previewTitle);
            subtitleView = (TextView) itemView.findViewById(AppResources.ViewIds.previewSubtitle);
            bannerLayout = (RelativeLayout) itemView.findViewById(AppResources.ViewIds.previewBanner);
        }

        /**
         * Collapses the banner, title, subtitle and icon with GONE so they take no layout space.
         * Each of the four lookups must have found its view.
         */
        public void hideViews() {
            this.bannerLayout.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
            this.subtitleView.setVisibility(View.GONE);
            this.iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the timestamp for messages that are invisible and also for delivered ones. It leaves
     * the view untouched when timestamps are off or the layout has no timestamp view.
     */
    void bindTimeStamp(MessageViewHolder holder, Message message) {

        if (!showTimestamps || holder.timeStamp == null ) {
            return;
        }

        if (!message.isVisible() || message.isDelivered()) {
            holder.timeStamp.setVisibility(View.GONE);
        }
        else {
            holder.timeStamp.setVisibility(View.VISIBLE);
            // render new time stamp
            String stamp = holder.timeStamp.formatTime(message.getTimestamp());
            // With the prefix on and metadata "Bot", a stamp of "10:42" becomes "<b>Bot: </b>
            // 10:42" and shows the name in bold; without the prefix, the plain stamp still goes
            // through Html.fromHtml.
            String finalStamp = stamp;

            // prefix the time stamp with the sender name if enabled
            if (showSenderPrefix && message.getMetadata() != null){
                finalStamp = buildBoldPrefix(message.getMetadata(), stamp).toString();
            }

            holder.timeStamp.setText(Html.fromHtml(finalStamp));
        }
    }

    @Override
    public int getItemCount() {
        // Counts with messages.size() while binding indexes messages.getMessages(), so both must
        // describe the same list.
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The value must be one of the cases in onCreateViewHolder, which maps it to a layout and
        // holder class.
        Message message = messages.getMessages().get(position);
        return message.getType().getViewType();
    }

    /**
     * Gives delivered messages an INVISIBLE avatar, which still keeps its space, and others a
     * VISIBLE one. Each cast relies on the holder class that onCreateViewHolder picked for the
     * same view type under the alternate layout and the current virtualAgentEnabled value.
     */
    void updateAvatarVisibility(final MessageViewHolder holder, final Message message) {

        int visibility = View.VISIBLE;
        ImageView imageView = null;

        if (message.isDelivered()) {
            visibility = View.INVISIBLE;
        }

        switch (message.getType()) {
            // With virtual agent on, view type 8 holders are VirtualAgentHeaderViewHolder. With it
            // off, case 8 falls through to the agent header layout and AgentHeaderViewHolder.
            case VIRTUAL_AGENT_MESSAGE_HEADER:
                if (virtualAgentEnabled) {
                    imageView = ((VirtualAgentHeaderViewHolder) holder).imageView;
                }
                else {
                    imageView = ((AgentHeaderViewHolder) holder).headerImage;
                }
                break;
            case AGENT_MESSAGE_WITH_HEADER:
                imageView = ((AgentHeaderViewHolder) holder).headerImage;
                break;
            case CUSTOMER_MESSAGE_WITH_HEADER:
                // A customer avatar that is already GONE stays GONE; only a shown or invisible
                // avatar is switched.
                if (((CustomerHeaderViewHolder) holder).headerImage.getVisibility() != View.GONE) {
                    imageView = ((CustomerHeaderViewHolder) holder).headerImage;
                }
                break;
            case VIRTUAL_AGENT_MESSAGE:
                // Mirrors case 7 of onCreateViewHolder: ImageHeaderViewHolder with virtual agent
                // and ImageViewHolder without it.
                if (virtualAgentEnabled) {
                    imageView = ((ImageHeaderViewHolder) holder).avatar;
                }
                else {
                    imageView = ((ImageViewHolder) holder).imageView;
                }
                break;
            case AGENT_MESSAGE:
                imageView = ((ImageViewHolder) holder).imageView;
                break;
            case AGENT_URL_MESSAGE:
                imageView = ((UrlViewHolder) holder).imageView;
                break;
            case CUSTOMER_MESSAGE:
                if (((CustomerImageViewHolder) holder).imageView.getVisibility() != View.GONE) {
                    imageView = ((CustomerImageViewHolder) holder).imageView;
                }
                break;
        }

        // Types not listed, and customer avatars that are GONE, leave imageView null, so nothing
        // changes.
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
    }

    /**
     * Reflects bind order, not scroll position: binding an earlier item after the last one resets
     * it to false.
     */
    public boolean isAtEnd() {
        return atEnd;
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int index) {

        Message message = messages.getMessages().get(index);

        // process events based on handler type
        if ( holder instanceof LinearViewHolder) {
            bindBubbleHolder(holder, message);
            return;
        }

        // Only the alternate layouts create avatar holders, so the casts in updateAvatarVisibility
        // hold only when this toggle is on.
        if ( useAlternateLayout ) {
            updateAvatarVisibility(holder, message);
        }

        // get message description
        String html = message.getText();

        // add sender name to body if enabled
        if (hasSenderName(message)) {
            // Sender "Bot" and text "Hello" give "<b>Bot: </b> Hello". The text paths below render
            // this prefixed string, while the attachment paths read message.getText() themselves
            // and show no prefix.
            html = buildBoldPrefix(message.getMetadata(), html).toString();
        }

        if (isUrlMessage(holder)) {
            // View type 5 holders are AgentViewHolder or its UrlViewHolder subclass. A new
            // LinkPreviewLoader is created on each bind and given the holder, while the text is
            // set right away.
            AgentViewHolder viewHolder = (AgentViewHolder) holder;

            // load the link preview and render the message text
            new LinkPreviewLoader().load(activity, message.getUrl(),  viewHolder, this.actionHandler);
            setHtmlText(holder, html);
        }
        else {

            // special treatment depending on the flag state
            if (getMessageFlag(message)) {

                // handle virtual agent
                if (virtualAgentEnabled) {

                    // Virtual agent header holders extend HeaderTextViewHolder, so the header
                    // label is written before the content is built.
                    if (message.getType() == MessageType.VIRTUAL_AGENT_MESSAGE_HEADER)
                        ((HeaderTextViewHolder) holder).headerText.setText(message.formatTimestamp(headerLabel));

                    // check message content is for rich attachment
                    if (message.getAttachment() != null ) {
                        // With virtual agent on, a flagged message must have a LayoutViewHolder,
                        // which means view type 7 or 8 from onCreateViewHolder.
                        bindAgentMessage((LayoutViewHolder) holder, message);
                    }
                    else {      // standard message
                        // Plain flagged content is built into views by HtmlViewBuilder instead of
                        // being set as text.
                        bindContentView((LayoutViewHolder)holder, html, message);
                    }
                } else {

                    // Without virtual agent, this type gets AgentHeaderViewHolder or
                    // HeaderViewHolder, and both are HeaderViewHolder.
                    if (message.getType() == MessageType.VIRTUAL_AGENT_MESSAGE_HEADER)
                        ((HeaderViewHolder) holder).headerText.setText(message.formatTimestamp(headerLabel));

                    // Uses the Nina tag handler and movement method, so the links in this text go
                    // through the method that setLinkClickListener configures.
                    setHtmlTextWithHandler(holder, html, createNinaTagHandler(holder, html));
                }

            } else {

                // check for header text views
                if ( message.getType() == MessageType.AGENT_MESSAGE_WITH_HEADER ||
                     message.getType() == MessageType.CUSTOMER_MESSAGE_WITH_HEADER ) {

                    ((HeaderViewHolder) holder).headerText.setText(message.formatTimestamp(headerLabel));
                }

                // check message content is a rich attachment
                if (message.getAttachment() != null){

                    // Only agent message types keep their text above the attachment. Other types
                    // with an attachment get their container cleared and rebuilt from the
                    // attachment alone.
                    if (message.getType() == MessageType.AGENT_MESSAGE_WITH_HEADER || message.getType() == MessageType.AGENT_MESSAGE ) {
                        bindRichMessage(holder, message);
                    }
                    else {
                        // handle other custom messages
                        bindPlainMessage(holder, message);
                    }
                }
                else {
                    // The text and the priority icon are set only when the message has text.
                    if (html != null) {
                        setHtmlText(holder, html);
                        setIconDrawable(holder, message);
                    }
                }
            }
        }

        // display timestamp
        bindTimeStamp(holder, message);

        // Written after all the other binding so that it describes this bind.
        atEnd = false;
        if ( isLastPosition(index) ) {
            atEnd = true;
        }
    }

    /**
     * Sanitizes the HTML and builds it into a view. contentLayout is replaced only when the
     * builder returns a view.
     */
    private void bindContentView(LayoutViewHolder holder, String message, final Message m_Attachment) {

        // sanitize message
        String html = message;

        if (html != null) {
            html = TextSanitizer.sanitize(html);
        }

        HtmlViewBuilder buildView = new HtmlViewBuilder(activity, this.imagesEnabled);

        // Links in the built view take their listener from the Nina movement method.
        View view = buildView.buildView(html, linkMovementMethod.getNativeListener());

        if (view != null) {
            holder.contentLayout.removeAllViews();
            holder.contentLayout.addView(view);
        }

        // The footer is filled and shown only when the built content ended with an image.
        // Otherwise it is cleared and hidden.
        if (buildView.getLastImage() != null) {
            holder.footerLayout.removeAllViews();
            holder.footerLayout.addView(buildView.getLastImage());

            holder.footerLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.footerLayout.removeAllViews();
            holder.footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws an attachment for a flagged virtual agent message. On a read message whose layout
     * holds an AgentTextView plus earlier views, the text is updated and the last child dropped,
     * so [text, guide] becomes [text]. Otherwise a new AgentTextView is appended. Unread messages
     * start from an empty layout, so only the attachment is drawn.
     */
    private void bindAgentMessage(LayoutViewHolder holder, Message message) {

        // The background is reapplied on every bind because holders are recycled across messages.
        holder.contentLayout.setBackgroundDrawable(activity.getResources().getDrawable(AppResources.Drawables.contentBackground));

        // keep text
        if (message.isRead()) {
            if (holder.contentLayout.getChildCount() > 1 &&
                    (holder.contentLayout.getChildAt(0) instanceof AgentTextView)) {

                ((AgentTextView) holder.contentLayout.getChildAt(0)).setText(message.getText());

                holder.contentLayout.removeViewAt(holder.contentLayout.getChildCount() - 1);
            } else {

                AgentTextView textView = createAgentTextView(message.getText());

                holder.contentLayout.addView(textView);
            }
        } else {
            holder.contentLayout.removeAllViews();
        }

        renderBody(holder.contentLayout, message);
    }

    /**
     * Uses the priority as a drawable resource id, with -1 meaning no icon. The icon goes on the
     * start side: at the right under an RTL default locale such as Arabic, and at the left
     * otherwise.
     */
    private void setIconDrawable(MessageViewHolder holder, Message message) {
        // use priority to determine graphic to use
        if (message.getPriority() != -1) {
            if (holder.text != null) {
                // The direction comes from the default locale, not from the view's own layout
                // direction.
                int orientation = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
                boolean isRTL = (orientation == View.LAYOUT_DIRECTION_RTL);

                if (isRTL) {
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, message.getPriority(), 0);
                } else {
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(message.getPriority(), 0, 0, 0);
                }
            }
        }
    }

    /**
     * Clears the container and rebuilds it, so a recycled holder shows only this message's
     * attachment. A layout without a container draws nothing.
     */
    private void bindPlainMessage(MessageViewHolder holder, Message message) {

        // view holder reusable; clear layout before adding more views
        if (holder.container != null) {

            // remove all views and add them together
            holder.container.removeAllViews();

            // append views found in attachment
            renderBody(holder.container, message);
        }
     }

    /**
     * Render rich messages.
     * A rich message can be considered a composite of views that can be composed into single view.
     * @param holder {MessageViewHolder} message view
     * @param message {Message} message
     */
    private void bindRichMessage(MessageViewHolder holder, Message message) {

        // keep text
        if (message.isRead()) {

            String html = message.getText();
            setHtmlText(holder, html);
        }

        trimChildViews(holder, message);

        // now append views found in attachment
        renderBody(holder.container, message);
    }

    /**
     * Binds bubble view types 11 to 20 with the same keep-or-rebuild rule as bindAgentMessage,
     * applied to bubbleLayout. renderBody reads the attachment, so every bubble message needs one.
     * The timestamp is bound here because onBindViewHolder returns before its own call.
     */
    public void bindBubbleHolder(MessageViewHolder holder, Message message) {

        // get text view
        LinearViewHolder linearViewHolder = (LinearViewHolder) holder;

        // keep text
        if (message.isRead()) {
            if (linearViewHolder.bubbleLayout.getChildCount() > 1 &&
                    (linearViewHolder.bubbleLayout.getChildAt(0) instanceof AgentTextView)) {

                final AgentTextView textView = (AgentTextView) linearViewHolder.bubbleLayout.getChildAt(0);
                textView.setText(message.getText());

                linearViewHolder.bubbleLayout.removeViewAt(linearViewHolder.bubbleLayout.getChildCount() - 1);
            } else {

                // generate HTML to use with the TextView
                AgentTextView textView = createAgentTextView(message.getText());

                linearViewHolder.bubbleLayout.addView(textView);
            }
        } else {
            linearViewHolder.bubbleLayout.removeAllViews();
        }

        renderBody(linearViewHolder.bubbleLayout, message);

        // now handle the time stamp sender prefix
        this.bindTimeStamp(holder, message);

    }

    /**
     * Starts the attachment's controller inside viewGroup, and callers must pass a message whose
     * attachment is not null. GuideManager is fetched through getInstance on each call.
     */
    private void renderBody(ViewGroup viewGroup , Message message) {
        GuideManager guideManager = GuideManager.getInstance();
        AutomatonController controller = message.getAttachment().getControl();

        // Called before the listener is replaced and start runs, and again in onEvent before the
        // last view is removed.
        guideManager.cancelRequestAndRelease(controller);
        // A new listener is installed on each call and captures this viewGroup, so onEvent edits
        // the group from the latest renderBody call for this controller.
        controller.getRenderer().setListener(new RenderHost.RenderHostListener() {
            @Override
            public void onMessage(String key) {
                // Shows the key text as a long toast.
                Toast.makeText(activity, key, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
                // An ended guide stays in its bubble, locked like a form whose answer was posted.
                controller.getMediaRenderer().destroy(null);
            }

            @Override
            public void onEvent(String key, String data) {
                // The next node replaces the guide's view, the bubble's last child.
                guideManager.cancelRequestAndRelease(controller);
                // Removal comes before renderNode, so the next node's output takes the place of
                // the removed last child.
                viewGroup.removeViewAt(viewGroup.getChildCount() - 1);
                controller.renderNode(key, data);
                // The keyboard is hidden from whichever view has focus in the activity at that
                // moment.
                Utils.hideKeyboard(activity.getCurrentFocus(), activity);
            }
        });
        // Started last so that callbacks raised while starting already reach the listener set
        // above.
        controller.start(this.activity, viewGroup);
    }


    /**
     * Runs processHtml, then parses with the same handler, and passes the result through
     * Utils.trimSpanned. Unlike setHtmlText, this path does not call TextSanitizer.
     */
    private void setHtmlTextWithHandler(MessageViewHolder holder, String message, HtmlTagHandler tagHandler) {

        if (holder.text != null) {
            int sdk = Build.VERSION.SDK_INT;

            String html = tagHandler.processHtml(message);

            // API 24 (N) and later use the overload that takes FROM_HTML_MODE_LEGACY; older
            // versions use the three-argument form.
            Spanned spanned = sdk >= Build.VERSION_CODES.N
                    ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, tagHandler)
                    : Html.fromHtml(html, null, tagHandler);

            holder.text.setText( Utils.trimSpanned(spanned) );
        }
    }

    /**
     * Sanitizes the text, then creates an agent tag handler, which also installs the agent
     * movement method. It then runs processHtml, parses, and sets the trimmed result. A null
     * message is passed on without sanitizing.
     */
    private void setHtmlText(MessageViewHolder holder, String message) {
        if (holder.text != null) {

            // sanitize before binding html
            if (message != null) {
                message = TextSanitizer.sanitize(message);
            }

            // the tag handler processes custom html tags
            HtmlTagHandler tagHandler = createAgentTagHandler(holder, message);

            // pick the html parsing call for the platform version
            int sdk = Build.VERSION.SDK_INT;

            String html = tagHandler.processHtml(message);

            Spanned spanned = sdk >= Build.VERSION_CODES.N
                    ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, tagHandler)
                    : Html.fromHtml(html, null, tagHandler);

            holder.text.setText( Utils.trimSpanned(spanned) );
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = -1;
        MessageViewHolder viewHolder = null;
        View view = null;
        View v = null;

        // The case values must match MessageType.getViewType(). The holder created in each case is
        // what onBindViewHolder and updateAvatarVisibility cast to.
        switch (viewType) {

            case 1:      // agent message
                 layout = useAlternateLayout ? AppResources.LayoutIds.agentMessageAlternate : AppResources.LayoutIds.agentMessage;
                // attachToRoot is false because RecyclerView adds the item view to the parent
                // itself.
                view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

                if (useAlternateLayout){
                    viewHolder = new ImageViewHolder(view);
                }
                else {
                    viewHolder = new MessageViewHolder(view);
                }
                break;
            case 2:     // customer message
                layout = useAlternateLayout ? AppResources.LayoutIds.customerMessageAlternate : AppResources.LayoutIds.customerMessage;
                view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

                if (useAlternateLayout){
                    viewHolder = new CustomerImageViewHolder(view);
                }
                else {
                    viewHolder = new MessageViewHolder(view);
                }
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType4Message, parent, false);
                viewHolder = new MessageViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType3Message, parent, false);
                viewHolder = new MessageViewHolder(view);
                break;
            case 5:     // AgentMessage with url
                // resolveBubbleLayout reads its resources from the activity rather than from the
                // parent's context.
                layout = resolveBubbleLayout(activity);
                view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

                if (useAlternateLayout){
                    // Both URL holders are AgentViewHolder, which the URL branch of
                    // onBindViewHolder casts to.
                    viewHolder = new UrlViewHolder(view);
                }
                else {
                    viewHolder = new AgentViewHolder(view);
                }
                break;
            case 7: // virtual agent message
                 // Without virtual agent, view type 7 reuses the agent message layout and the
                 // holders of case 1.
                 if (virtualAgentEnabled) {

                    layout = useAlternateLayout ? AppResources.LayoutIds.virtualAgentMessageAlternate : AppResources.LayoutIds.virtualAgentMessage;
                    view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

                    if (useAlternateLayout){
                        viewHolder = new ImageHeaderViewHolder(view);
                    }
                    else {
                        viewHolder = new LayoutViewHolder(view);
                    }
                }
                else {
                    // without virtual agent support use the agent message layout
                    layout = useAlternateLayout ? AppResources.LayoutIds.agentMessageAlternate : AppResources.LayoutIds.agentMessage;
                    view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

                    if (useAlternateLayout){
                        viewHolder = new ImageViewHolder(view);
                    }
                    else {
                        viewHolder = new MessageViewHolder(view);
                    }
                }
                break;
            case 8: // virtual agent with header
                if (virtualAgentEnabled) {

                    layout = useAlternateLayout ? AppResources.LayoutIds.virtualAgentHeaderAlternate : AppResources.LayoutIds.virtualAgentHeader;
                    view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

                    if (useAlternateLayout){
                        viewHolder = new VirtualAgentHeaderViewHolder(view);
                    }
                    else {
                        viewHolder = new HeaderTextViewHolder(view);
                    }
                    // The break sits inside the if, so only the virtual agent path stops here.
                    break;
                }
                // without virtual agent support fall through to the agent header layout
            case 9: // agent with header
                    // Reached for view type 9, and for view type 8 without virtual agent.
                    layout = useAlternateLayout ? AppResources.LayoutIds.agentHeaderMessageAlternate : AppResources.LayoutIds.agentHeaderMessage;
                    view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                    if (useAlternateLayout){
                        viewHolder = new AgentHeaderViewHolder(view);
                    }
                    else {
                        viewHolder = new HeaderViewHolder(view);
                    }

                break;
            case 10: // customer message with header
                layout = useAlternateLayout ? AppResources.LayoutIds.customerHeaderMessageAlternate : AppResources.LayoutIds.customerHeaderMessage;
                view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                if (useAlternateLayout){
                    viewHolder = new CustomerHeaderViewHolder(view);
                }
                else {
                    viewHolder = new HeaderViewHolder(view);
                }
                break;
            case 11:
                // Cases 11 to 20 each inflate their own bubble layout into a LinearViewHolder,
                // which onBindViewHolder sends to bindBubbleHolder.
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType11Bubble, parent, false);
                viewHolder =  new LinearViewHolder(view);
                break;
            case 12:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType12Bubble, parent, false);
                viewHolder =  new LinearViewHolder(view);
                break;
            case 13:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType13Bubble, parent, false);
                viewHolder =  new LinearViewHolder(view);
                break;
            case 14:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType14Bubble, parent, false);
                viewHolder = new LinearViewHolder(view);
                break;
            case 15:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType15Bubble, parent, false);
                viewHolder = new LinearViewHolder(view);
                break;
            case 16:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType16Bubble, parent, false);
                viewHolder = new LinearViewHolder(view);
                break;
            case 17:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType17Bubble, parent, false);
                viewHolder = new LinearViewHolder(view);
                break;
            case 18:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType18Bubble, parent, false);
                viewHolder = new LinearViewHolder(view);
                break;
            case 19:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType19Bubble, parent, false);
                viewHolder = new LinearViewHolder(view);
                break;
            case 20:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType20Bubble, parent, false);
                viewHolder = new LinearViewHolder(view);
                break;
            case 21:
                view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.viewType21Text, parent, false);
                viewHolder = new TextViewHolder(view);
                break;
            case  22:
            case  23:
                // View types 22 and 23 share one holder class and differ only in layout.
                layout = viewType == 22 ? AppResources.LayoutIds.viewType22Simple : AppResources.LayoutIds.viewType23Simple;
                view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                viewHolder =  new SimpleViewHolder(view);
                break;
            default:
                // no layout exists for an unknown view type
                viewHolder = new MessageViewHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Add a custom listener to handle link clicks
     * @param listener
     */
    public void setLinkClickListener(NinaLinkMovementMethod.OnLinkClickListener listener) {

        // save instance to internal variable
        linkClickListener  = listener;
        // The listener goes on the NinaLinkMovementMethod instance that createNinaTagHandler
        // installs on text views and that bindContentView draws its native listener from.
        linkMovementMethod.setOnLinkClickListener(listener);
    }
}
