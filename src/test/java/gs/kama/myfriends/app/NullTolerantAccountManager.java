package gs.kama.myfriends.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Robolectric's account manager fails on a null user-data value, which the system's stores (the
 * app puts no social network for e-mail and phone accounts); a null value is left out, as reading
 * it back gives null either way.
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
}
