/*
 * Static helpers that end the auth flow by starting SplashActivity or MFMainActivity in a cleared
 * task and then finishing the calling activity. Each public entry point logs a warning and returns
 * on a null activity, then hands off to a private overload that sets the flags and copies extras.
 * The splash route first clears the stored current user id. The main route carries the caller's
 * extras, the entries of the atleap OPTIONS bundle and the caller's data URI forward. A separate
 * check spots the password recovery path in an intent's URI.
 */
package gs.kama.myfriends.app.ui.auth.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.ui.activity.SplashActivity;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

/**
 * Provides methods to navigate to other Activities from the auth flow
 */
public abstract class AuthRouteUtils
{


    //=============================================================================================
    // Goto SplashActivity
    //=============================================================================================

    /**
     * Goto SplashActivity, passing on the extras of the current intent.
     */
    public static void toSplashActivity(Activity lifecycleActivity)
    {
        final String errMsg = "No context, cannot start activity: "
                + SplashActivity.class.getSimpleName();

        if ( lifecycleActivity == null )
        {
            L.w(errMsg);
            return;
        }

        // The caller's own intent is passed, so all of its extras reach the splash screen.
        toSplashActivity(lifecycleActivity, false, lifecycleActivity.getIntent());
    }

    /**
     * Goto SplashActivity as LoggedOutUser.
     */
    public static void toSplashActivityAsGuest(Activity lifecycleActivity)
    {
        final String errMsg = "No context, cannot start activity: "
                + SplashActivity.class.getSimpleName();

        if ( lifecycleActivity == null )
        {
            L.w(errMsg);
            return;
        }

        // A guest has no source intent, so only the logged-out flag is sent.
        toSplashActivity(lifecycleActivity, true, null);
    }

    private static void toSplashActivity(Activity context, boolean withInvalidTokenIntent,
                                         Intent fromIntent)
    {
        // Clears the current user id first on both splash routes, guest and normal.
        AccountUtils.setCurrentUserId(null);

        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the existing task, so Back cannot lead into
        // the finished auth screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if ( withInvalidTokenIntent )
        {
            intent.putExtra("KEY_USER_LOGGED_OUT", true);
        }
        // Extras are added after the logged-out flag, so an incoming extra with the same key would
        // replace it.
        if ( fromIntent != null )
        {
            Bundle extras = fromIntent.getExtras();
            if ( extras != null )
            {
                intent.putExtras(extras);
            }
        }
        context.startActivity(intent);
        context.finish();
    }

    //=============================================================================================
    // Goto MFMainActivity
    //=============================================================================================

    /**
     * Goto MFMainActivity as LoggedInUser.
     */
    public static void toMainActivityAsNewUser(Activity lifecycleActivity)
    {
        final String errMsg = "No context, cannot start activity: "
                + MFMainActivity.class.getSimpleName();

        if ( lifecycleActivity == null )
        {
            L.w(errMsg);
            return;
        }

        Bundle args = new Bundle();
        // The flag is written before putAll. A KEY_USER_LOGGED_IN value in the caller's extras
        // therefore overwrites this true.
        args.putBoolean("KEY_USER_LOGGED_IN", true);
        Intent fromIntent = lifecycleActivity.getIntent();
        if ( fromIntent != null && fromIntent.getExtras() != null )
        {
            Bundle extras = fromIntent.getExtras();
            args.putAll(extras);
        }

        toMainActivity(lifecycleActivity, args);
    }

    public static void toMainActivity(Activity lifecycleActivity)
    {
        final String errMsg = "No context, cannot start activity: "
                + MFMainActivity.class.getSimpleName();

        if ( lifecycleActivity == null )
        {
            L.w(errMsg);
            return;
        }

        // Stays null when the activity has no intent or no extras, and the private overload then
        // skips all copying.
        Bundle extras = null;
        Intent intent = lifecycleActivity.getIntent();
        if ( intent != null )
        {
            extras = intent.getExtras();
        }
        toMainActivity(lifecycleActivity, extras);
    }

    private static void toMainActivity(Activity lifecycleActivity, Bundle extras)
    {
        Intent intent = new Intent(lifecycleActivity, MFMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if ( extras != null )
        {
            // Example: if the extras hold OPTIONS with SHARE_PHOTO_PATH=photo.jpg and key A, both
            // end up at the top level as well as inside OPTIONS. The path is copied first, only
            // when it is non-empty. putExtras(optionsIntent) then copies every OPTIONS entry,
            // overriding same-named outer extras.
            intent.putExtras(extras);
            Bundle optionsIntent =
                    intent.getBundleExtra("com.blandware.android.atleap.auth.OPTIONS");
            if ( optionsIntent != null )
            {
                String photoPath = optionsIntent.getString("SHARE_PHOTO_PATH");
                if ( !TextUtils.isEmpty(photoPath) )
                {
                    intent.putExtra("SHARE_PHOTO_PATH", photoPath);
                }
                intent.putExtras(optionsIntent);
            }
        }

        // A data URI is not part of the extras, so it is copied to the new intent separately.
        if ( lifecycleActivity.getIntent() != null && lifecycleActivity.getIntent().getData() != null )
        {
            intent.setData(lifecycleActivity.getIntent().getData());
        }

        lifecycleActivity.startActivity(intent);
        lifecycleActivity.finish();
        // Called after startActivity and finish, this swaps the default transition for a fade.
        lifecycleActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //=============================================================================================
    // Special cases
    //=============================================================================================

    public static boolean containsPasswordRecoveryUrl(Intent intent)
    {
        // The short-circuit order keeps getPath from running when there is no intent or URI.
        // Matching ignores case, so "/Auth/Password/Recover" matches too.
        return intent != null &&
               intent.getData() != null && intent.getData().getPath()
                                                 .equalsIgnoreCase("/auth/password/recover");
    }

}
