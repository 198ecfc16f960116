/*
 * SQLite helper for the notificationsdb database, at schema version 2. The presenters use it to
 * create the notifications and urt tables, insert rows, mark a notification read and delete one by
 * id. Every write method takes a SQLiteDatabase that the caller opened and must close.
 */
package com.att.firstnet.firstnetassist.gtoc;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    public static final int version = 2;
    public static final String dbName = "notificationsdb";

    public SQLHelper(Context context) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The presenters read cursor columns by index, so changing this column order would shift
        // title, message, created_at, read and image.
        db.execSQL(
                "create table notifications("
                        + "_id integer primary key autoincrement, "
                        + "title text, "
                        + " message text, "
                        + "created_at DATETIME DEFAULT CURRENT_TIMESTAMP, "
                        + "read integer, image text)");
        // The urt table must match the definition in onUpgrade, so fresh and upgraded databases
        // share one schema.
        db.execSQL(
                "create table urt("
                        + "_id integer primary key autoincrement, "
                        + "user_id text, "
                        + "agency text, "
                        + " job_title text, "
                        + "skill text, "
                        + "alt_contact_number integer, "
                        + " created_at DATETIME DEFAULT CURRENT_TIMESTAMP)");
    }

    /**
     * New rows always start with read = 0. The return value is the new row id, or -1 if
     * SQLiteDatabase.insert fails.
     */
    public long insert(String title, String message, String createdAt, String imageUrl, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("message", message);
        contentValues.put("created_at", createdAt);
        contentValues.put("read", 0);
        contentValues.put("image", imageUrl);
        return db.insert("notifications", null, contentValues);
    }

    /**
     * Stores one urt row with the caller's timestamp, overriding the column default. It returns
     * the row id, or -1 on failure.
     */
    public long insertUrt(String userId, String agency, String jobTitle, String skill, String altPhoneNum, String createdAt, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", userId);
        contentValues.put("agency", agency);
        contentValues.put("job_title", jobTitle);
        contentValues.put("skill", skill);
        contentValues.put("alt_contact_number", altPhoneNum);
        contentValues.put("created_at", createdAt);
        return db.insert("urt", null, contentValues);
    }

    /**
     * Sets read to 1 for the matching _id. An id with no row updates nothing and raises no error.
     */
    public void read(long id, SQLiteDatabase db) {
        String whereClause = "_id=" + id;
        ContentValues contentValues = new ContentValues();
        contentValues.put("read", 1);
        db.update("notifications", contentValues, whereClause, null);
    }

    /**
     * Removes the notification with this _id. A missing id removes nothing.
     */
    public void delete(long id, SQLiteDatabase db) {
        String whereClause = "_id=" + id;
        db.delete("notifications", whereClause, null);
    }

    /**
     * Adds only the urt table. This assumes the existing database already has notifications but no
     * urt, so that it ends up matching onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            db.execSQL(
                    "create table urt("
                            + "_id integer primary key autoincrement, "
                            + "user_id text, "
                            + "agency text, "
                            + " job_title text, "
                            + "skill text, "
                            + "alt_contact_number integer, "
                            + " created_at DATETIME DEFAULT CURRENT_TIMESTAMP)"
            );
        }
    }
}
