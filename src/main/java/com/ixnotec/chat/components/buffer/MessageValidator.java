package com.ixnotec.chat.components.buffer;

/**
 * Singleton class representing the validator for a message, performing validation on basic standardization
 *
 */
public class MessageValidator {

    private static final int MAX_COUNT = 10;
    private static final int MAX_LENGTH = 30;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile MessageValidator instance;

    private static Object LOCK = new Object();

    private MessageValidator() {

    }

    static public MessageValidator getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new MessageValidator();
                }
            }
        }
        return instance;
    }

    /**
     * Validate a message
     *
     * @param message Message id
     * @return Valid message is true or invalid is false
     * @throws InvalidMessageException
     */
    public boolean validate(String message) throws InvalidMessageException {

        // Each failed check throws, so this returns true or throws and never returns false.
        if (message == null) throw new InvalidMessageException("Message is null");

        if (message.length() == 0) throw new InvalidMessageException("Empty message");

        // Any space is rejected, including one inside the id.
        if (message.contains(" ")) throw new InvalidMessageException("'" + message + "' has spaces");

        // 30 characters pass and 31 fail.
        if (message.length() > MAX_LENGTH)
            throw new InvalidMessageException("'" + message + "'length is above 30 chars");

        return true;
    }
}
