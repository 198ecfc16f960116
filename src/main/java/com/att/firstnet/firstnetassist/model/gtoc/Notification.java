/*
 * An immutable record of one stored notification. Every field is final and set only in the
 * constructor, so a changed read state means building a new object, as the list does on each
 * reload. The list screen encrypts id and passes it to the details screen.
 */
package com.att.firstnet.firstnetassist.model.gtoc;

/**
 * One stored notification (a row of the local "notifications" table).
 */
public class Notification {

    private final long id;
    private final String title;
    private final String message;
    private final String createdAt;
    private final boolean isRead;
    private final String imageUrl;

    public Notification(long id, String title, String message, String createdAt, boolean isRead, String imageUrl) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.createdAt = createdAt;
        this.isRead = isRead;
        this.imageUrl = imageUrl;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRead() {
        return isRead;
    }
}
