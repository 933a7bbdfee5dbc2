/*
 * Shows a bottom-anchored, full-width action sheet for a profile avatar with three choices: open
 * the current avatar, pick a new one from the gallery, or pick one from the profile's albums. The
 * profile travels in the arguments. The first two choices go to an optional
 * AvatarActionDialogListener, while the albums choice pushes an album screen through the host
 * activity's navigation manager. Any click closes the sheet.
 */
package gs.kama.myfriends.app.ui.dialog.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.ui.activity.BaseNavigationSpiceActivity;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.fragment.albums.AlbumFragment;
import gs.kama.myfriends.app.util.L;

public class AvatarActionDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	public static final String TAG = "AvatarActionDialogFragment";

	private Profile mProfile;
	private AvatarActionDialogListener mAvatarActionDialogListener;

	public static AvatarActionDialogFragment newInstance(Profile profile) {
		Bundle args = new Bundle();
		args.putSerializable("EXTRA_KEY_USER_ID", profile);
		AvatarActionDialogFragment avatarActionDialogFragment = new AvatarActionDialogFragment();
		avatarActionDialogFragment.setArguments(args);
		avatarActionDialogFragment.setRetainInstance(true);
		return avatarActionDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProfile = (Profile) getArguments().getSerializable("EXTRA_KEY_USER_ID");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getDialog() is already available here because DialogFragment builds the dialog in
		// onCreateDialog before it inflates the view.
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		getDialog().setCanceledOnTouchOutside(true);
		return inflater.inflate(R.layout.dialog_avatar_actions, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		View openAvatarImageView = view.findViewById(R.id.open_avatar_image);
		openAvatarImageView.setOnClickListener(this);
		// The option is hidden before setupDialogParams measures the view, so a GONE option takes
		// no space in the computed window height.
		if(mProfile.getAvatarStorageId() == 0) {
			openAvatarImageView.setVisibility(View.GONE);
		}
		setupDialogParams(view);
		view.findViewById(R.id.change_avatar_from_gallery).setOnClickListener(this);
		view.findViewById(R.id.change_avatar_from_albums).setOnClickListener(this);
	}

	private void setupDialogParams(View view) {
		// Measuring without constraints gives the content's natural height, which becomes the
		// window height while the width spans the screen.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = view.getMeasuredHeight();
		getDialog().getWindow().setAttributes(params);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_Profile);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.open_avatar_image:
				if(mAvatarActionDialogListener != null) {
					mAvatarActionDialogListener.onOpenAvatar();
				}
				break;
			case R.id.change_avatar_from_gallery:
				if(mAvatarActionDialogListener != null) {
					mAvatarActionDialogListener.onGalleryAvatar();
				}
				break;
			case R.id.change_avatar_from_albums:
				// Only a BaseNavigationSpiceActivity host can open the album screen. Any other
				// host gets no navigation, but the sheet still closes.
				if(getLifecycleActivity() instanceof BaseNavigationSpiceActivity) {
					BaseNavigationSpiceActivity navigationSpiceActivity = (BaseNavigationSpiceActivity)getLifecycleActivity();
					navigationSpiceActivity.getNavigationManager().addChild(AlbumFragment.newInstance(mProfile.getId(), null, true));
				}
				break;
			default:
				L.w("Unhandled onClick event for view: " + getResources().getResourceName(view.getId()));
		}
		// Runs after every branch, including unknown ids, so a click always closes the sheet even
		// when no listener is set.
		dismiss();
	}


	@Override
	public void onDestroyView() {
		if (getDialog() != null) {
			// Clearing the dismiss message stops the dialog from delivering its dismiss callback
			// while the view is torn down on a configuration change, which would otherwise remove
			// the retained fragment.
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	public void setOnActionListener(AvatarActionDialogListener listener) {
		mAvatarActionDialogListener = listener;
	}

	public interface AvatarActionDialogListener {
		void onOpenAvatar();
		void onGalleryAvatar();
	}

}
