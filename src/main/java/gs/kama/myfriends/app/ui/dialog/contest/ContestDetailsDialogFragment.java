/*
 * Shows contest details for a marketing notification in a dialog with no title bar. The content
 * comes from a child BaseContestDetailsFragment placed in the container of the inflated layout.
 * The factory stores the message in the arguments, and onCreate builds the child from it.
 */
package gs.kama.myfriends.app.ui.dialog.contest;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.comet.message.MarketingNotificationMessage;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.fragment.contest.BaseContestDetailsFragment;

public class ContestDetailsDialogFragment extends BaseDialogFragment {

	public static final String TAG = ContestDetailsDialogFragment.class.getSimpleName();

	private static final String EXTRA_KEY_MESSAGE = "EXTRA_KEY_MESSAGE";

	public static ContestDetailsDialogFragment newInstance(MarketingNotificationMessage message) {
		final Bundle args = new Bundle();
		args.putSerializable(EXTRA_KEY_MESSAGE, message);
		final ContestDetailsDialogFragment fragment = new ContestDetailsDialogFragment();
		fragment.setArguments(args);
		// A retained instance is kept across configuration changes, so onCreate does not run again
		// for it after a rotation.
		fragment.setRetainInstance(true);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);

		final Window dialogWindow = dialog.getWindow();
		// Has to be requested before the dialog's content view is set.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast assumes the fragment was created through newInstance with a
		// MarketingNotificationMessage.
		final MarketingNotificationMessage message =
				(MarketingNotificationMessage) getArguments().getSerializable(EXTRA_KEY_MESSAGE);

		// The child is added only on first creation, so it is not added a second time after
		// rotation or restore. R.id.container has to exist in dialog_contest_details.
		if (savedInstanceState == null) {
			final BaseContestDetailsFragment fragment = BaseContestDetailsFragment.newInstance(message);
			getChildFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_contest_details, container, false);
	}
}
