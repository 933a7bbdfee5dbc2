/*
 * Hosts a four-field pin entry. A shared text watcher shows each typed character for 250 ms, then
 * masks it and moves focus right, and a key listener makes backspace on an empty field clear and
 * focus the field to its left. Codes go to PinCodePresenter from the done editor action on
 * codeEdit3, or from the delayed masking step on any field whose IME option is done. As the view
 * it formats the countdown, clears fields, vibrates, blocks or unblocks through a background
 * transition and disabled keys, and finishes on acceptance. startActivity opens the screen only
 * when the stored account has a pin code.
 */
package gs.kama.myfriends.app.clean.presentation.pincode.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.pincode.presenter.IPinCodePresenter;
import gs.kama.myfriends.app.clean.presentation.pincode.presenter.PinCodePresenter;
import gs.kama.myfriends.app.databinding.ActivityPinCodeBinding;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.ui.activity.ExitActivity;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.AndroidUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import org.joda.time.LocalTime;

public class PinCodeActivity extends AppCompatActivity implements IPinCodeView {
	/**
	 * The same duration is used forward and in reverse, so blocking and unblocking animate alike.
	 */
	private static final int BACKGROUND_CHANGE_ANIMATION_DURATION_MS = 400;
	private static final String TIME_FORMAT = "mm:ss";

	public static void startActivity(Activity activity) {
		if (activity == null) {
			L.e("Activity can't be null");
			return;
		}

		AccountWrapper account = AccountUtils.getAccount(activity);

		// Without an account or pin code it only logs and opens nothing.
		if (account != null && account.hasPinCode()) {
			Intent myIntent = new Intent(activity, PinCodeActivity.class);
			// Brings a running instance forward instead of stacking a second one.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(myIntent);
			// Zero resource ids turn off the open animation.
			activity.overridePendingTransition(0, 0);
		} else {
			L.i("Account=" + account + ", hasPinCode=" + (account != null && account.hasPinCode()));
		}
	}

	private ActivityPinCodeBinding mBinding;
	private IPinCodePresenter mPresenter;

	/**
	 * All four fields share this watcher, so it acts on whichever field holds focus rather than on
	 * the Editable passed in.
	 */
	private SimpleTextWatcher mTextWatcher = new SimpleTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			View view = mBinding.rootView.findFocus();

