/*
 * Loads one stored notification for a details screen and marks it read. getNotificationData
 * queries the notifications table for the given id, limited to rows created in the last seven
 * days. If a row is found, the notification goes to the view through setData; otherwise the view
 * is sent to goToHome. After a found row has been shown, read opens a separate writable connection
 * to set its flag, but only when it was unread.
 */
package com.att.firstnet.firstnetassist.gtoc;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.att.firstnet.firstnetassist.model.gtoc.Notification;
import com.att.firstnet.firstnetassist.utilities.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationDetailsPresenterImpl implements NotificationDetailsPresenter {
    private NotificationDetailsView view;
    private static final String TAG = NotificationDetailsPresenterImpl.class.getCanonicalName();

    public NotificationDetailsPresenterImpl(NotificationDetailsView view) {
        this.view = view;
    }

    /**
     * Opens its own writable database, sets the read flag for this id through SQLHelper.read, then
     * closes it. Callers must have closed the readable connection first.
     */
    private void read(long id, Context context) {
        SQLHelper helper = new SQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.read(id, db);
        db.close();
    }

    @Override
    public void getNotificationData(long id, Context context) {
        SQLHelper helper = new SQLHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seven days in milliseconds is 1000*60*60*24*7 = 604,800,000, which fits in an int
        // without overflow.
        long time = System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 7);
        Date date = new Date(time);
        String limitTime = sdf.format(date);

        // Rows outside the seven-day window or with another id give an empty cursor, which leads
        // to the goToHome branch.
        String query = "select * from notifications where created_at>=Datetime('" + limitTime + "') and _id=" + id;
        final Cursor data = db.rawQuery(query, new String[]{});
        if(data != null) {
            data.moveToFirst();
        }

        if(data.getCount() > 0) {
            // Column indexes follow the create-table order in SQLHelper: 1 is title, 2 message, 3
            // created_at, 4 read, 5 image.
            String title = data.getString(1);
            String message = data.getString(2);
            String createdAt = data.getString(3);
            boolean isRead = data.getInt(4) == 1;
            String imageUrl = data.getString(5);
            // The cursor and database are closed before the view callback, so setData never sees
            // an open cursor.
            data.close();
            db.close();

            Date parsedDate = null;
            try {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                parsedDate = dateFormat.parse(createdAt);
            } catch (ParseException pe) {
                LogUtils.errorLog(TAG, Log.getStackTraceString(pe));
            }

            // The read argument is true whatever the stored flag says, so the view shows the item
            // as read.
            Notification notification = new Notification(id, title, message, createdAt, true, imageUrl);

            view.setData(notification);

            // The stored flag is still the value from the row, so the write happens only once per
            // notification.
            if(!isRead) {
                read(id, context);
            }
        }else {
            data.close();
            db.close();
            view.goToHome();
        }
    }
}
