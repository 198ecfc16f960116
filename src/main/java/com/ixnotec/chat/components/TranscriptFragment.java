/*
 * Shows a chat transcript in a RecyclerView and keeps its shared Messages list, its scroll
 * position and its options menu in step as messages arrive. Messages come from the fragment's
 * arguments in onCreate; addMessage, addIncomingMessage and updateMessage then insert, append or
 * replace entries, and only updateMessage notifies the adapter and scrolls. Scrolling to the
 * bottom is posted with a delay and stops short by newMessageCount, the number of unseen agent
 * messages counted while the user is reading further up. The menu handles sharing, email and the
 * chime sound setting. Link taps and pagination are forwarded to listeners, usually the host
 * activity, assigned in onAttach.
 */
package com.ixnotec.chat.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.automaton.Automaton;
import app.guide.parse.Binding;
import app.logging.ChatLogger;

import com.ixnotec.chat.NinaLinkMovementMethod;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.R;
import com.ixnotec.chat.persistence.AppPreferences;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chat.span.LinkSpan;
import com.ixnotec.chatui.AgentLinkMovementMethod;
import com.ixnotec.chatui.bubble.MessageType;
import com.ixnotec.chatui.linkpreview.ImageLoadListener;
import com.ixnotec.richengine.render.events.LayoutUtils;

public class TranscriptFragment extends ChatFragment {

    private static final String TAG = TranscriptFragment.class.getSimpleName();
    protected static final String MESSAGE_KEY = "message";
    RecyclerView recyclerView;
    protected Messages messages;
    protected LinkListener linkListener;
    protected EventListener eventListener;
    private PaginationListener paginationListener;
    private RecyclerView.Adapter adapter;
    private BottomListener bottomListener;
    private Menu menu;
    private View shareView;
    private View chimeView;
    private boolean iconShown;
    private boolean suppressScroll;
    private boolean accessibilityReady;

    Boolean attached = false;

    private boolean showShare = false;
    private boolean showChime = true;

    private boolean inlineLinks = false;
    private boolean autoScroll = false;

    private boolean highlightRepeats = false;

    private int newMessageCount = 0;


    private boolean getBoolean(int id) {
        return getContext().getResources().getBoolean(id);
    }

    protected boolean allowScroll = true;


