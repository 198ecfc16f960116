/*
 * Keeps at most ten message identifiers in a set, each checked by MessageValidator before it is
 * stored. add grows the set one id at a time, and replaceAll swaps the whole content. getMessages
 * returns a new set, so callers cannot change the stored ids through it.
 */
package com.ixnotec.chat.components.buffer;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract class implementing {@link MessageStore} for managing messages as a set
 *
 */
abstract public class AbstractMessageStore implements MessageStore {

    private static final String LIMIT_ERROR = "Only 10 messages are allowed";
    private static final int MAX_MESSAGES = 10;
    private Set<String> messages = new HashSet<String>(MAX_MESSAGES);

    @Override
    public Set<String> getMessages() {
        Set<String> copy = new HashSet<String>(); //NOSONAR
        copy.addAll(messages);
        return copy;
    }

    @Override
    public boolean remove(String messageId) {
        return messages.remove(messageId);
    }

    @Override
    public boolean add(String messageId) throws InvalidMessageException, IllegalAccessException {
        // The size check runs before validation, so a full store throws for any id, even a
        // duplicate; below the limit a duplicate makes add return false.
        if (messages.size() < MAX_MESSAGES) {
            if (MessageValidator.getInstance().validate(messageId)) {
                return messages.add(messageId);
            }
        } else
            throw new IllegalAccessException(LIMIT_ERROR);
        return false;
    }

    @Override
    public void replaceAll(Set<String> messageIds) throws InvalidMessageException, IllegalAccessException {
        if (messageIds != null) {
            // Exactly ten incoming ids pass, while eleven throw and leave the store untouched.
            if (messageIds.size() <= MAX_MESSAGES) {
                Set<String> valids = new HashSet<String>(MAX_MESSAGES);
                for (String msgId : messageIds) {
                    if (MessageValidator.getInstance().validate(msgId))
                        valids.add(msgId);
                }
                // Clearing happens only after every id is validated, so an invalid id throws at
                // validate and keeps the old contents.
                messages.clear();
                messages.addAll(valids);
            } else
                throw new IllegalAccessException(LIMIT_ERROR);
        }
    }

    @Override
    public void clear() {
        messages.clear();
    }
}
