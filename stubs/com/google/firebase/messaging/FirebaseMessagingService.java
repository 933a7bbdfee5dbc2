// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, not served by any registry).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that is handed push messages. No push connection exists in this build; messages reach
 * onMessageReceived only when something delivers them.
 */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
