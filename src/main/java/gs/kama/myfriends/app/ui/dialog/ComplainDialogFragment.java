/*
 * Shows a list of complaint reasons for a feed post action and, when a row is tapped, sends a
 * complaint request for that action through a SpiceManagerHelper. The post action arrives
 * serialized in the arguments bundle set by newInstance. The helper starts in onCreate rather than
 * onStart. If a request is still pending when the fragment is destroyed, the helper is left
 * running so that the request listener can report the result and stop it. On success the listener
 * records analytics and posts a complained event plus an acceptance snackbar; on failure it posts
 * a failure snackbar and shows an error dialog.
 */
package gs.kama.myfriends.app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.ComplaintsAdapter;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.model.Complaint;
import gs.kama.myfriends.app.api.model.feed.PostAction;
import gs.kama.myfriends.app.api.network.request.complaint.ComplaintRequest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.DialogUtils;

public class ComplainDialogFragment extends DialogFragment {
	
	public static final String TAG = ComplainDialogFragment.class.getSimpleName();

	private static final String EXTRA_KEY_POST_ACTION = "EXTRA_KEY_POST_ACTION";
	private SpiceManagerHelper mSpiceManagerHelper;
	private PostAction mPostAction;
	/**
	 * Set once the request is queued and cleared by either callback; onDestroy reads it to decide
	 * whether to stop the helper.
	 */
	private boolean mRequestInProgress;
	
	public static ComplainDialogFragment newInstance(PostAction postAction) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_KEY_POST_ACTION, postAction);
		ComplainDialogFragment fragment = new ComplainDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSpiceManagerHelper = new SpiceManagerHelper(getActivity());
		mSpiceManagerHelper.start();

		// Requires the fragment to have been built through newInstance, which supplies the
		// arguments bundle.
		mPostAction = (PostAction) getArguments().getSerializable(EXTRA_KEY_POST_ACTION);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new AlertDialog.Builder(getActivity())
		.setTitle(Localization.getString("$complain.specifyTheReason"))
		.setAdapter(new ComplaintsAdapter(getActivity(), R.layout.list_item_popup), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// which is the tapped row position and indexes Complaint.Reason.values(), so the
				// adapter rows must follow the enum's declaration order; for example, row 0 maps
				// to the first declared reason.
				complainRequest(Complaint.Reason.values()[which]);
		    }
		}).create();
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// While a request is pending, the helper stays running past destroy and the request
		// listener stops it instead.
		if(!mRequestInProgress) {
			mSpiceManagerHelper.stop();
		}
	}
	
	private void complainRequest(Complaint.Reason reason) {
		// Complaints from this dialog always use the activities type, keyed by the action id as a
		// string.
		Complaint.Type type = Complaint.Type.activities;
		String itemUid = String.valueOf(mPostAction.getActionId());
		Complaint complaint = new Complaint(reason);
		
		ComplaintRequest complaintRequest = new ComplaintRequest(type, itemUid, complaint);
		mSpiceManagerHelper.executeRequest(complaintRequest, new RequestListener<Boolean>() {
			
			@Override
			public void onRequestSuccess(Boolean result) {
				GoogleAnalyticsEventSender.getInstance().postComplain();
				EventBus.getDefault().post(new ActionEvent.ActionComplained());
				EventBus.getDefault().post(new SnackbarEvent.Complaint("$complaint.accepted"));
				mRequestInProgress = false;
				mSpiceManagerHelper.stop();
			}
			
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				EventBus.getDefault().post(new SnackbarEvent.Complaint("$complaint.failed"));
				DialogUtils.showError(getActivity(), spiceException);
				mRequestInProgress = false;
				mSpiceManagerHelper.stop();
			}
		});
		mRequestInProgress = true;
	}
}
