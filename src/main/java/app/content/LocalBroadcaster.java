/*
 * A process-wide bus that keeps receiver and filter pairs in one locked list. send matches an
 * intent against every filter, gathers each matching receiver once, and posts a single task to the
 * main looper that calls their onReceive with the application context. Only receivers registered
 * before send runs are considered.
 */
package app.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-local broadcast bus of the chat SDK: intents sent here reach only the receivers
 * registered here (core.sdk.BroadcastManager is the same bus), never other apps. Receivers are
 * called on the main thread, after send returns.
 */
public final class LocalBroadcaster {

    /**
     * Created by the first getSharedInstance call; the contexts given in later calls are ignored.
     */
    private static LocalBroadcaster sharedInstance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private LocalBroadcaster(Context context) {
        // Holding the application context keeps the long-lived bus from retaining an activity; the
        // given context is kept only when it has none.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocalBroadcaster getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new LocalBroadcaster(context);
        }
        return sharedInstance;
    }

    /**
     * The same receiver may be added with several filters; each addition becomes its own entry.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            // The loop runs backwards so a removal does not shift the next entry past the index;
            // every entry holding this exact receiver instance is removed.
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == receiver) {
                    registrations.remove(i);
                }
            }
        }
    }

    /**
     * @return whether any registered receiver matched the intent
     */
    public boolean send(final Intent intent) {
        // The receivers are copied out under the lock so that delivery runs without it; a receiver
        // unregistered after send returns is still called this once.
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (registrations) {
            for (Registration registration : registrations) {
                // IntentFilter.match returns a negative code when the intent does not fit; the
                // last argument is only a log tag.
                int match = registration.filter.match(intent.getAction(),
                        intent.resolveTypeIfNeeded(appContext.getContentResolver()), intent.getScheme(),
                        intent.getData(), intent.getCategories(), "LocalBroadcaster");
                // A receiver registered with two filters that both match is still called only
                // once.
                if (match >= 0 && !targets.contains(registration.receiver)) {
                    targets.add(registration.receiver);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        // Delivery is always posted, so onReceive runs after send returns, even when send is
        // called on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    receiver.onReceive(appContext, intent);
                }
            }
        });
        return true;
    }
}
