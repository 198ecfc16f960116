/*
 * Exercises SQLHelper's notifications table through one writable database. Two rows are inserted,
 * the first is marked read and the second is deleted. Raw queries check the stored columns
 * directly, so the test depends on the table name notifications and the columns _id, title,
 * message and read.
 */
package com.att.firstnet.firstnetassist.gtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLHelperTest {

    @Test
    public void storesReadsAndMarksANotificationRead() {
        SQLHelper helper = new SQLHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // insert returns the new row id, and a positive id shows the row was written.
        long id = helper.insert("Outage", "Service restored", "2026-12-01 10:00:00", "", db);
        long other = helper.insert("Update", "New version", "2026-12-02 10:00:00", "", db);
        assertTrue(id > 0);

        // Marks only the row with this id as read. Ordering by _id below puts the first insert
        // first.
        helper.read(id, db);

        try (Cursor c = db.rawQuery("select title, message, read from notifications order by _id", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Outage", c.getString(0));
            assertEquals("Service restored", c.getString(1));
            assertEquals(1, c.getInt(2));
            assertTrue(c.moveToNext());
            // The second row's read flag stays 0, so marking is limited to the one id.
            assertEquals(0, c.getInt(2));
        }

        // After the second row is deleted by id, exactly one row remains.
        helper.delete(other, db);
        try (Cursor c = db.rawQuery("select count(*) from notifications", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }
}
