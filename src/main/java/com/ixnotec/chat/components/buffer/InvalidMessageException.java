package com.ixnotec.chat.components.buffer;

/**
 * Exception object representing an invalid message
 *
 */
public class InvalidMessageException extends Exception {
    /**
     * Thrown by MessageValidator for null, empty, spaced or over-long identifiers.
     */
    public InvalidMessageException(String message) {
        super(message);
    }
}
