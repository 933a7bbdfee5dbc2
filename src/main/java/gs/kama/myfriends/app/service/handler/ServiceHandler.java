/*
 * Base for the service handlers. Each message runs through onMessage while the handler's own lock
 * is held. destroy() drops pending messages, interrupts the looper's thread and quits the looper,
 * so no later message is handled.
 */
package gs.kama.myfriends.app.service.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

abstract public class ServiceHandler extends Handler {

    private static final String TAG = ServiceHandler.class.getSimpleName();

    public ServiceHandler(Looper looper) {
        super(looper);
    }

    /**
     * Client stop method.
     * After this call you should have no methods calls...
     */
    public void destroy() {
        removeCallbacksAndMessages(null);
        stopThread();
    }

    private void stopThread() {
        Looper looper = getLooper();
        if (looper != null) {
            try {
                looper.getThread().interrupt();
            } catch (Exception e) {
                Log.e(TAG, "Try to interrupt service thread...", e);
            }
            looper.quit();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Locking on this serializes onMessage with any other code synchronized on the same
        // handler.
        synchronized (this) {
            onMessage(message);
        }
    }

    abstract protected void onMessage(Message message);
}
