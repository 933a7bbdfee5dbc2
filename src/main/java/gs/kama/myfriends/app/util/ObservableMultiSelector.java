/*
 * Tells one optional listener after every `setSelected` or `clearSelections` call, whether or not
 * the selection actually changed.
 */
package gs.kama.myfriends.app.util;

import com.bignerdranch.android.multiselector.MultiSelector;

public class ObservableMultiSelector extends MultiSelector {
    private MultiSelectorListener mListener;

    @Override
    public void setSelected(int position, long id, boolean newValue) {
        super.setSelected(position, id, newValue);
        notifyListener();
    }

    @Override
    public void clearSelections() {
        super.clearSelections();
        notifyListener();
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onSelectionChanged();
        }
    }

    /**
     * Holds a single listener; a new one replaces the old, and null stops notifications.
     */
    public void setListener(MultiSelectorListener listener) {
        mListener = listener;
    }

    public interface MultiSelectorListener {
        void onSelectionChanged();
    }
}
