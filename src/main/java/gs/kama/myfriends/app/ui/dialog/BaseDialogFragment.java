/*
 * Abstract base for dialog fragments that adds a lifecycle-bound SpiceManagerHelper, a hide and
 * show toggle that lasts across stop and restart, a dismiss callback, and helpers for snackbar
 * lookup, localized text and network checks. The helper is created in onCreate, started in onStart
 * and stopped in onStop. hideDialog records mHidden so that onStart hides the dialog again after
 * the framework's own onStart has shown it. show logs and swallows any exception thrown by the
 * framework's show.
 */
package gs.kama.myfriends.app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.activity.BaseActivity;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.NetworkUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * The activity this fragment is attached to, or null.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    private SpiceManagerHelper mSpiceManagerHelper;
    private OnDismissListener mOnDismissListener;
    /**
     * True after hideDialog and false after showDialog; onStart reads it to keep a hidden dialog
     * hidden.
     */
    private boolean mHidden;

    public static String TAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = this.getClass().getSimpleName();
        mSpiceManagerHelper = new SpiceManagerHelper(getLifecycleActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        mSpiceManagerHelper.start();
        // Must come after super.onStart, which shows the dialog, so the hidden state wins.
        if (mHidden) hideDialog();
    }

    @Override
    public void onStop() {
        // Stopped before super.onStop, the reverse of the order used in onStart.
        mSpiceManagerHelper.stop();
        super.onStop();
    }

    protected SpiceManagerHelper getSpiceHelper() {
        return mSpiceManagerHelper;
    }

    protected View getSnackbarView() {
        FragmentActivity activity = getLifecycleActivity();
        // Only a BaseActivity host supplies a snackbar container; any other host, or a null
        // activity, falls back to this fragment's root view, which may itself be null.
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getSnackbarView();
        } else {
            L.w("Cannot find snackbar layout in this fragment, please add layout.");
            return getView();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener receives this fragment rather than the DialogInterface, and runs after the
        // framework's own dismiss handling.
        if (mOnDismissListener != null) mOnDismissListener.onDismiss(this);
    }

    public void showDialog () {
        Dialog dialog = getDialog();
        // With no dialog yet, or none left, both toggles return early and leave mHidden unchanged.
        if (dialog == null) return;
        dialog.show();
        mHidden = false;
    }

    public void hideDialog () {
        Dialog dialog = getDialog();
        if (dialog == null) return;
        dialog.hide();
        mHidden = true;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public String getLocalizedText(String key) {
        return Localization.getString(key);
    }

    protected boolean isNetworkAvailable() {
        // When there is no connectivity, a NoInternetEvent is posted to the default EventBus so
        // the caller only needs to return early; nothing is posted when the network is available.
        if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity())) {
            EventBus.getDefault().post(new SnackbarEvent.NoInternetEvent());
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try
        {
            // Any exception is logged by its message only, so the caller sees no exception and no
            // dialog appears.
            super.show(manager, tag);
        } catch (Exception e)
        {
            L.e(e.getMessage());
        }
    }

    /**
     * Only one listener is held; setting a new one replaces the old one.
     */
    public interface OnDismissListener {
        void onDismiss(BaseDialogFragment fragment);
    }
}
