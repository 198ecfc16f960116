package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.logging.ChatLogger;
import app.content.util.Utils;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chatui.bubble.CustomerMessageCallback;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Use this widget to provide basic text input functionality with this SDK.
 * Its functionality can be customized using xml attributes.
 */
public class CustomerTextInput extends AppCompatEditText {

    /* Represents the text watcher that the client has attached to this view. */
    TextWatcher userTextWatcher;

    /* Custom input listener interface defined below */
    private LengthListener lengthListener;

    /* Custom customer message listener class defined elsewhere in this sdk */
    private CustomerMessageCallback customerMessageListener;

    /* Custom error listener class defined elsewhere in this sdk */
    private ErrorListener errorListener;

    /* Default hint text shown while the input is empty */
    private String defaultHint;

    /* Determines whether to strip newlines from messages before send */
    private boolean stripNewlines;

    /* Determines whether to send a message when user hits enter/return/done */
    boolean sendOnEnter;

    /* Keep track of whether the input is in a typing state or not */
    boolean isTyping;

    /* True until the internal text watcher has been attached to this view */
    boolean watcherAttachPending;

    /* Input method manager obtained from the context */
    InputMethodManager inputMethodManager;

    /* The number of milliseconds to wait after a keypress to consider the user no longer typing */
    long typingTimeoutMillis = 2000;

    /* The last time a user event occurred, will be compared with typingTimeoutMillis to determine whether the view should be in a typing state */
    long lastTypingTimeMillis = 0;

    /**
     * Creates a customer text input widget.
     *
     * @param context A reference to the Android context object.
     */
    public CustomerTextInput(Context context) {
        super(context);
        // This must run before anything else calls addTextChangedListener. Only the first call
        // after it is attached to the view. This constructor never calls readAttributes, so
        // sendOnEnter stays false and defaultHint stays null.
        setupTextWatcher();
    }

