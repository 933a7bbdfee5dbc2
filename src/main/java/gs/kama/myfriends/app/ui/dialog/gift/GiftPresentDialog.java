package gs.kama.myfriends.app.ui.dialog.gift;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.gift.Gift;
import gs.kama.myfriends.app.api.model.gift.GiftCategory;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.event.gifts.GiftEvent;
import gs.kama.myfriends.app.event.gifts.GiftEventListener;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.fragment.gifts.BaseGiftPresentFragment;

/**
 * Dialog fragment for gift presenting
 */
public class GiftPresentDialog extends BaseDialogFragment implements GiftEventListener.GiftPresented {

	public static final String TAG = GiftPresentDialog.class.getSimpleName();

	/**
	 * The same bundle goes to BaseGiftPresentFragment, so these keys are shared with it.
	 */
	public static GiftPresentDialog newInstance(Gift gift, GiftCategory giftCategory, Profile profile) {
		final Bundle args = new Bundle();
		args.putSerializable("gift", gift);
		args.putSerializable("category", giftCategory);
		args.putSerializable("profile", profile);

		final GiftPresentDialog dialog = new GiftPresentDialog();
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Builds its own themed Dialog instead of calling super, so the look comes from
		// Theme_App_Dialog_GiftPresent.
		final Dialog dialog = new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_GiftPresent);

		final Window dialogWindow = dialog.getWindow();
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// registered to be dismissed on the gift presented event
		EventBus.getDefault().register(this);

		// After a rotation the child fragment manager restores the child itself.
		if (savedInstanceState == null) {
			BaseGiftPresentFragment fragment = BaseGiftPresentFragment.newInstance(getArguments());
			getChildFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_frame_container, container, false);
	}

	@Override
	public void onEventMainThread(GiftEvent.GiftPresentedEvent dummy) {
		// Any GiftPresentedEvent closes the dialog, and its payload is ignored. The event can come
		// after the state is saved (the app in the background), so the state loss is allowed.
		dismissAllowingStateLoss();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		// Clearing the dismiss message stops the dialog from posting its dismiss callback while
		// the view is torn down.
		if (getDialog() != null) getDialog().setDismissMessage(null);
		super.onDestroyView();
	}
}