    /**
     * Builds the ChatMessageAdapter callback used when inline links are on: when an image finishes
     * loading and the adapter is at its end, it scrolls again if the last message has a URL, since
     * the image's height can push the bottom out of view.
     */
    private ImageLoadListener createScrollCallback() {
        return new ImageLoadListener() {
            @Override
            public void onLoaded() {
                if (recyclerView.getAdapter() instanceof ChatMessageAdapter) {
                    ChatMessageAdapter adapter = (ChatMessageAdapter) recyclerView.getAdapter();
                    if (adapter.isAtEnd()) {
                        // The last adapter position is taken as the last index in messages, so
                        // this relies on the adapter and the list having the same count.
                        Message lastMessage = messages.getMessages().get(adapter.getItemCount() - 1);
                        if (lastMessage.getUrl() != null) {
                            ChatLogger.logDebug("Last item has image and should scroll");
                            scrollToBottom();
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
            }
        };
    }

    @NonNull
    private RecyclerView.Adapter createAdapter() {
        // A resource flag picks the adapter type, and the image-load scroll callback is only
        // passed when inline links are enabled.
        return getResources().getBoolean(R.bool.use_message_list_adapter) ?
                new MessageListAdapter(messages) :
                new ChatMessageAdapter(messages, getActivity(), inlineLinks ? createScrollCallback() : null);
    }

    /**
     * Used when prepending history: while highlighting is on, the new message gets the delivered
     * flag if it has the same type as the current first message, so the check must run before it
     * is inserted at index 0.
     */
    private void markRepeatFirst(Message message) {
        if (highlightRepeats) {
            if (messages.size() > 0) {
                Message first = messages.getMessage(0);
                if (first.getType() == message.getType()) {
                    message.setDelivered(true);
                }
            }
        }
    }

    /**
     * Counterpart for appending: here the existing last message, not the new one, gets the
     * delivered flag when both share a type.
     */
    private void markRepeatLast(Message message) {
        if (highlightRepeats) {
            if (messages.size() >= 1) {
                Message last = messages.getMessage(messages.size() - 1);
                if (last.getType() == message.getType()) {
                    last.setDelivered(true);
                }
            }
        }
    }

    private boolean isCustomerMessage(MessageType type) {
        return type.equals(MessageType.CUSTOMER_MESSAGE);
    }

    /**
     * Counts as a system message when its type is SYSTEM_MESSAGE or it is a SystemMessage whose
     * flag is false; null gives false, so callers may pass an empty slot.
     */
    private boolean isSystemMessage(Message message) {
        return (message != null) &&
                (message.getType() == MessageType.SYSTEM_MESSAGE ||
                        (message instanceof SystemMessage && !((SystemMessage) message).getSystemFlag()));
    }

    public static TranscriptFragment newInstance(Messages messages) {
        TranscriptFragment transcriptFragment = new TranscriptFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(MESSAGE_KEY, messages);
        transcriptFragment.setArguments(bundle);

        return transcriptFragment;
    }


    private void openEmailDialog() {
        if (NuanceChat.getInstance().getEngagementID() != null) {
            eventListener.onEvent();
        } else {
            final Toast toast = Toast.makeText(getActivity(), getLocalizedString("email_dialog_error_on_no_engagment", R.string.email_dialog_error_on_no_engagment), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void resetNewMessageCount() {
        this.newMessageCount = 0;
    }

    /**
     * When the message's attachment node is a customer action and the message is expanded, it
     * replaces the last entry instead of being appended; callers only reach this with a non-empty
     * list, so size - 1 is a valid index.
     */
    private void insertMessage(Message message) {
        MessageType type = message.getType();
        if (message.getAttachment() != null) {
            Automaton node = message.getAttachment().getNode();
            if (node != null && node.getCustomerAction() && message.isExpanded()) {
                if (type == MessageType.CUSTOMER_MESSAGE) {
                    markRepeatLast(message);
                }
                messages.setMessage(messages.size() - 1, message);
                return;
            }

        }
        messages.addMessage(message);
    }

    /**
     * Only the two known adapter types get the link listener; any other adapter is left without
     * one.
     */
    private void attachLinkListener(RecyclerView.Adapter adapterToAttach) {
        if (adapterToAttach instanceof ChatMessageAdapter) {
            ChatMessageAdapter chatMessageAdapter = (ChatMessageAdapter) adapterToAttach;
            chatMessageAdapter.setLinkClickListener(ninaLinkListener);
        } else if (adapterToAttach instanceof MessageListAdapter) {
            MessageListAdapter messageListAdapter = (MessageListAdapter) adapterToAttach;
            messageListAdapter.setOnLinkClickListener(ninaLinkListener);
        }
    }

    private boolean isIconEnabled() {
        return AppPreferences.isAgentSoundEnabled();
    }

    private void setChimeOnIcon(Menu menu) {
        MenuItem item = menu.findItem(R.id.chime_item);
        item.setIcon(getResources().getDrawable(R.drawable.ic_chime_on));
    }

    private void setChimeOffIcon(Menu menu) {
        MenuItem item = menu.findItem(R.id.chime_item);
        item.setIcon(getResources().getDrawable(R.drawable.ic_chime_off));
    }

    /**
     * Flips the stored sound preference and swaps the icon with the same mapping updateChimeIcon
     * uses, so a later menu rebuild shows the same icon. Needs onCreateOptionsMenu to have stored
     * menu first, and the talkback text is only updated once AccessibilityRunnable has run.
     */
    private void toggleChime() {
        if (isIconEnabled()) {
            AppPreferences.setAgentSoundEnabled(false);
            setChimeOnIcon(menu);
        } else {
            AppPreferences.setAgentSoundEnabled(true);
            setChimeOffIcon(menu);
        }
        if (accessibilityReady) {
            updateChimeDescription(chimeView);
        }
    }

    private void updateChimeIcon(Menu menu) {
        if (isIconEnabled()) {
            setChimeOffIcon(menu);
        } else {
            setChimeOnIcon(menu);
        }
    }

    private boolean hasMessages() {
        return messages.hasMessages();
    }

    private void incrementNewMessageCount() {
        newMessageCount++;
    }

    /**
     * Adds a scroll listener that acts only on gestures: userScrolling is set when a drag starts
     * and stays set through any fling until the list is idle, and setSuppressScroll turns the
     * handling off entirely.
     */
    public void enableAutoScroll() {
        autoScroll = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean userScrolling;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // We're scrolling due to a user action.
                    userScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    userScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!suppressScroll && userScrolling) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.findFirstVisibleItemPosition();
                    // Position 1 fully visible means the user is near the top, so older messages
                    // are requested with the last visible position as the count.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 1) {
                        int visibleItemCount = layoutManager.findLastVisibleItemPosition();
                        paginationListener.onLoadMore(0, visibleItemCount);
                    } else {
                        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                        int totalItemCountLocal = layoutManager.getItemCount();
                        // Near the bottom check that ignores unseen items: with 20 items and
                        // newMessageCount 3, any last fully visible position of 15 or more counts
                        // as caught up, clears the count and reports idle.
                        if (lastVisibleItem >= totalItemCountLocal - newMessageCount - 2) {
                            newMessageCount = 0;
                            paginationListener.onScrollIdle();
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores "0" under "eIcon", which onCreate reads back to keep the email item hidden in later
     * instances, and rebuilds the menu so this one hides it now.
     */
    void hideIconAndRefreshMenu() {
        com.ixnotec.chat.persistence.AppPreferences.setPreference("eIcon", "0");
        iconShown = true;
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The item is removed from the list first, so the new size equals the removed item's old
     * position.
     */
    public void removeLastMessage() {
        messages.removeAt(messages.size() - 1);
        adapter.notifyItemRemoved(messages.size());
    }

    public boolean isTypingOrCustomer(final MessageType type) {
        return type.equals(MessageType.CUSTOMER_MESSAGE) || type.equals(MessageType.TYPING_MESSAGE);
    }

    /**
     * True when the last fully visible position is within two of the end: with 10 items, positions
     * 8 and 9 both qualify.
     */
    public boolean isAtBottom() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCountLocal = recyclerView.getLayoutManager().getItemCount();
        return manager.findLastCompletelyVisibleItemPosition() >= totalItemCountLocal - 2;
    }

    /**
     * With a single item, scrolling is possible only if that item is taller than the list; with
     * more items, a first fully visible position above 0 means some items are already off the top.
     */
    public boolean canScrollContent() {
        boolean result = false;
        LinearLayoutManager myLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter myAdapter = recyclerView.getAdapter();
        if (myLayoutManager != null && myAdapter != null) {
            if (myAdapter.getItemCount() == 1) {
                // There is only one element. Is it bigger than the viewport?
                View firstElement = recyclerView.getChildAt(0);
                if (firstElement.getMeasuredHeight() > recyclerView.getMeasuredHeight()) {
                    // The recyclerView is smaller than the view, so we can scroll at least a little.
                    result = true;
                }
            } else if (myLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                result = true;
            }
        }
        return result;
    }

    public void setSuppressScroll(final boolean suppress) {
        this.suppressScroll = suppress;
    }

    public boolean containsRange(final int start, final int count) {
        if (messages != null) {
            return messages.hasMinimumCounts(start, count);
        }
        return false;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void notifyRangeChanged(final int start, final int count) {
        notifyRangeChangedThen(start, count, null);
    }

    /**
     * The change is posted to the RecyclerView's queue so it runs after any pending layout pass,
     * and the callback fires only after the adapter has been told.
     */
    public void notifyRangeChangedThen(final int start, final int count, final RangeCallback callback) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getAdapter().notifyItemRangeChanged(start, count);
                if (callback != null) {
                    callback.onRangeChanged();
                }
            }
        });
    }

    public void refreshAndScroll() {
        refresh();
        scrollToBottom();
    }

    public void notifyAllChanged() {
        recyclerView.getAdapter().notifyItemRangeChanged(0, recyclerView.getAdapter().getItemCount());
    }

    public void scrollToBottom() {
        scrollToBottomThen(null);
    }

    /**
     * start() runs at once, while the scroll itself and onScrollDone() follow about 100 ms later
     * through ScrollRunnable, giving new items time to be laid out.
     */
    public void scrollToBottomThen(ScrollCallback scrollCallback) {
        if (scrollCallback != null) {
            scrollCallback.start();
        }
        recyclerView.postDelayed(new ScrollRunnable(scrollCallback), 100);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setLinkListener(LinkListener linkListener) {
        this.linkListener = linkListener;
    }

    public void setBottomListener(BottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager myLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        myLayoutManager.setStackFromEnd(stackFromEnd);
    }

    public void setPaginationListener(PaginationListener paginationListener) {
        this.paginationListener = paginationListener;
    }

    /**
     * Shares the transcript without system messages as plain text through a chooser, so the user
     * picks the receiving app.
     */
    public void shareMessages() {
        ChatLogger.logDebug(messages.toString());
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, messages.toTranscriptExcludingSystem());
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getLocalizedString("openWith", R.string.openWith)));
    }


    /**
     * The resource key and id are kept in pairs so getLocalizedString can prefer a localized
     * override and fall back to the bundled string.
     */
    public void updateChimeDescription(View chimeView) {
        String description;
        int stringResourceId;
        if (null == chimeView) {
            return;
        } else if (AppPreferences.isAgentSoundEnabled()) {
            stringResourceId = R.string.chime_on_talkback_text;
            description = "chime_on_talkback_text";
        } else {
            stringResourceId = R.string.chime_off_talkback_text;
            description = "chime_off_talkback_text";
        }
        chimeView.setContentDescription(getLocalizedString(description, stringResourceId));
    }

    /**
     * Menu item views are looked up in the activity by id once and cached; either can still be
     * null if the action bar has not laid them out yet, and then it is retried on the next call.
     */
    public void updateAccessibility() {
        if (null == getActivity()) {
            return;
        }

        shareView = (null == shareView) ? getActivity().findViewById(R.id.share_item) : shareView;
        if (null != shareView) {
            shareView.setContentDescription(getLocalizedString("share_talkback_text", R.string.share_talkback_text));
        }

        chimeView = (null == chimeView) ? getActivity().findViewById(R.id.chime_item) : chimeView;
        if (null != chimeView) {
            updateChimeDescription(chimeView);
        }
    }

    /**
     * Each cast throws if the activity lacks that interface; the exception stops the remaining
     * assignments, so later listeners stay null unless the setters supply them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            try {
                this.eventListener = (TranscriptFragment.EventListener) context;
                this.linkListener = (TranscriptFragment.LinkListener) context;
                this.paginationListener = (PaginationListener) context;
                this.bottomListener = (BottomListener) context;
            } catch (ClassCastException e) {
                ChatLogger.logDebug("must implement OnHeadlineSelectedListener");
            }
        }
    }

    /**
     * Messages come from the arguments set by newInstance, or start empty. iconShown means the
     * email item is hidden: it is set when show_email is false or when "eIcon" was stored as "0".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        messages = getArguments() != null ?
                (Messages) getArguments().getParcelable(MESSAGE_KEY) :
                new Messages();
        showShare = getBoolean(R.bool.show_share);
        String showLPA = AppPreferences.getPreference("eIcon");
        iconShown = !getBoolean(R.bool.show_email);
        if (showLPA != null && showLPA.equals("0")) {
            iconShown = true;
        }
        showChime = getBoolean(R.bool.show_chime);
        inlineLinks = getBoolean(R.bool.inline_links);
        highlightRepeats = getBoolean(R.bool.highlight_repeated_messages);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.transcript_menu, menu);

        // Showing share also hides the email item.
        if (showShare) {
            MenuItem item = menu.findItem(R.id.share_item);
            item.setVisible(true);

            iconShown = true;
        }

        if (iconShown) {
            MenuItem item = menu.findItem(R.id.email_item);
            item.setVisible(false);
        }

        // A hidden chime also forces the sound preference off, so no sound plays without a way to
        // turn it back on.
        if (!showChime) {
            MenuItem item = menu.findItem(R.id.chime_item);
            item.setVisible(false);
            AppPreferences.setAgentSoundEnabled(false);
        }
        // The menu is kept for toggleChime, and the accessibility setup is posted so the item
        // views exist before they are looked up.
        this.menu = menu;
        updateChimeIcon(menu);
        postAccessibilitySetup();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transcript, container, false);
        final Context context = view.getContext();

        recyclerView = (RecyclerView) view.findViewById(R.id.transcript_list);

        // touching this view allows the transcript to scroll again
        view.findViewById(R.id.transcript_touch_area).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                allowScroll = true;
                return false;
            }
        });

        // we need a custom linear layout manager because we need to suppress scroll
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return allowScroll;
            }
        };

        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = createAdapter();
        attachLinkListener(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom edge means the list shrank, for example when the soft keyboard
                // opens, so the latest message is brought back into view.
                if (bottom < oldBottom) {
                    if (messages.hasMessages()) {
                        scrollToBottom();
                    }
                }
            }
        });
        setStackFromEnd(getResources().getBoolean(R.bool.stack_from_end));
        // attached gates addMessageAt and updateMessage; before this point updateMessage only
        // appends to the list and addMessageAt drops the message.
        attached = true;

        // The movement method is a shared instance, so its listener is set here and cleared in
        // onDetach to stop it holding this fragment.
        AgentLinkMovementMethod.getInstance().setOnLinkClickListener(agentLinkListener);

        LayoutUtils.setRecyclerHolder(recyclerView.getRecycledViewPool());
        return view;
    }

    /**
     * Clears the shared link listeners and the message list; updateMessage and containsRange check
     * for the null list.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        AgentLinkMovementMethod.getInstance().setOnLinkClickListener(null);
        this.linkListener = null;
        NinaLinkMovementMethod.getInstance().setOnLinkClickListener(null);
        this.messages = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_item) {
            shareMessages();
        } else if (item.getItemId() == R.id.email_item) {
            openEmailDialog();
        }
        // Checked separately from the share and email branches; the result always comes from the
        // superclass.
        if (item.getItemId() == R.id.chime_item) {
            toggleChime();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void postAccessibilitySetup() {
        // A new handler on the calling thread queues the accessibility work behind the menu's
        // pending layout.
        PostHandler handler = new PostHandler();
        handler.post(new AccessibilityRunnable());
    }

    /**
     * Messages with null or empty text are ignored, as are all messages before onCreateView. An
     * empty list appends and ignores place. The adapter is not notified, so callers must refresh.
     */
    public void addMessageAt(Message message, int place) {
        String text = message.getText();
        if (text != null && !text.isEmpty()) {
            if (inlineLinks) {
                message.detectUrlMessage();
            }
            if (attached) {
                if (this.messages.size() != 0) {
                    this.messages.insertMessage(place, message);
                } else {
                    this.messages.addMessage(message);
                }
            }
        }
    }
    /**
     * Used for older history: the repeat check runs against the current first message before the
     * new one goes in at index 0.
     */
    public void addMessage(Message message) {
        markRepeatFirst(message);
        addMessageAt(message, 0);
    }



    /**
     * Appends a message without notifying the adapter. If both the new and the last message have
     * attachments and the last one's widget view is "inline", insertMessage decides instead; a
     * trailing system message is replaced rather than kept.
     */
    public void addIncomingMessage(Message message) {
        String text = message.getText();

        if (text != null && !text.isEmpty()) {
            if (inlineLinks) {
                message.detectUrlMessage();
            }

            if (message.getAttachment() != null && messages.size() > 0) {
                Message finalMessage = messages.getMessage(messages.size() - 1);
                Binding binding = finalMessage.getAttachment();
                if (binding != null && binding.getNode().getWidgetView().equals("inline")) {
                    insertMessage(message);
                    return;
                }
            }
            markRepeatLast(message);
            if (messages.size() > 0) {
                Message temp = messages.getMessage(messages.size() - 1);
                if (isSystemMessage(temp)) {
                    messages.setMessage(this.messages.size() - 1, message);
                    return;
                }
            }
            messages.addMessage(message);
        }
    }

    /**
     * Adds or replaces the latest message and notifies the adapter. After an "inline" attachment
     * the message goes through insertMessage; after a system or typing message it replaces that
     * last entry; otherwise it is appended.
     */
    public void updateMessage(Message message) {

        String text = message.getText();

        if (text != null && !text.isEmpty() && this.messages != null) {
            if (inlineLinks) {
                message.detectUrlMessage();
            }
            if (attached) {
                MessageType lastMessageType = null;
                Message finalMessage = null;
                if (this.messages.hasMessages()) {
                    finalMessage = this.messages.getMessage(this.messages.size() - 1);
                    lastMessageType = finalMessage.getType();
                }
                if (finalMessage != null && finalMessage.getAttachment() != null &&
                        finalMessage.getAttachment().getNode().getWidgetView().equals("inline")) {
                    insertMessage(message);
                    adapter.notifyItemChanged(messages.size() - 1);
                } else if (isSystemMessage(finalMessage) || lastMessageType == MessageType.TYPING_MESSAGE) {
                    messages.setMessage(messages.size() - 1, message);
                    // After replacing, the message two from the end is compared; on a type match
                    // it gets the delivered flag and that row is redrawn instead of the replaced
                    // one.
                    if (highlightRepeats && messages.size() >= 2) {
                        if (messages.getMessage(messages.size() - 2).getType() == message.getType()) {
                            Message repeatMessage = messages.getMessage(messages.size() - 2);
                            repeatMessage.setDelivered(true);
                            adapter.notifyItemChanged(messages.size() - 2);
                        } else {
                            adapter.notifyItemChanged(messages.size() - 1);
                        }
                    } else {
                        adapter.notifyItemChanged(messages.size() - 1);
                    }
                } else {
                    if (highlightRepeats && lastMessageType != null) {
                        // Besides equal types, a match also counts when the last type's name
                        // contains the new type's name.
                        if (lastMessageType == message.getType() ||
                                lastMessageType.toString().contains(message.getType().toString())) {
                            messages.getMessage(messages.size() - 1).setDelivered(true);
                        }
                    }
                    messages.addMessage(message);
                    adapter.notifyItemChanged(messages.size() - 1);
                }
                // When autoScroll is on and the list can still scroll down, the user is reading
                // older items: a customer message scrolls to the bottom, a typing message does
                // nothing, and any other message is counted as unseen and reported to
                // bottomListener.
                if (autoScroll && recyclerView != null && recyclerView.canScrollVertically(1)) {
                    if (isTypingOrCustomer(message.getType())) {
                        if (isCustomerMessage(message.getType()) && hasMessages()) {
                            scrollToBottom();
                        }
                    } else {
                        incrementNewMessageCount();
                        if (bottomListener != null) {
                            bottomListener.onNewMessageBelow();
                        }
                    }
                } else if (hasMessages()) {
                    scrollToBottom();
                }
            } else {
                messages.addMessage(message);
            }
        }
    }

    /**
     * Both link listeners forward to linkListener only while it is set, since onDetach clears it.
     */
    NinaLinkMovementMethod.OnLinkClickListener ninaLinkListener = new NinaLinkMovementMethod.OnLinkClickListener() {
        @Override
        public void onClick(LinkSpan linkSpan) {
            if (TranscriptFragment.this.linkListener != null) {
                TranscriptFragment.this.linkListener.onLinkClicked(linkSpan);
            }
        }
    };
    AgentLinkMovementMethod.OnLinkClickListener agentLinkListener = new AgentLinkMovementMethod.OnLinkClickListener() {
        @Override
        public void onClick(LinkSpan linkSpan) {
            if (TranscriptFragment.this.linkListener != null) {
                TranscriptFragment.this.linkListener.onAgentLinkClicked(linkSpan);
            }
        }

        @Override
        public void onClick(String text) {
            if (TranscriptFragment.this.linkListener != null) {
                TranscriptFragment.this.linkListener.onMessage(text);
            }
        }
    };

    /**
     * Adds nothing to Handler; created with no looper argument, it posts to the looper of the
     * thread that builds it.
     */
    class PostHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * start() is called before the delayed scroll is posted; onScrollDone() only runs if
     * ScrollRunnable actually scrolled.
     */
    interface ScrollCallback {

        void start();

        void onScrollDone();
    }

    interface PaginationListener {
        /**
         * startItem is always 0 from the scroll listener, and visibleItemCount holds the last
         * visible position.
         */
        void onLoadMore(int startItem, int visibleItemCount);

        void onScrollIdle();
    }

    interface RangeCallback {
        void onRangeChanged();
    }

    class ScrollRunnable implements Runnable {

        private ScrollCallback callback;

        /**
         * Leaves callback null, so run() skips onScrollDone.
         */
        public ScrollRunnable() {
        }

        ScrollRunnable(ScrollCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (recyclerView.getAdapter().getItemCount() == 0) {
                return;
            }
            // Stops above the unseen messages: with 10 items and newMessageCount 3 it scrolls to
            // position 6. The count is then reset, so the next scroll goes to the last item. With
            // 2 items and a count of 4 the position is negative and nothing happens.
            int scrollPosition = recyclerView.getAdapter().getItemCount() - 1 - newMessageCount;
            if (scrollPosition < 0) {
                return;
            }
            recyclerView.scrollToPosition(scrollPosition);
            resetNewMessageCount();
            if (callback != null) {
                callback.onScrollDone();
            }
        }
    }

    /**
     * Sets accessibilityReady only after the first lookup, so toggleChime does not update talkback
     * text before the views have been looked up.
     */
    class AccessibilityRunnable implements Runnable {

        @Override
        public void run() {
            updateAccessibility();
            accessibilityReady = true;
        }
    }

    public interface LinkListener {

        void onLinkClicked(LinkSpan linkSpan);

        void onAgentLinkClicked(LinkSpan linkSpan);

        void onMessage(String text);
    }

    interface BottomListener {

        void onNewMessageBelow();
    }

    interface EventListener {

        void onEvent();
    }

}
