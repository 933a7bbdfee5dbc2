/*
 * Keeps a lazily created singleton that counts taps and, on the twentieth, persists a websocket
 * debug flag in private SharedPreferences. isDebugSocketEnable reads that flag and defaults to
 * false; disableDebug clears it and resets the count. The tap count lives only in memory, but the
 * flag survives restarts.
 */
package gs.kama.myfriends.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import gs.kama.myfriends.app.App;

public class DebugUtils {

    private static final boolean DEBUG_SOCKET_STATE_DEFAULT = false;
    private static final String WEBSOCKET_CONFIG = "WEBSOCKET_CONFIG";
    private static final String IS_DEBUG_SOCKET_STATE = "IS_DEBUG_SOCKET_STATE";
    private static final int CLICKS_FOR_DEBUG = 20;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DebugUtils sDebugUtils = null;

    public static DebugUtils getInstance() {
        if (sDebugUtils == null) {
            sDebugUtils = new DebugUtils();
        }
        return sDebugUtils;
    }

    /**
     * Guarded by synchronized(this) in both writers; reset only by disableDebug.
     */
    private int mDebugClickCounter;

    private DebugUtils() {
    }

    public boolean isDebugSocketEnable() {
        final Context context = App.getAppContext();
        final SharedPreferences sharedPreferences = context.getSharedPreferences(WEBSOCKET_CONFIG, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(IS_DEBUG_SOCKET_STATE, DEBUG_SOCKET_STATE_DEFAULT);
        }
        return DEBUG_SOCKET_STATE_DEFAULT;
    }

    public void tryEnableDebug() {
        synchronized (this) {
            mDebugClickCounter++;
            // Equality means only the 20th call writes the flag; later calls keep counting without
            // writing until disableDebug resets the counter. commit writes synchronously.
            if (mDebugClickCounter == CLICKS_FOR_DEBUG) {
                final Context context = App.getAppContext();
                final SharedPreferences sharedPreferences = context.getSharedPreferences(WEBSOCKET_CONFIG, Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(IS_DEBUG_SOCKET_STATE, true);
                editor.commit();
            }
        }
    }

    public void disableDebug() {
        synchronized (this) {
            // The counter resets together with the flag, so enabling again takes another 20 calls.
            mDebugClickCounter = 0;
            final Context context = App.getAppContext();
            final SharedPreferences sharedPreferences = context.getSharedPreferences(WEBSOCKET_CONFIG, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(IS_DEBUG_SOCKET_STATE, false);
            editor.commit();
        }
    }
}
