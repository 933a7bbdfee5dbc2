package gs.kama.myfriends.app.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.activity.BaseToolbarActivity;
import gs.kama.myfriends.app.ui.fragment.auth.PasswordRecoveryFragment;

/**
 * Activity with {@link PasswordRecoveryFragment}.
 */
public class PasswordRecoveryActivity extends BaseToolbarActivity {

    /**
     * Extra key for passing phone or email.
     */
    private static final String EXTRA_KEY_LOGIN = "EXTRA_KEY_LOGIN";

    /**
     * Extra key for passing recovery code.
     */
    private static final String EXTRA_KEY_CODE = "EXTRA_KEY_CODE";

    /**
     * Extra key for theme blue.
     */
    private static final String EXTRA_KEY_THEME_BLUE = "EXTRA_KEY_THEME_BLUE";

    /**
     * Constructs Intent for starting activity.
     *
     * @param context activity
     * @param login   login, email or phone
     * @param isBlueTheme is blue theme
     * @see PasswordRecoveryFragment
     */
    public static void startActivity(Context context, String login, boolean isBlueTheme) {
        // Starts without a recovery code, so the fragment receives a null code.
        startActivity(context, login, null, isBlueTheme);
    }

    /**
     * Constructs Intent for starting activity.
     *
     * @param context activity
     * @param login   email or phone
     * @param code    password recovery code
     * @param isBlueTheme is blue theme
     * @see PasswordRecoveryFragment
     */
    public static void startActivity(Context context, String login, String code, boolean isBlueTheme) {
        Intent intent = new Intent(context, PasswordRecoveryActivity.class);
        intent.putExtra(EXTRA_KEY_LOGIN, login);
        intent.putExtra(EXTRA_KEY_CODE, code);
        intent.putExtra(EXTRA_KEY_THEME_BLUE, isBlueTheme);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_password_recovery);
        boolean isBlueTheme = getIntent().getBooleanExtra(EXTRA_KEY_THEME_BLUE, false);
        if (isBlueTheme) {
            updateStatusBarColor(getResources().getColor(R.color.theme_settings_primary_dark));
            updateToolbarColor(getResources().getColor(R.color.theme_settings_primary));
        }
        String login = getIntent().getStringExtra(EXTRA_KEY_LOGIN);
        String code = getIntent().getStringExtra(EXTRA_KEY_CODE);
        // Added only on first creation, because after recreation the fragment manager restores the
        // existing fragment and a second one would stack on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentFrame, PasswordRecoveryFragment.newInstance(login, code),
                            PasswordRecoveryFragment.TAG)
                    .commit();
        }
    }

    protected void updateStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getActivity().getWindow();
        window.setStatusBarColor(color);
    }

    protected void updateToolbarColor(int color) {
        Toolbar toolbar = getToolbar();
        // The layout may have no toolbar, and in that case the color change is skipped.
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
    }
}
