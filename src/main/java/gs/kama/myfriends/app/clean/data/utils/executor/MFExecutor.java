/*
 * Runs callables on a cached thread pool and delivers each result to a listener on the Android
 * main thread through a Handler bound to the main Looper. release shuts the pool down and clears
 * the field, so submit must not be called afterwards.
 */
package gs.kama.myfriends.app.clean.data.utils.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MFExecutor {

    private ExecutorService mService;

    private Handler mUiHandler;

    public MFExecutor() {
        mService = Executors.newCachedThreadPool();
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    public final void submit(final Callable<?> callable,
                             final CompleteListener listener) {
        mService.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // If the callable throws, the exception stays in the discarded Future and the
                // listener is never called.
                Object result = callable.call();

                MFExecutor.this.notify(result, listener);

                return result;
            }
        });
    }

    private final void notify(final Object result,
                              final CompleteListener listener) {
        // With a null listener nothing is posted, but the result is still returned to the pool's
        // Future.
        if (mUiHandler != null && listener != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onComplete(result);
                }
            });
        }
    }

    public final void release() {
        if (mService != null) {
            mService.shutdown();
        }

        mService = null;
    }

    public interface CompleteListener<T> {

        void onComplete(T result);

    }

}
