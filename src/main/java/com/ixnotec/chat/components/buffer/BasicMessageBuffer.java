package com.ixnotec.chat.components.buffer;

/**
 * Simple implementation of {@link com.ixnotec.chat.components.buffer.MessageStore} with restriction on count, size
 * , etc of messages
 */
public class BasicMessageBuffer extends AbstractMessageStore {
}
