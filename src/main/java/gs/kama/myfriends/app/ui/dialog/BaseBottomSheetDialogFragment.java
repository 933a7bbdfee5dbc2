/*
 * Base class for bottom-sheet dialog fragments that gives subclasses a per-fragment
 * SpiceManagerHelper, the shared analytics sender, the navigation singleton and the default
 * EventBus. The helper and the sender are created in onCreate, so their getters return null before
 * that. The helper is started in onStart and stopped in onStop, which ties its network requests to
 * the fragment's started state. onCreateDialog swaps in a nested BottomSheetDialog subclass that
 * hides the soft keyboard before it dismisses.
 */
package gs.kama.myfriends.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.Navigation;
import gs.kama.myfriends.app.util.NavigationManager;

public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * The activity this fragment is attached to, or null.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Reassigned in every onCreate to the simple class name of the instance being created, so the
     * one static value is shared by all subclasses and holds the most recently created one.
     */
    public static String TAG;

    private SpiceManagerHelper mSpiceManagerHelper;
    private GoogleAnalyticsEventSender mAnalyticsEventSender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = this.getClass().getSimpleName();
        // The helper is bound to the host activity and is created once per fragment instance;
        // starting and stopping it is left to onStart and onStop.
        mSpiceManagerHelper = new SpiceManagerHelper(getLifecycleActivity());
        mAnalyticsEventSender = GoogleAnalyticsEventSender.getInstance();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme() passes on the fragment's style resource, so a subclass that sets a theme
        // keeps it in the keyboard-hiding dialog.
        return new HiddenBottomSheetDialog(getContext(), getTheme());
    }

    @Override
    public void onStart() {
        super.onStart();
        mSpiceManagerHelper.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mSpiceManagerHelper.stop();
    }

    protected Navigation getNavigationManager() {
        return NavigationManager.getInstance();
    }

    protected SpiceManagerHelper getSpiceHelper() {
        return mSpiceManagerHelper;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    protected GoogleAnalyticsEventSender getAnalyticsEventSender() {
        return mAnalyticsEventSender;
    }

    /**
     * Bottom sheet dialog which hides the keyboard on dismiss
     */
    private static class HiddenBottomSheetDialog extends BottomSheetDialog {
        public HiddenBottomSheetDialog(@NonNull Context context) {
            super(context);
        }

        public HiddenBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
            super(context, theme);
        }

        protected HiddenBottomSheetDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        public void dismiss() {
            // The focused view is read and the keyboard hidden before super.dismiss, while the
            // window still holds its focused view; a null window skips straight to dismissal.
            Window window = getWindow();
            if (window != null) {
                KeyboardUtils.hide(window.getCurrentFocus());
            }
            super.dismiss();
        }
    }

}
