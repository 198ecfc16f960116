package com.ixnotec.chat.components.buffer;

import java.util.Set;

/**
 * Base interface representing an internal message store, holding the identifier and meta-data,
 * of a subset of Chat messages
 *
 */
public interface MessageStore {

    /**
     * Get the unique set of messages being maintained in the store
     *
     * @return Set of message identifiers
     */
    Set<String> getMessages();

    /**
     * Remove a message from the store
     *
     * @param messageId Message identifier
     * @return Flag representing if the message is removed from the store
     */
    boolean remove(String messageId);

    /**
     * Add a message to the store
     *
     * @param messageId Message identifier
     * @return A flag representing if the message is added to the store
     * @throws InvalidMessageException
     * @throws IllegalAccessException
     */
    boolean add(String messageId) throws InvalidMessageException, IllegalAccessException;

    /**
     * Replace all the messages in the store
     *
     * @param messageIds List of new messages
     * @throws InvalidMessageException
     * @throws IllegalAccessException
     */
    void replaceAll(Set<String> messageIds) throws InvalidMessageException, IllegalAccessException;

    /**
     * Clear the message buffer
     */
    void clear();
}
