/*
 * newInstance stores the gender in the arguments, and onCreateDialog writes the shown flag to
 * preferences before it builds the dialog. The dialog uses the placeholder icon for that gender
 * and shows the localized notice with a single OK button.
 */
package gs.kama.myfriends.app.ui.dialog.profile;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.locale.LocalizationKeys;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.util.PrefUtils;

/**
 * Tells once what an avatar photo must show before the first avatar is chosen. Showing it marks
 * the notice as shown; the caller continues in its dismiss listener.
 */
public class AvatarNoticeDialogFragment extends BaseDialogFragment {

    public static final String TAG = "AvatarNoticeDialogFragment";

    private static final String EXTRA_KEY_GENDER = "EXTRA_KEY_GENDER";

    public static AvatarNoticeDialogFragment newInstance(Gender gender) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_GENDER, gender);
        AvatarNoticeDialogFragment fragment = new AvatarNoticeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The flag is set as soon as the dialog is built, not when OK is pressed, so closing it
        // with back or an outside tap still counts as shown; if the fragment is recreated, this
        // runs again and just writes true again.
        PrefUtils.setBooleanValue(getLifecycleActivity(), PrefUtils.PREF_WAS_AVATAR_NOTICE_SHOWN, true);
        Gender gender = (Gender) getArguments().getSerializable(EXTRA_KEY_GENDER);
        return new AlertDialog.Builder(getLifecycleActivity())
                .setIcon(Profile.getPlaceholderIcon(gender))
                .setMessage(getLocalizedText(LocalizationKeys.Avatar.AVATAR))
                .setPositiveButton(getLocalizedText("$controls.ok"), null)
                .create();
    }
}
