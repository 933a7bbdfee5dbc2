/*
 * Device and app queries read from the application context's resources and the package manager,
 * plus helpers that vibrate, open a link in a browser and find the activity behind a context. The
 * two system-app checks share one lookup that turns a missing package into null, so they answer
 * false for it instead of throwing.
 */
package gs.kama.myfriends.app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Vibrator;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import gs.kama.myfriends.app.App;

public final class AndroidUtils {

    private static final long VIBRATE_DURATION_MS = 100;

    private AndroidUtils() {
    }

    public static boolean isPortrait() {
        return getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape() {
        return getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A smallest width of 600dp or more counts as a tablet, in either orientation.
     */
    public static boolean isTablet() {
        return getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int convertDpToPixel(float dp) {
        // Rounded to the nearest pixel: at density 1.5, 3dp is 4.5px and becomes 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                App.getAppContext().getResources().getDisplayMetrics()));
    }

    public static void vibrate(Context context) {
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Vibrates for 100 ms, and only on a device that has a vibrator.
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }

    public static void openUrlInExternalBrowser(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            L.w("No browser for " + url);
        }
    }

    /**
     * True when the package is installed under /system.
     */
    public static boolean isSystemAppByFolder(Context context, String packageName) {
        final ApplicationInfo info = getApplicationInfo(context, packageName);
        return info != null && info.sourceDir != null && info.sourceDir.startsWith("/system/");
    }

    /**
     * True when the package carries the system or updated-system flag.
     */
    public static boolean isSystemAppByFlag(Context context, String packageName) {
        final ApplicationInfo info = getApplicationInfo(context, packageName);
        return info != null
                && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * True when this app came with the device's system image.
     */
    public static boolean isPreinstalled(Context context) {
        final String packageName = context.getPackageName();
        // Either check is enough: the system flags or an install path under /system/.
        return isSystemAppByFlag(context, packageName) || isSystemAppByFolder(context, packageName);
    }

    /**
     * The activity a view's context belongs to, or null.
     */
    public static AppCompatActivity getActivity(Context context) {
        // Walks down the wrapper chain, so a themed or otherwise wrapped context still finds its
        // activity; an application context ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package becomes null, which both system checks read as false.
            return null;
        }
    }

    private static Configuration getConfiguration() {
        return App.getAppContext().getResources().getConfiguration();
    }
}
