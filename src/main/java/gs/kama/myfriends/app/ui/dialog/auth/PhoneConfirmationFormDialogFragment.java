/*
 * Adds a voice-call resend option to the code confirmation form and keeps both resend countdowns
 * running across view destruction. Each resend starts a 30-second countdown on its TimerTextView.
 * onDestroyView writes each running countdown, with the current wall-clock time, to its own
 * SharedPreferences file. onViewCreated reads them back and restarts each countdown minus the
 * seconds that have passed. SMS resends and clicks on other views go through the superclass; voice
 * resends send their own request and report the result in a dialog.
 */
package gs.kama.myfriends.app.ui.dialog.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.network.request.auth.AuthResendValidationCodeRequest;
import gs.kama.myfriends.app.ui.view.locale.TimerTextView;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;

public class PhoneConfirmationFormDialogFragment extends ConfirmationFormDialogFragment {

	/**
	 * Names of the two SharedPreferences files, one per countdown; CURRENT_TIME and SECONDS_LEFT
	 * are the keys used inside each file.
	 */
	private static final String TIMER_SMS = "TIMER.SMS";
	private static final String TIMER_VOICE = "TIMER.VOICE";
	private static final String CURRENT_TIME = "CURRENT_TIME";
	private static final String SECONDS_LEFT = "SECONDS_LEFT";

	private TimerTextView resendSMSButton;
	private TimerTextView resendVoiceButton;

	/**
	 * Both callbacks show their dialog on the lifecycle activity: a message on success, the
	 * exception on failure.
	 */
	private final RequestListener<Boolean> resendVoiceRequestListener = new RequestListener<Boolean>() {
		@Override
		public void onRequestSuccess(Boolean result) {
			DialogUtils.showMessage(getLifecycleActivity(), "$popup.send.voice");
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			DialogUtils.showError(getLifecycleActivity(), spiceException);
		}
	};

	public static PhoneConfirmationFormDialogFragment newInstance() {
		return new PhoneConfirmationFormDialogFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getTitle().setText("$registrationForm.phoneConfirmation.title");
		getHeader().setText("$registrationForm.phoneConfirmation.enterCode");

		resendSMSButton = (TimerTextView) view.findViewById(R.id.resendButton);
		resendVoiceButton = (TimerTextView) view.findViewById(R.id.resendVoiceButton);

		resendVoiceButton.setVisibility(View.VISIBLE);
		resendVoiceButton.setOnClickListener(this);

		// Restoring has to come after both buttons are looked up, because loadTimer calls setTime
		// on them.
		loadTimer(TIMER_SMS);
		loadTimer(TIMER_VOICE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.resendVoiceButton:
				resendLoginByVoice();
				break;

			default: super.onClick(view);
		}
	}

	protected void resendLoginByVoice() {
		// The countdown starts before the request is sent and runs whatever the request's outcome.
		resendVoiceButton.setTime(30);

		final String userId = getUser().getId();
		final String userLogin = getUser().getLogin();
		L.i("Resend validation code to user by voice: " + userId + ", with login: " + userLogin);

		getSpiceHelper().executeRequest(new AuthResendValidationCodeRequest(userId, userLogin, true),
				resendVoiceRequestListener, true);
	}

	@Override
	protected void resendLogin() {
		super.resendLogin();

		// The SMS countdown restarts only after the superclass has handled the resend.
		resendSMSButton.setTime(30);
	}

	@Override
	public void onDestroyView() {
		// Remaining seconds are read before the reset calls below.
		saveTimer(TIMER_SMS, resendSMSButton.getSecondsLeft());
		saveTimer(TIMER_VOICE, resendVoiceButton.getSecondsLeft());
		resendSMSButton.reset();
		resendVoiceButton.reset();
		super.onDestroyView();
	}

	private void saveTimer(String timerName, int secondsLeft) {
		// Zero or negative means no countdown is running, so nothing is written and any entry
		// saved earlier stays in the file.
		if (secondsLeft <= 0) return;

		final SharedPreferences sharedPreferences = getLifecycleActivity().getSharedPreferences(timerName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(CURRENT_TIME, System.currentTimeMillis());
		editor.putInt(SECONDS_LEFT, secondsLeft);
		editor.commit();
	}

	private void loadTimer(String timerName) {
		final SharedPreferences sharedPreferences = getLifecycleActivity().getSharedPreferences(timerName, Context.MODE_PRIVATE);
		final long savedTime = sharedPreferences.getLong(CURRENT_TIME, -1);
		// -1 is the default and means this timer was never saved.
		if (savedTime == -1) return;

		final int secondsLeft = sharedPreferences.getInt(SECONDS_LEFT, 0);
		if (secondsLeft <= 0) return;

		// Example: 30 seconds saved, 12 seconds passed, so secondsDashed is 12 and the button
		// restarts at 18; at 30 or more seconds passed, nothing is restored.
		final int secondsDashed = (int) ((System.currentTimeMillis() - savedTime) / 1000);
		if (secondsDashed < secondsLeft) {
			// Any name other than TIMER_SMS restores the voice button.
			if (TIMER_SMS.equals(timerName))
				resendSMSButton.setTime(secondsLeft - secondsDashed);
			else
				resendVoiceButton.setTime(secondsLeft - secondsDashed);
		}
	}
}
