package com.ixnotec.chat.components.buffer;

import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.response.GetMessageResponse;

/**
 * Class representing the meta-data for the message, specifying how to display the message
 * within the Chat Client
 *
 */
public class MessageDisplayOptions {

    /**
     * Constants for different modes for how to display a particular message
     */
    public final class DisplayModes {
        /**
         * Values stored by setDisplayMode. The setter does not check against this list.
         */
        public static final String NORMAL = "DISPLAY_AS_NORMAL_MESSAGE";
        public static final String TEXT = "DISPLAY_MESSAGE_TEXT";
        public static final String NONE = "DISPLAY_NONE";
        public static final String RICH_MEDIA = "DISPLAY_RICH_MEDIA";
        public static final String TEXT_AND_RICH_MEDIA = "DISPLAY_MESSAGE_TEXT_AND_RICH_MEDIA";
    }

    /**
     * Both constructors start this at NORMAL.
     */
    private String displayMode;
    private Message message;
    /**
     * Null until setReplacementMessage is called.
     */
    private Message replacementMessage;

    /**
     * Null when the three-argument constructor was used.
     */
    private GetMessageResponse renderer;
    /**
     * Starts false and is kept apart from visible. Neither flag changes the other.
     */
    private boolean suppressed;
    private boolean visible;
    private boolean pinned;

    /**
     * @param message  Message object with all the data
     * @param renderer Renderer object to render the message
     * @param visible  Flag to set visibility of the message
     * @param pinned   Flag to set whether the message is pinned
     */
    public MessageDisplayOptions(Message message, GetMessageResponse renderer, boolean visible, boolean pinned) {
        // Shares the common setup, then adds the renderer.
        this(message, visible, pinned);
        this.renderer = renderer;
    }

    /**
     * @param message Message object with all the data
     * @param visible Flag to set visibility of the message
     * @param pinned  Flag to set whether the message is pinned
     */
    public MessageDisplayOptions(Message message, boolean visible, boolean pinned) {
        this.displayMode = DisplayModes.NORMAL;
        this.message = message;
        this.visible = visible;
        this.pinned = pinned;
    }

    /**
     * Get the renderer
     *
     * @return Renderer class for rendering the view
     */
    public GetMessageResponse getRenderer() {
        return renderer;
    }

    /**
     * Get the message
     *
     * @return Message
     */
    public Message getMessage() {
        // Returns the stored reference, and the setters replace it without any checks.
        return message;
    }

    /**
     * Get the replacement message
     *
     * @return Message
     */
    public Message getReplacementMessage() {
        return replacementMessage;
    }

    /**
     * Get the message display mode
     *
     * @return Message display mode
     */
    public String getDisplayMode() {
        return displayMode;
    }

    /**
     * Check if the message visibility is suppressed
     *
     * @return Flag indicating visibility status of message
     */
    public boolean isSuppressed() {
        return suppressed;
    }

    /**
     * Check if the message is visible
     *
     * @return Flag representing message visibility
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Check if the message is pinned
     *
     * @return Flag representing pin status
     */
    public boolean isPinned() {
        return pinned;
    }

    /**
     * Set the suppression status of the message
     *
     * @param suppressed Flag representing whether message is suppressed or not
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * Set the visibility of the message
     *
     * @param visible Flag representing whether message is visible or not
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Set the pin status of the message
     *
     * @param pinned Flag representing whether message if pinned or not
     */
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Set the renderer
     *
     * @param renderer Renderer object to render the message
     */
    public void setRenderer(GetMessageResponse renderer) {
        this.renderer = renderer;
    }

    /**
     * Set the message object
     *
     * @param message Message object
     */
    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Set the replacement message
     *
     * @param message Message object
     */
    public void setReplacementMessage(Message message) {
        this.replacementMessage = message;
    }

    /**
     * Set the message display mode
     *
     * @param displayMode Message display mode
     */
    public void setDisplayMode(String displayMode) {
        // Any string is accepted. The constructors only use NORMAL.
        this.displayMode = displayMode;
    }
}
