/*
 * Reads every stored notification, newest first, and sends the recent ones to a list view. While
 * it walks the cursor, any row whose created_at parses to a time more than seven days ago is
 * deleted, using a separate writable connection. Every other row, including one whose date fails
 * to parse, becomes a Notification in the result list. The readable cursor and database are closed
 * before displayNotifications is called, and the view receives the list even when it is empty.
 */
package com.att.firstnet.firstnetassist.gtoc;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.att.firstnet.firstnetassist.dashboard.DashboardPresenterImpl;
import com.att.firstnet.firstnetassist.model.gtoc.Notification;
import com.att.firstnet.firstnetassist.utilities.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationsListPresenterImpl implements NotificationsListPresenter {
    private NotificationsListView view;
    private static final String TAG = DashboardPresenterImpl.class.getSimpleName();

    public NotificationsListPresenterImpl(NotificationsListView view) {
        this.view = view;
    }

    @Override
    public void getNotifications(Context context) {
        List<Notification> notifications = new ArrayList<>();
        SQLHelper helper = new SQLHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Sorting on created_at as text gives date order because the stored format is yyyy-MM-dd
        // HH:mm:ss.
        Cursor data = db.rawQuery("select * from notifications order by created_at desc", new String[]{});
        if(data != null) {
            data.moveToFirst();
        }

        if(data.getCount() > 0) {
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row.
            do {
                int id = data.getInt(0);
                String title = data.getString(1);
                String message = data.getString(2);
                String createdAt = data.getString(3);
                boolean isRead = data.getInt(4) == 1;
                String imageUrl = data.getString(5);

                Date parsedDate = null;

                try {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    parsedDate = dateFormat.parse(createdAt);
                } catch(ParseException e) {
                    LogUtils.debug(TAG, e.getMessage());
                }

                // The cutoff is now minus 604,800,000 ms, which is seven days. For example, a row
                // made eight days ago compares below it and is deleted.
                long time = System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 7);
                Date date = new Date(time);

                // A null parsedDate, which comes from a parse failure, skips deletion, so such
                // rows are still listed.
                if(parsedDate != null && parsedDate.compareTo(date) < 0) {
                    //This notification is older than 7 days and needs to be deleted
                    SQLHelper writeHelper = new SQLHelper(context);
                    SQLiteDatabase writableDb = writeHelper.getWritableDatabase();
                    // Each expired row opens and closes its own writable connection while the read
                    // cursor stays open.
                    writeHelper.delete(id, writableDb);
                    writableDb.close();
                }else {
                    Notification notification = new Notification(id, title, message, createdAt, isRead, imageUrl);
                    notifications.add(notification);
                }
            } while(data.moveToNext());
        }

        data.close();
        db.close();

        view.displayNotifications(notifications);
    }
}
