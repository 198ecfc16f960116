package core.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.content.LocalBroadcaster;

/**
 * The chat screens' view of the SDK's local broadcast bus: the same bus as
 * app.content.LocalBroadcaster, so what the SDK sends there reaches receivers registered here.
 */
public final class BroadcastManager {

    private final LocalBroadcaster bus;

    private BroadcastManager(LocalBroadcaster bus) {
        this.bus = bus;
    }

    public static BroadcastManager getInstance(Context context) {
        return new BroadcastManager(LocalBroadcaster.getSharedInstance(context));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        bus.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        bus.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return bus.send(intent);
    }
}
