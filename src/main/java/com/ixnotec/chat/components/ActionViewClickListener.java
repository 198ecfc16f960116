/*
 * Forwards a view click to the held activity's onOptionsItemSelected with the stored menu item.
 */
package com.ixnotec.chat.components;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

public class ActionViewClickListener implements View.OnClickListener {

    private final Object activity;
    private final MenuItem menuItem;

    public ActionViewClickListener(Object activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        // The owner is held as Object; if it is not an Activity, the click does nothing.
        if (activity instanceof Activity) {
            final Activity activity = (Activity) this.activity;
            activity.onOptionsItemSelected(menuItem);
        }
    }
}
