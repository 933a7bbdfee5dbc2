/*
 * Observable whose setChanged is public so code outside the class can flag a change, plus a notify
 * that waits a given number of milliseconds first.
 */
package gs.kama.myfriends.app.clean.data.utils.observer;

import android.os.CountDownTimer;

import java.util.Observable;

public class MfObservable extends Observable {

    public static final int DELAY_100 = 100;

    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }

    public final void notifyObservers(final int delay, final Object data) {
        // Interval equals total, so onFinish fires once after delay ms and calls the plain
        // notifyObservers, which still needs the changed flag set.
        new CountDownTimer(delay, delay) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                notifyObservers(data);
            }

        }.start();
    }
}
