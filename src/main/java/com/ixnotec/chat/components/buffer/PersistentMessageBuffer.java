package com.ixnotec.chat.components.buffer;

/**
 * Implementation of {@link com.ixnotec.chat.components.buffer.MessageStore}
 */
public class PersistentMessageBuffer extends AbstractMessageStore {

}
