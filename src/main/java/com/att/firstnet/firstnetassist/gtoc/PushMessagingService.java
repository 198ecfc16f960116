package com.att.firstnet.firstnetassist.gtoc;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.dashboard.DashboardPresenterImpl;
import com.att.firstnet.firstnetassist.model.gtoc.GTOCPresenterImpl;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Push messages. A new device token is stored (every device registration sends it) and, when a
 * number is already verified, sent at once. A message's data (title, message, image) is saved as
 * a notification and shown.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        CtnPrefs.getInstance().setDeviceRegId(token);
        if (!CtnPrefs.getInstance().getVerifiedCtn().isEmpty() && Prefs.getInstance().isUserLogin()) {
            new GTOCPresenterImpl(FNApp.get()).pushNotification(CtnPrefs.getInstance().getVerifiedCtn(), CtnPrefs.getInstance().getOldCtn(), Utility.getDeviceId(), token, "AD", "ADD_CTN");
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        new DashboardPresenterImpl(null).save(this, data.get("title"), data.get("message"), Utility.getFormatTime(), data.get("image"));
    }
}
