/*
 * Observer that unregisters itself on its first notification, routing Throwable data to mfError
 * and anything else, null included, to mfUpdate.
 */
package gs.kama.myfriends.app.clean.data.utils.observer;

import java.util.Observable;
import java.util.Observer;

public abstract class SingleUpdateObserver<T> implements Observer {

    @SuppressWarnings("unchecked")
    @Override
    public final void update(Observable observable, Object data) {
        // Removing itself before handling ensures at most one delivery from each observable.
        observable.deleteObserver(this);

        if (data != null && data instanceof Throwable) {
            mfError(observable, (Throwable) data);
        } else {
            mfUpdate(observable, (T) data);
        }
    }

    public void mfError(Observable observable, Throwable e) {

    }

    public abstract void mfUpdate(Observable observable, T data);

}
