/*
 * A single process-wide instance, created lazily; getInstance is synchronized so that concurrent
 * first calls still create only one. post enqueues on the main looper without waiting, so a
 * runnable posted from the main thread runs later, not inline.
 */
package gs.kama.myfriends.app.threading;

import android.os.Handler;
import android.os.Looper;

import gs.kama.myfriends.app.clean.domain.executor.MainThread;

/**
 * Posts runnables to the UI thread's looper.
 */
public class MainThreadImpl implements MainThread {

    private static MainThreadImpl sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MainThreadImpl() {
    }

    public static synchronized MainThreadImpl getInstance() {
        if (sInstance == null) {
            sInstance = new MainThreadImpl();
        }
        return sInstance;
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
