/*
 * Base for profile-settings dialogs. Subclasses supply a layout id that onCreateView inflates, and
 * the dialog is built with the settings theme and no title bar. It also records whether the dialog
 * changed the profile: subclasses set the flag and callers read it through isWasChanges.
 */
package gs.kama.myfriends.app.ui.dialog.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;

public abstract class ProfileWasChangesDialog extends BaseDialogFragment {
    private boolean mWasChanges;

    public boolean isWasChanges() {
        return mWasChanges;
    }

    protected void setWasChanges(boolean wasChanges) {
        mWasChanges = wasChanges;
    }

    protected abstract  @LayoutRes int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_SettingsActivity);
        // requestFeature has to run before any content is set on the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        if(getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
