/*
 * Drives the pin code screen. A code shorter than four characters is ignored. A code is accepted
 * when there is no account or it matches, and otherwise the fields are cleared, the interactor's
 * error is shown and the device vibrates, then the label is restored or input is blocked. While
 * the interactor reports blocked, a handler-posted runnable reruns tickTimer every second to show
 * the remaining time, and any other state clears the counters and unblocks. bindView must come
 * first because it creates the interactor. pause saves the block time and stops ticking, and
 * release drops both references.
 */
package gs.kama.myfriends.app.clean.presentation.pincode.presenter;

import android.os.Handler;
import android.text.TextUtils;

import gs.kama.myfriends.app.clean.domain.pincode.IPinCodeInteractor;
import gs.kama.myfriends.app.clean.domain.pincode.PinCodeInteractor;
import gs.kama.myfriends.app.clean.presentation.pincode.view.IPinCodeView;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.util.L;

import java.util.concurrent.TimeUnit;

public class PinCodePresenter implements IPinCodePresenter {
	/**
	 * A shorter code is rejected before comparison, so it never reaches the wrong-code path.
	 */
	private static final int PIN_CODE_LENGTH = 4;
	private static final int ERROR_SHOW_DURATION_SEC = 1;
	private static final int TIMER_TICK_DURATION_SEC = 1;

	private IPinCodeInteractor mInteractor;
	private IPinCodeView mView;

	private final Handler mHandler = new Handler();
	/**
	 * tickTimer reposts this runnable itself, so the countdown continues until pause removes it or
	 * the state leaves blocked.
	 */
	private Runnable mTick = new Runnable() {
		public void run() {
			tickTimer();
		}
	};

	@Override
	public void bindView(IPinCodeView view) {
		mView = view;
		// A new interactor is made on each bind, and resume and checkPinCode depend on it being
		// non-null.
		mInteractor = new PinCodeInteractor();
	}

	public void resume() {
		// Any state other than these two leaves the view as it is.
		switch (mInteractor.getState()) {
			case STATE_BLOCKED:
				blockInput();
				break;
			case STATE_WAS_BLOCKED:
				unBlockInput();
				break;
		}
	}

	private void blockInput() {
		mView.blockInput();
		tickTimer();
	}

	private void tickTimer() {
		switch (mInteractor.getState()) {
			case STATE_BLOCKED:
				// The next tick is queued before the label is updated, so each tick while blocked
				// schedules exactly one follow-up.
				mHandler.postDelayed(mTick, TimeUnit.SECONDS.toMillis(TIMER_TICK_DURATION_SEC));

				long ms = mInteractor.getMsToUnblock();

				mView.setTime(ms);
				break;
			default:
				unBlockInput();
				break;
		}
	}

	private void unBlockInput() {
		mInteractor.clearCounters();

		String text = mInteractor.getText();
		mView.setText(text);

		mView.unblockInput();
	}

	@Override
	public void pause() {
		mInteractor.saveBlockTime();

		// Stops the countdown, and a later resume restarts it through blockInput if still blocked.
		mHandler.removeCallbacks(mTick);
	}

	@Override
	public void release() {
		mView = null;
		mInteractor = null;
	}

	@Override
	public void checkPinCode(String pinCode, AccountWrapper account) {
		if (mView == null) {
			return;
		}

		// While blocked, attempts are dropped without touching the view.
		switch (mInteractor.getState()) {
			case STATE_BLOCKED:
				L.w("Pin code input is blocked");
				return;
			default:
				break;
		}

		// For example "123" stops here, while a code of four or more characters continues.
		if (TextUtils.isEmpty(pinCode) || pinCode.length() < PIN_CODE_LENGTH) {
			L.w("Pin pinCode is empty or not valid!");
			return;
		}

		// With no account, any code of four or more characters is accepted.
		if (account == null || TextUtils.equals(account.getPinCode(), pinCode)) {
			mView.pinCodeAccepted();
			return;
		}

		mView.clearInputFields();

		String text = mInteractor.getText();
		String error = mInteractor.getError();

		mView.setText(error);
		mView.vibrate();

		// The error stays for 1000 ms before the normal label text comes back.
		if (mInteractor.hasNextTry()) {
			mView.setLabelTextDelayed(text, TimeUnit.SECONDS.toMillis(ERROR_SHOW_DURATION_SEC));
		} else {
			blockInput();
		}

	}
}
