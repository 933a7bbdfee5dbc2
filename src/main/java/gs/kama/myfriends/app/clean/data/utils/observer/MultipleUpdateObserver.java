/*
 * Observer that stays registered across notifications and passes each one's data to mfUpdate after
 * an unchecked cast to T.
 */
package gs.kama.myfriends.app.clean.data.utils.observer;

import java.util.Observable;
import java.util.Observer;

public abstract class MultipleUpdateObserver<T> implements Observer {

    @SuppressWarnings("unchecked")
    @Override
    public final void update(Observable observable, Object data) {
        mfUpdate(observable, (T) data);
    }

    public abstract void mfUpdate(Observable observable, T data);
}