    /**
     * Creates a customer text input widget.
     *
     * @param context A reference to the Android context object.
     * @param attrs   The attribute set for this view.
     */
    public CustomerTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher();
        readAttributes(attrs);
    }

    /**
     * Creates a customer text input widget.
     *
     * @param context  A reference to the Android context object.
     * @param attrs    The attribute set for this view.
     * @param defStyle The style to use for this view.
     */
    public CustomerTextInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTextWatcher();
        readAttributes(attrs);
    }

    /**
     * Sets up an internal text watcher that forwards text events to the client's
     * watcher and reports the typing state while an engagement is active.
     */
    private void setupTextWatcher() {
        // This arms the addTextChangedListener override, so the watcher added next is attached to
        // the view instead of being stored as the client's watcher.
        watcherAttachPending = true;
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (userTextWatcher != null) {
                    userTextWatcher.onTextChanged(s, start, before, count);
                }
                //show that we're typing
                if (!isTyping && count > 0) {
                    // Typing is signalled once per burst. isTyping stays true until
                    // typingTimeoutRunnable clears it, and only insertions (count > 0) start a
                    // burst, so deletions alone never signal typing.
                    if (NuanceChat.getInstance().getEngagementID() != null) {
                        isTyping = true;
                        notifyTyping(isTyping);
                    }
                }
                //stop showing that we're typing if we don't get any more chars
                handler.removeCallbacks(typingTimeoutRunnable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (userTextWatcher != null) {
                    userTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (lengthListener != null) {
                    lengthListener.onLengthChanged(s.length());
                }
                if (userTextWatcher != null) {
                    userTextWatcher.afterTextChanged(s);
                }

                // Each change during an engagement pushes the stop-typing check back by
                // typingTimeoutMillis. Removing first keeps at most one pending post.
                if (NuanceChat.getInstance().getEngagementID() != null) {
                    //defer stopping indicating that we're typing if we don't get any more chars
                    lastTypingTimeMillis = System.currentTimeMillis();
                    handler.removeCallbacks(typingTimeoutRunnable);
                    handler.postDelayed(typingTimeoutRunnable, typingTimeoutMillis);
                }
                // This restores the hint whenever the text becomes empty. onFocusChanged clears
                // the hint on focus, and nothing else puts it back.
                if (s.length() == 0) {
                    CustomerTextInput.this.setHint(defaultHint);
                }
            }
        });
    }

    /**
     * Read xml attributes that define this view's behaviour.
     *
     * @param attrs The attribute set for this view.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Attrs.CustomerTextInput);
        sendOnEnter = a.getBoolean(AppResources.Attrs.CustomerTextInput_sendOnEnter, false);

        defaultHint = Utils.resolveString(getContext(), "messagingInputText", AppResources.Strings.messaging_input_hint, a.getString(AppResources.Attrs.CustomerTextInput_hint));
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.setHint(defaultHint);

        // With sendOnEnter the keyboard shows a Done action for plain text, so enter reaches
        // onEditorAction as IME_ACTION_DONE.
        if (sendOnEnter) {
            setRawInputType(InputType.TYPE_CLASS_TEXT);
            setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        a.recycle();
    }

    /**
     * Determine whether a string is considered a chatinfo command.
     *
     * @param text The text to check.
     * @return True if the text is considered a chatinfo command. False otherwise.
     */
    private boolean isChatInfoCommand(String text) {
        // This matches anywhere in the text, not only as a prefix, so "hi /chatinfo" also counts
        // and is never sent.
        return text.contains("/chatinfo");
    }

    /**
     * Remove emojis from supplied string.
     *
     * @param text The text to clean.
     * @return The text without emojis, or an empty string if it could not be encoded.
     */
    private String removeEmoji(String text) {
        // The surrogate-pair classes match code points from U+1F000 to U+1F7FF. The last class
        // covers U+2600 to U+27FF.
        Pattern emoji_pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        // If encoding fails this stays empty, so the method returns an empty string rather than
        // the input.
        String strEncode = "";
        try {
            strEncode = new String(text.getBytes("UTF-8"), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            ChatLogger.logError(e.getMessage());
        }

        Matcher emoji_matcher = emoji_pattern.matcher(strEncode);
        strEncode = emoji_matcher.replaceAll("");
        return strEncode;
    }

    /**
     * Replace any occurrences of newline characters in the supplied string with spaces.
     *
     * @param str The text to clean.
     * @return The text with newlines replaced by spaces.
     */
    @NonNull
    private String replaceNewlines(String str) {
        // Only "\n" is replaced, so a "\r" stays: "a\r\nb" becomes "a\r b".
        return str.replaceAll("\n", " ");
    }

    /**
     * Handle a send button event or emulate one from the keyboard
     *
     * @param text The text to send.
     */
    private void sendMessage(String text) {
        final NuanceChat chat = NuanceChat.getInstance();
        String preparedText = prepareMessage(text);
        // An engagement ID takes priority over getEngage(). With neither present nothing is sent,
        // and the input and the listener are left untouched.
        if (chat.getEngagementID() != null) {
            ResponseListener<BaseResponse> rspListener = new ResponseListener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                }
            };
            ErrorListener errListener = new ErrorListener() {
                @Override
                public void onErrorResponse(BaseResponse error) {

                    // The field is read when the error arrives, so a listener set after sending
                    // still receives it. With none set, the error is dropped.
                    if ((CustomerTextInput.this).errorListener != null)
                        CustomerTextInput.this.errorListener.onErrorResponse(error);
                }
            };
            NuanceChat.getInstance().sendTextWithCallback(preparedText, rspListener, errListener);
        } else if (chat.getEngage() != null) {
            chat.getEngage().setMessage(preparedText);
            chat.getEngage().send();
        } else {
            return;
        }
        this.setText("");
        if (customerMessageListener != null) {
            // The listener receives the raw text, while the server got preparedText, so the two
            // differ when newlines are stripped.
            customerMessageListener.onCustomerMessage(text);
        }
    }

    /**
     * Handler used to schedule the stop typing event.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Handler for sending the stop typing event.
     */
    private Runnable typingTimeoutRunnable = new Runnable() {
        public void run() {
            // The 500 ms slack lets a post run slightly early. With the default 2000 ms, a change
            // at t=10000 and a run at 12000 passes because 12000 > 11500.
            if (System.currentTimeMillis() > (lastTypingTimeMillis + typingTimeoutMillis - 500)) {
                isTyping = false;
                if (NuanceChat.getInstance().getEngagementID() != null) {
                    notifyTyping(isTyping);
                }
            }
        }
    };

    /**
     * Trigger a typing/stop-typing notification.
     *
     * @param bool True when typing, false when typing stopped.
     */
    private void notifyTyping(boolean bool) {
        NuanceChat.getInstance().setTyping(bool);
    }

    /**
     * Notify whenever the character length of the input has changed.
     */
    public interface LengthListener {
        void onLengthChanged(int length);
    }

    /**
     * Implements a filter that screens out surrogate and other symbol characters such as emoji.
     */
    private class SymbolFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int i2, int i3) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(charSequence.charAt(index));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL)
                    return "";
            }
            return null;
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Only one client watcher is kept. Each later call replaces the previous one instead of
        // adding to it.
        if (watcherAttachPending) {
            super.addTextChangedListener(watcher);
            watcherAttachPending = false;
        } else {
            userTextWatcher = watcher;
        }
    }

    public void clearOnCustomerMessage() {
        customerMessageListener = null;
    }

    public void setInputFilter(boolean disableEmoji, int maxLength) {
        if (disableEmoji) {
            InputFilter[] filterArray = new InputFilter[maxLength != -1 ? 2 : 1];
            // The symbol filter is always applied here, and a maxLength other than -1 adds the
            // length limit as well. Passing disableEmoji as false with a maxLength of -1 removes
            // every filter, including an earlier length limit.
            filterArray[0] = new SymbolFilter();
            if (maxLength != -1) {
                filterArray[1] = new InputFilter.LengthFilter(maxLength);
            }
            setFilters(filterArray);
        } else if (maxLength != -1) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            setFilters(new InputFilter[0]);
        }

    }

    public void setStripNewlines(boolean strip) {
        stripNewlines = strip;
    }

    public void setMaxLength(int maxLength) {
        // A value of -1 leaves the current filters as they are. Any other value replaces all of
        // them, including a SymbolFilter.
        if (maxLength != -1) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxLength);
            setFilters(filterArray);
        }
    }

    /**
     * Subclasses can override this hook. Its result is what gets sent, while listeners still
     * receive the unprepared text.
     */
    protected String prepareMessage(String input) {
        String result = stripNewlines ? replaceNewlines(input) : input;
        return result;
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            String inputText = this.getText().toString().trim();
            // Whitespace-only input returns here without passing the action on to super.
            if (inputText.isEmpty()) return;
            // The command is handled locally: the input is cleared and never sent, whatever
            // sendOnEnter is.
            if (this.isChatInfoCommand(inputText)) {//if contains /chatinfo command
                setText("");
                if (customerMessageListener != null) {
                    customerMessageListener.onChatInfoRequested();
                }
                return;
            }
            // Without sendOnEnter the text stays in the field and the action only goes to super.
            if (sendOnEnter) {
                sendMessage(inputText);
            }
        }
        super.onEditorAction(actionCode);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        //hide the hint on focus
        if (focused) {
            // The hint comes back only when the text changes to empty, not when focus is lost.
            this.setHint("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setCustomerTextInputLengthListener(LengthListener listener) {
        lengthListener = listener;
    }

    public void setOnCustomerMessage(CustomerMessageCallback listener) {
        customerMessageListener = listener;
    }

    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

}
