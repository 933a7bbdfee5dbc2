/*
 * Process-wide helpers: a singleton with a background flag, a weakly held context, and main-thread
 * and background dispatch. It also keeps a video-enabled setting that is cached in static fields
 * and stored in the activity's preferences.
 */
package mpview.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

public class UIApplication {

    private static final String VIDEO_ENABLED = "VIDEO_ENABLED";

    private static final UIApplication app = new UIApplication();

    /**
     * Weak so the context is not kept alive; get returns null before one is set or after it is
     * cleared.
     */
    public static WeakReference<Context> context = new WeakReference<>(null);
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean readFromPrefs = true;
    private static boolean videoEnabled = true;

    public static UIApplication sharedApplication() {
        return app;
    }

    /**
     * Starts true until setBackgrounded(false) is called.
     */
    private boolean isBackgrounded = true;
    public boolean isBackgrounded() {
        return isBackgrounded;
    }
    public void setBackgrounded(boolean isBackgrounded) {
        this.isBackgrounded = isBackgrounded;
    }

    public static Context getContext() {
        return UIApplication.context.get();
    }

    /**
     * Null unless the held context is an Activity.
     */
    public static Activity getActivity() {
        return UIApplication.context.get() instanceof Activity ? (Activity) UIApplication.context.get() : null;
    }

    public static void runOnUI(Runnable runnable) {
        // Runs inline on the main thread, otherwise posts to it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void runOnUIAfter(long delay, Runnable runnable) {
        // Always posted, even from the main thread.
        handler.postDelayed(runnable, delay);
    }

    public static void runAsync(final Runnable runnable) {
        // From the main thread it moves to the pool, where any throwable is only logged; elsewhere
        // it runs inline and exceptions reach the caller.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Throwable e) {
                        Log.e("evtatro", "", e);
                    }
                }
            });
        } else {
            runnable.run();
        }
    }

    public static String localized(int resID) {
        return getContext().getString(resID);
    }

    public static synchronized void setVideoEnabled(boolean value) {

        // Later reads return this value without consulting preferences, even if no activity was
        // available to save it.
        readFromPrefs = false;
        videoEnabled = value;

        Activity activity = getActivity();
        if (activity != null) {
            SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(VIDEO_ENABLED, videoEnabled);
                editor.commit();
            }
        }
    }

    public static synchronized boolean isVideoEnabled() {
        
        if (readFromPrefs) {
            Activity activity = getActivity();
            if (activity != null) {
                SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
                if (preferences != null) {
                    // Defaults to true on Lollipop and later when nothing is stored; with no
                    // activity the read is retried next call and the cached value is returned.
                    videoEnabled = preferences.getBoolean(VIDEO_ENABLED, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
                    readFromPrefs = false;
                }
            }
        }

        return videoEnabled;
    }
}
