package gs.kama.myfriends.app;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowBinder;

/**
 * Robolectric's account manager fails on a null user-data value, which the system's stores (the
 * app puts no social network for e-mail and phone accounts); a null value is left out, as reading
 * it back gives null either way. An update of credentials, which Robolectric leaves to the framework's
 * code (it needs the system service), goes as on Android to the app's authenticator service, and the
 * screen that it answers is started from the calling activity.
 */
@Implements(AccountManager.class)
public class NullTolerantAccountManager extends ShadowAccountManager {

    @Implementation
    @Override
    protected boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
        Bundle values = null;
        if (userdata != null) {
            values = new Bundle();
            for (String key : userdata.keySet()) {
                if (userdata.get(key) != null) {
                    values.putString(key, userdata.get(key).toString());
                }
            }
        }
        return super.addAccountExplicitly(account, password, values);
    }

    @Implementation
    protected AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) throws Exception {
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(activity.getPackageName());
        String service = activity.getPackageManager().resolveService(bind, 0).serviceInfo.name;
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(Robolectric
                .setupService(Class.forName(service).asSubclass(Service.class)).onBind(bind));
        // the caller is the system's account manager, which holds ACCOUNT_MANAGER
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Process.myPid(), Process.SYSTEM_UID,
                Manifest.permission.ACCOUNT_MANAGER);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        authenticator.updateCredentials(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle result) {
                activity.startActivity(result.getParcelable(AccountManager.KEY_INTENT, Intent.class));
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
            }
        }, account, authTokenType, options);
        ShadowBinder.setCallingUid(Process.myUid());
        return null;
    }
}
