/*
 * Fixes the screen to portrait, reuses the password recovery layout and adds the recovery fragment
 * to its content frame only on a fresh start. After re-creation the fragment manager restores the
 * existing fragment, so the savedInstanceState check keeps a second copy from being added.
 */
package gs.kama.myfriends.app.ui.activity.settings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.activity.BaseToolbarActivity;
import gs.kama.myfriends.app.ui.fragment.settings.AccountRecoverFragment;

/**
 * Activity with {@link AccountRecoverFragment}: it finishes with RESULT_OK once the deleted
 * account is active again.
 */
public class AccountRecoveryActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_password_recovery);
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentFrame, AccountRecoverFragment.newInstance())
                    .commit();
        }
    }
}
