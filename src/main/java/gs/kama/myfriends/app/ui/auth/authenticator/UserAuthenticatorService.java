/*
 * Bound Android service that gives the system the binder of a new UserAuthenticator on every bind
 * call.
 */
package gs.kama.myfriends.app.ui.auth.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UserAuthenticatorService extends Service
{

    @Override public IBinder onBind(Intent intent)
    {
        UserAuthenticator authenticator = new UserAuthenticator(this);
        return authenticator.getIBinder();
    }
}
