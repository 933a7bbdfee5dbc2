/*
 * Receives push messages, copies their string data into a Bundle and routes it. An action field
 * may start the call service, and a message type field selects a notification handler that parses
 * the bundle. When localization is not yet available, the service injects its interactor, loads
 * localization, installs it on the app and only then handles the message.
 */
package gs.kama.myfriends.app.fcm;

import android.os.Bundle;
import android.util.Log;

import com.blandware.android.atleap.AppContext;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.calls.ForegroundCallService;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.localization.ILocalizationInteractor;
import gs.kama.myfriends.app.fcm.notifications.NotificationHandlerFactory;
import gs.kama.myfriends.app.locale.Localization;

import java.util.Map;

import javax.inject.Inject;

public class ListenerService extends FirebaseMessagingService {

    @Inject
    ILocalizationInteractor mInteractor;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(Fcm.TAG, "fcm message received");


        Map<String, String> data = message.getData();
        Bundle b = new Bundle();
        for (String key : data.keySet()) {
            b.putString(key, data.get(key));
        }

        // Handling waits here until localization has loaded. Injection happens only on this path,
        // so mInteractor stays unset otherwise.
        if(!Localization.isAvailable()){
            DiManager.getLocalizationComponent().inject(this);
            mInteractor.loadLocalization(App.getMetadata(), l -> {
                ((App) AppContext.getApplication()).setLocalization(l);
                handleNotification(b);
            });
        } else {
            handleNotification(b);
        }
    }

    private void handleNotification(Bundle data) {
        Log.d(Fcm.TAG, bundleToString(data));
        // Empty data stops before either field is read.
        if (data == null || data.isEmpty()) {
            return;
        }

        // Action and type are independent: a CALL action starts the service, and the same message
        // may still show a notification if it has a valid type.
        ActionType action = ActionType.create(data.getString(Fcm.KEY_ACTION));
        if (action != null) {
            havdleActionType(action);
        }

        MessageType type = MessageType.create(data.getString(Fcm.KEY_TYPE));
        if (type == null) {
            return;
        }
        handleMessageType(type, data);
    }

    private void havdleActionType(ActionType type) {
        if (ActionType.CALL.equals(type)) {
            startService(ForegroundCallService.createIntent(ListenerService.this, ForegroundCallService.MODE_CALLING));
        }
    }

    private void handleMessageType(MessageType type, Bundle data) {
        NotificationHandlerFactory.create(this, type).parse(data);
    }

    /**
     * Builds a log string such as "Bundle{ a => 1; }Bundle".
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "";
        }

        String tmp = "Bundle{";
        for (String key : bundle.keySet()) {
            tmp += " " + key + " => " + bundle.get(key) + ";";
        }
        return tmp + " }Bundle";
    }

}
