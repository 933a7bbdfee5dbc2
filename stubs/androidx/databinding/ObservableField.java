// Stand-in for androidx.databinding.ObservableField (databinding-runtime, not served by any registry).
package androidx.databinding;

import java.io.Serializable;

/** A value whose changes are reported to its observers. */
public class ObservableField<T> extends BaseObservable implements Serializable {
    private static final long serialVersionUID = 1L;
    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
