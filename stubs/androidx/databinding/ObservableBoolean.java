// Stand-in for androidx.databinding.ObservableBoolean (databinding-runtime, not served by any registry).
package androidx.databinding;

import java.io.Serializable;

/** A boolean whose changes are reported to its observers. */
public class ObservableBoolean extends BaseObservable implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean mValue;

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