			if (view != null) {
				if (view instanceof MaterialEditText) {
					final MaterialEditText editText = (MaterialEditText) view;

					if (s.length() > 0) {
						// The watcher is detached around the change so it does not react to its
						// own update.
						editText.removeTextChangedListener(mTextWatcher);
						editText.setTransformationMethod(null);
						editText.addTextChangedListener(mTextWatcher);

						editText.postDelayed(new Runnable() {
							@Override
							public void run() {
								editText.removeTextChangedListener(mTextWatcher);
								editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
								editText.addTextChangedListener(mTextWatcher);

								// Focus has usually moved on by now, so the cursor is placed only
								// if this field still has it.
								if (editText.isFocused()) {
									editText.setSelection(editText.getText().length());
								}

								// A field whose IME option is done submits about 250 ms after a
								// character is entered, without any editor action.
								if (editText.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
									mPresenter.checkPinCode(getPinCode(), AccountUtils.getAccount(PinCodeActivity.this));
								}
							}
						}, 250);

						// Focus moves right at once, before the delayed masking runs.
						int nextId = view.getNextFocusRightId();
						View nextView = findViewById(nextId);

						if (nextView instanceof MaterialEditText) {
							MaterialEditText nextEditText = (MaterialEditText) nextView;
							nextEditText.requestFocus();
							nextEditText.setSelection(nextEditText.getText().length());
						}
					} else {
						editText.setTransformationMethod(null);
					}
				}
			}
		}
	};

	private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only key-down is handled, and returning false lets the default delete still happen.
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				return false;
			}

			if (!(v instanceof MaterialEditText)) {
				return false;
			}

			MaterialEditText edit = (MaterialEditText) v;

			// Backspace on an empty field clears its left neighbour and focuses it, so one press
			// removes the previous digit.
			if (keyCode == KeyEvent.KEYCODE_DEL && edit.getText().length() <= 0) {
				int nextId = v.getNextFocusLeftId();
				View nextView = findViewById(nextId);

				if (nextView instanceof MaterialEditText) {
					MaterialEditText editText = (MaterialEditText) nextView;
					editText.getText().clear();
					editText.setTransformationMethod(null);
					editText.requestFocus();
				}
			}

			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mBinding = DataBindingUtil.setContentView(this, R.layout.activity_pin_code);

		// The presenter is bound before the listeners are set, since they call it.
		mPresenter = new PinCodePresenter();
		mPresenter.bindView(this);

		// codeEdit0 gets no key listener, so backspace there does not move focus.
		mBinding.codeEdit0.addTextChangedListener(mTextWatcher);
		mBinding.codeEdit0.requestFocus();
		UIUtils.setShowSoftInputOnFocus(mBinding.codeEdit0, false);

		mBinding.codeEdit1.setOnKeyListener(mKeyListener);
		mBinding.codeEdit1.addTextChangedListener(mTextWatcher);
		UIUtils.setShowSoftInputOnFocus(mBinding.codeEdit1, false);

		mBinding.codeEdit2.setOnKeyListener(mKeyListener);
		mBinding.codeEdit2.addTextChangedListener(mTextWatcher);
		UIUtils.setShowSoftInputOnFocus(mBinding.codeEdit2, false);

		mBinding.codeEdit3.setOnKeyListener(mKeyListener);
		mBinding.codeEdit3.addTextChangedListener(mTextWatcher);
		UIUtils.setShowSoftInputOnFocus(mBinding.codeEdit3, false);
		mBinding.codeEdit3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// This path submits at once and does not depend on the delayed masking step.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					mPresenter.checkPinCode(getPinCode(), AccountUtils.getAccount(PinCodeActivity.this));
					return true;
				}

				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		mPresenter.resume();
	}

	@Override
	protected void onPause() {
		// The presenter saves the block time and stops ticking before the activity pauses.
		mPresenter.pause();

		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back opens ExitActivity instead of closing only this screen.
		ExitActivity.startActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (mPresenter != null) {
			mPresenter.release();
		}

		super.onDestroy();
	}

	public void setText(String text) {
		mBinding.labelPincode.setText(text);
	}

	@Override
	public void setTime(long ms) {
		mBinding.labelPincode.setText(getReadableTimer(ms));
	}

	private String getReadableTimer(long ms) {
		// The millisecond count is read as a time of day, for example 65000 ms gives 00:01:05 and
		// prints "01:05".
		LocalTime localTime = LocalTime.fromMillisOfDay(ms);
		return localTime.toString(TIME_FORMAT);
	}

	public void setLabelTextDelayed(final String label, long delayMs) {
		// The label changes on the main thread after the delay.
		mBinding.labelPincode.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBinding.labelPincode.setText(label);
			}
		}, delayMs);
	}

	@Override

	public void clearInputFields() {
		mBinding.codeEdit0.getText().clear();
		// Each cleared field is unmasked, then focus returns to the first field.
		mBinding.codeEdit0.setTransformationMethod(null);

		mBinding.codeEdit1.getText().clear();
		mBinding.codeEdit1.setTransformationMethod(null);

		mBinding.codeEdit2.getText().clear();
		mBinding.codeEdit2.setTransformationMethod(null);

		mBinding.codeEdit3.getText().clear();
		mBinding.codeEdit3.setTransformationMethod(null);

		mBinding.codeEdit0.requestFocus();
	}

	@Override
	public void vibrate() {
		AndroidUtils.vibrate(this);
	}

	@Override
	public void pinCodeAccepted() {
		finish();
	}

	@Override
	public void blockInput() {
		((TransitionDrawable)mBinding.rootView.getBackground()).startTransition(BACKGROUND_CHANGE_ANIMATION_DURATION_MS);
		setEnabled(false);
	}

	@Override
	public void unblockInput() {
		((TransitionDrawable)mBinding.rootView.getBackground()).reverseTransition(BACKGROUND_CHANGE_ANIMATION_DURATION_MS);
		setEnabled(true);
	}

	private void setEnabled(boolean enabled) {
		// key1 is toggled on its own, in addition to each direct child of keyboardView and
		// pinCodeEdits.
		mBinding.key1.setEnabled(enabled);

		for (int i = 0; i < mBinding.keyboardView.getChildCount(); ++i) {
			mBinding.keyboardView.getChildAt(i).setEnabled(enabled);
		}

		for (int i = 0; i < mBinding.pinCodeEdits.getChildCount(); ++i) {
			mBinding.pinCodeEdits.getChildAt(i).setEnabled(enabled);
		}
	}

	private String getPinCode() {
		// The leading empty string makes this string concatenation of the four Editables, so
		// "1","2","3","4" gives "1234". Empty fields shorten the result, and the presenter rejects
		// anything under four characters.
		return "" + mBinding.codeEdit0.getText()
				+ mBinding.codeEdit1.getText()
				+ mBinding.codeEdit2.getText()
				+ mBinding.codeEdit3.getText();
	}
}
