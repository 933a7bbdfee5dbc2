/*
 * Runs a two-stage password recovery screen. First, a four-character code typed across four
 * single-character fields is sent with the login for validation. Once the server accepts it, the
 * same view switches to a new-password form, and submitting that form changes the password and
 * closes the activity. The flag mCodeValid selects the stage: only the validation response sets
 * it, the saved state carries it across recreation, and updateControls, performAction and the
 * statistics labels all read it. Field listeners funnel into performAction, and updateDoneButtons
 * enables the submit controls once the current stage's input is complete.
 */
package gs.kama.myfriends.app.ui.fragment.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.Constants;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.network.request.auth.AuthPasswordChangeRequest;
import gs.kama.myfriends.app.api.network.request.auth.AuthPasswordRecoveryRequest;
import gs.kama.myfriends.app.api.network.request.auth.AuthPasswordValidationRequest;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.activity.BaseToolbarActivity;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.locale.TimerTextView;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * newInstance marks instances as retained, so the fields below outlive a configuration change
 * while onViewCreated looks up every view reference again for each new view.
 */
public class PasswordRecoveryFragment extends BaseFragment {

    public final static String TAG = "PasswordRecoveryFragment";

    /**
     * Turns the millisecond difference in loadTimer into whole seconds.
     */
    private static final int MILI_DIVIDER = 1000;
    /**
     * Number of code fields. A code shorter than this is never submitted, and a prefilled code is
     * used only if it has exactly this length.
     */
    private static final int RECOVERY_CODE_LENGTH = 4;
    private static final int DEFAULT_SECONDS_LEFT = 0;
    /**
     * Sentinel meaning no timestamp was saved in the timer preferences.
     */
    private static final int DEFAULT_STORED_TIME = -1;
    /**
     * Server error code that the validation failure handler reports as a wrong pincode; any other
     * code is reported together with its number.
     */
    private static final int CONFIRMATION_CODE_ERROR = 4;
    private static final int ZERO = 0;
    /**
     * Colour applied with SRC_IN to the done icon in its disabled state, see getIcon.
     */
    private static final int ICON_COLOR_FILTER = 0x3DFFFFFF;
    private static final String SECONDS_LEFT = "SECONDS_LEFT";
    private static final String CURRENT_TIME = "CURRENT_TIME";
    /**
     * Name of the shared preferences file that loadTimer reads for the resend countdown.
     */
    private static final String TIMER_SMS = "TIMER.SMS";
    /**
     * Placeholders in the recovery description templates that the login replaces.
     */
    private static final String TARGET_PHONE = "{phone}";
    private static final String TARGET_EMAIL = "{email}";
    /**
     * Bundle key under which onSaveInstanceState stores mCodeValid.
     */
    private static final String KEY_CODE_VALID = "KEY_CODE_VALID";
    private static final String EXTRA_KEY_LOGIN = "EXTRA_KEY_LOGIN";
    private static final String EXTRA_KEY_CODE = "EXTRA_KEY_CODE";

    /**
     * The four code fields in reading order. Focus moves between them through their next-focus
     * right and left ids, and getConfirmationCode joins them in this order.
     */
    private MaterialEditText mConfirmationCode0;
    private MaterialEditText mConfirmationCode1;
    private MaterialEditText mConfirmationCode2;
    private MaterialEditText mConfirmationCode3;
    private MaterialEditText mNewPasswordEditText;
    private MaterialEditText mConfirmPasswordEditText;

    private AppCompatImageView mNewPasswordVisibilityImageView;
    private AppCompatImageView mRepeatPasswordVisibilityImageView;
    private View mCheckButton;
    private TextView mHeaderTextView;
    private TextView mDescriptionTextView;
    private View mCodeLayout;
    private View mPasswordLayout;
    private TimerTextView mResendButton;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateDoneButtons checks it first.
     */
    private MenuItem mDoneMenuItem;

    /**
     * Set by the first performAction call and not cleared in this class. The text watcher
     * therefore auto-submits a completed code once at most; later attempts go through the check
     * button, the menu item or the keyboard action.
     */
    private boolean mWasChecked;
    /**
     * False while the code is being entered, true once the server has accepted it.
     */
    private boolean mCodeValid;
    /**
     * Optional code from the arguments, used to prefill the four fields.
     */
    private String mCode;
    private String mLogin;

    /**
     * Stores the login and the optional code as arguments and marks the instance retained, so
     * onCreate can rely on the arguments bundle being present.
     */
    public static PasswordRecoveryFragment newInstance(String login, String code) {
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_LOGIN, login);
        args.putString(EXTRA_KEY_CODE, code);

        PasswordRecoveryFragment fragment = new PasswordRecoveryFragment();
        fragment.setArguments(args);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment created without newInstance has no arguments and fails here straight away.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Arguments " + PasswordRecoveryFragment.class.getSimpleName() + " can't be empty.");
        }
        mLogin = args.getString(EXTRA_KEY_LOGIN);
        mCode = args.getString(EXTRA_KEY_CODE);
        L.i("Login: " + mLogin);

        // Restores the stage, so a recreated screen reopens on the password form if the code was
        // already accepted.
        if (savedInstanceState != null) {
            mCodeValid = savedInstanceState.getBoolean(KEY_CODE_VALID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password_recovery_confirmation, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which creates the done menu item.
        setHasOptionsMenu(true);

        // Casts the host to BaseToolbarActivity. The close icon finishes the whole activity and
        // reports which stage the user left from.
        BaseToolbarActivity parentActivity = (BaseToolbarActivity) getLifecycleActivity();
        Toolbar toolbar = parentActivity.getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_close_white);
        toolbar.setNavigationOnClickListener(v -> {
            Grafana.sendUIControlStatistic(mCodeValid ? "close_password_change" : "close_password_recovery_confirmation", "tap");
            getLifecycleActivity().finish();
        });

        mNewPasswordVisibilityImageView = view.findViewById(R.id.fragment_password_recovery_show_password_new);
        // The view's tag holds the shown or hidden state as a Boolean, and a null tag counts as
        // hidden. The first tap therefore reveals the password by removing the transformation
        // method and switches to the visibility-off icon.
        mNewPasswordVisibilityImageView.setOnClickListener(v -> {
            if (v.getTag() == null || v.getTag().equals(false)) {
                v.setTag(true);

                mNewPasswordEditText.setTransformationMethod(null);
                mNewPasswordVisibilityImageView.setImageResource(R.drawable.ic_visibility_off);
            } else {
                v.setTag(false);

                mNewPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mNewPasswordVisibilityImageView.setImageResource(R.drawable.ic_visibility);
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            mNewPasswordEditText.setSelection(mNewPasswordEditText.getText().toString().length());
        });

        mRepeatPasswordVisibilityImageView = view.findViewById(R.id.fragment_password_recovery_show_password_confirm);
        // Same toggle as for the new password, applied to the confirmation field.
        mRepeatPasswordVisibilityImageView.setOnClickListener(v -> {
            if (v.getTag() == null || v.getTag().equals(false)) {
                v.setTag(true);

                mConfirmPasswordEditText.setTransformationMethod(null);
                mRepeatPasswordVisibilityImageView.setImageResource(R.drawable.ic_visibility_off);
            } else {
                v.setTag(false);

                mConfirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mRepeatPasswordVisibilityImageView.setImageResource(R.drawable.ic_visibility);
            }
            mConfirmPasswordEditText.setSelection(mConfirmPasswordEditText.getText().toString().length());
        });

        mHeaderTextView = (TextView) view.findViewById(R.id.header_text_view);
        mDescriptionTextView = (TextView) view.findViewById(R.id.description_text_view);
        mCodeLayout = view.findViewById(R.id.code_layout);
        mPasswordLayout = view.findViewById(R.id.password_layout);

        // Shared by all four code fields. After each edit it recomputes readiness from the joined
        // code, then acts on the focused code field: a non-empty field is centred and focus moves
        // to its next-focus-right view. A field configured with the Done IME action also submits
        // the code if mWasChecked is still false. Example: with the fields holding 1, 2 and 3,
        // typing 7 in the fourth gives "1237", whose length of 4 enables the done buttons.
        SimpleTextWatcher textChangedListener = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateDoneButtons(getConfirmationCode().length() == RECOVERY_CODE_LENGTH);

                // findFocus returns the focused descendant, which need not be the field whose text
                // just changed.
                View v = view.findFocus();
                if (v != null && v instanceof MaterialEditText) {
                    MaterialEditText editText = (MaterialEditText) v;

                    if (s.length() > 0) {
                        editText.setGravity(Gravity.CENTER_HORIZONTAL);
                        if (editText.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
                            if (!mWasChecked) {
                                performAction();
                            }
                        }
                        int id = v.getNextFocusRightId();
                        View nextView = view.findViewById(id);
                        if (nextView != null) {
                            nextView.requestFocus();
                        }
                    } else {
                        // An emptied field returns to left gravity.
                        editText.setGravity(Gravity.LEFT);
                    }
                }
            }
        };

        // Handles backspace on an empty field. Focus jumps to the view named by the field's
        // next-focus-left id, and that view's character is cleared, so repeated backspace walks
        // back through the code. Only key-down events are considered, and returning false lets the
        // field still handle the key itself.
        View.OnKeyListener keyListener = (v, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            if (v instanceof MaterialEditText) {
                MaterialEditText currentEditText = (MaterialEditText) v;

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (currentEditText.getText().length() <= ZERO) {
                        int id = v.getNextFocusLeftId();
                        View prevView = view.findViewById(id);
                        if (prevView instanceof MaterialEditText) {
                            MaterialEditText previousEditText = (MaterialEditText) prevView;
                            previousEditText.getText().clear();
                            previousEditText.requestFocus();
                        }
                    }
                }
            }
            return false;
        };

        // The first field gets no key listener, so backspace there only edits its own text. It
        // receives the initial focus.
        mConfirmationCode0 = (MaterialEditText) view.findViewById(R.id.code_edit_0);
        mConfirmationCode0.addTextChangedListener(textChangedListener);
        mConfirmationCode0.requestFocus();

        mConfirmationCode1 = (MaterialEditText) view.findViewById(R.id.code_edit_1);
        mConfirmationCode1.setOnKeyListener(keyListener);
        mConfirmationCode1.addTextChangedListener(textChangedListener);

        mConfirmationCode2 = (MaterialEditText) view.findViewById(R.id.code_edit_2);
        mConfirmationCode2.setOnKeyListener(keyListener);
        mConfirmationCode2.addTextChangedListener(textChangedListener);

        mConfirmationCode3 = (MaterialEditText) view.findViewById(R.id.code_edit_3);
        mConfirmationCode3.setOnKeyListener(keyListener);
        mConfirmationCode3.addTextChangedListener(textChangedListener);
        // Only the last code field handles the keyboard's Done action, which submits through
        // performAction.
        mConfirmationCode3.setOnEditorActionListener(new EditorActionListener());

        mNewPasswordEditText = (MaterialEditText) view.findViewById(R.id.new_password_edit_text);
        // In the password stage, readiness needs both password fields to be non-empty; both values
        // are passed to the change request as typed.
        mNewPasswordEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateDoneButtons(mNewPasswordEditText.getText().length() > 0 && mConfirmPasswordEditText.getText().length() > 0);
                if (s.length() > 0) {
                    mNewPasswordVisibilityImageView.setVisibility(View.VISIBLE);
                } else {
                    mNewPasswordVisibilityImageView.setVisibility(View.GONE);
                    mNewPasswordVisibilityImageView.setTag(false);
                    mNewPasswordVisibilityImageView.setImageResource(R.drawable.ic_visibility);
                    mNewPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Reports an input statistic when the field loses focus while holding text.
        mNewPasswordEditText.setOnFocusChangeListener(mNewPasswordFocusListener);

        mConfirmPasswordEditText = (MaterialEditText) view.findViewById(R.id.confirm_password_edit_text);
        mConfirmPasswordEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateDoneButtons(mNewPasswordEditText.getText().length() > 0 && mConfirmPasswordEditText.getText().length() > 0);
                if (s.length() > 0) {
                    mRepeatPasswordVisibilityImageView.setVisibility(View.VISIBLE);
                } else {
                    mRepeatPasswordVisibilityImageView.setVisibility(View.GONE);
                    mRepeatPasswordVisibilityImageView.setTag(false);
                    mRepeatPasswordVisibilityImageView.setImageResource(R.drawable.ic_visibility);
                    mConfirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mConfirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking actionId with IME_MASK_ACTION strips the flag bits before the comparison
                // with Done. Returning false keeps the default editor handling.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                    performAction();
                }
                return false;
            }
        });
        mConfirmPasswordEditText.setOnFocusChangeListener(mConfirmPasswordFocusListener);

        mCheckButton = view.findViewById(R.id.check_button);
        mCheckButton.setOnClickListener(mCheckButtonClickListener);

        mResendButton = view.findViewById(R.id.resend_button);
        mResendButton.setOnClickListener(mResendClickListener);

        // A prefilled code is split one character per field only when it has exactly four
        // characters; otherwise the fields stay empty. Each setText call runs the shared text
        // watcher.
        if (!TextUtils.isEmpty(mCode) && mCode.length() == RECOVERY_CODE_LENGTH) {
            char[] codeArray = mCode.toCharArray();
            mConfirmationCode0.setText(String.valueOf(codeArray[0]));
            mConfirmationCode1.setText(String.valueOf(codeArray[1]));
            mConfirmationCode2.setText(String.valueOf(codeArray[2]));
            mConfirmationCode3.setText(String.valueOf(codeArray[3]));
        }

        // updateControls applies the current stage. The following updateDoneButtons(false) leaves
        // the buttons disabled even after a full prefilled code, until the next edit. loadTimer
        // may then resume a pending resend countdown.
        updateControls();
        updateDoneButtons(false);
        loadTimer(TIMER_SMS);

        // Opens the keyboard on the first code field.
        KeyboardUtils.show(mConfirmationCode0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_password_recovery, menu);

        // The item starts disabled with the dimmed icon; later changes come from
        // updateDoneButtons.
        mDoneMenuItem = menu.findItem(R.id.menu_done);
        mDoneMenuItem.setTitle(Localization.getString("$controls.confirm"));
        mDoneMenuItem.setEnabled(false);
        mDoneMenuItem.setIcon(getIcon(false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_done) {
            return super.onOptionsItemSelected(item);
        }

        // The request's result arrives later through a listener, so the statistic label below
        // reflects the stage at the moment of the tap.
        performAction();

        Grafana.sendUIControlStatistic(mCodeValid ? "do_change_password" : "do_confirm_recovery_pincode", "tap");

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Resets the countdown view as the view is torn down; onCreateView inflates a fresh one
        // for the retained fragment.
        mResendButton.reset();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_CODE_VALID, mCodeValid);
    }

    /**
     * Check button handler. The statistics control id it reports follows the current stage.
     */
    ProtectedClickListener mCheckButtonClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            performAction();
        }

        @Override
        public String getGrafanaControlId() {
            return mCodeValid ? "do_change_password" : "do_confirm_recovery_pincode";
        }
    };

    /**
     * Joins the four fields in order; the leading empty string turns the + chain into string
     * concatenation of the Editables. An empty field contributes nothing, so "1", "", "3", "4"
     * gives "134" of length 3, which both the readiness check and performAction treat as
     * incomplete.
     */
    private String getConfirmationCode() {
        return "" + mConfirmationCode0.getText() +
                mConfirmationCode1.getText() +
                mConfirmationCode2.getText() +
                mConfirmationCode3.getText();
    }

    /**
     * The one submission path for both stages. mWasChecked is set before validation, so the
     * watcher's auto-submit fires once at most. Both stages require four code characters. In the
     * password stage the code fields are only hidden, so their text is sent with both passwords to
     * the change request. In the code stage the login and code go to the validation request. Each
     * request runs through the spice helper and reports to its own listener.
     */
    private void performAction() {
        mWasChecked = true;

        String recoveryCode = getConfirmationCode();
        if (TextUtils.isEmpty(recoveryCode) || recoveryCode.length() < RECOVERY_CODE_LENGTH) {
            L.w("Validation code is empty or not valid!");
            return;
        }
        hideKeyboard();

        if (mCodeValid) {
            String password1 = mNewPasswordEditText.getText().toString();
            String password2 = mConfirmPasswordEditText.getText().toString();
            getSpiceHelper().executeRequest(new AuthPasswordChangeRequest(mLogin, recoveryCode, password1, password2), mPasswordChangeRequestListener, true);

        } else {
            L.i("Check validation user: " + mLogin);

            // Reports a pincode input statistic before the validation request is sent.
            if (recoveryCode != null && !recoveryCode.isEmpty()) {
                Grafana.sendUIControlStatistic("input_recovery_pincode", "text");
            }

            getSpiceHelper().executeRequest(new AuthPasswordValidationRequest(mLogin, recoveryCode), mCheckCodeRequestListener, true);
        }
    }

    private void resendCode() {
        L.i("Send validation code to : " + mLogin);
        // Starts the resend button's 30-second countdown before the request is sent; the failure
        // listener does not stop it.
        mResendButton.setTime(30);

        getSpiceHelper().executeRequest(new AuthPasswordRecoveryRequest(mLogin), mResendCodeRequestListener, true);
    }

    /**
     * Timer
     */

    private void loadTimer(final String timerName) {
        // The preferences file is named by the key. A stored time of
        // -1 means no timestamp was saved, and zero or fewer seconds left means no countdown.
        SharedPreferences prefs = getLifecycleActivity().getSharedPreferences(timerName, Context.MODE_PRIVATE);
        long time = prefs.getLong(CURRENT_TIME, DEFAULT_STORED_TIME);
        if (time == DEFAULT_STORED_TIME) {
            return;
        }

        int secondsLeft = prefs.getInt(SECONDS_LEFT, DEFAULT_SECONDS_LEFT);
        if (secondsLeft <= DEFAULT_SECONDS_LEFT) {
            return;
        }

        // Example: a timestamp saved 12,000 ms ago with 30 seconds left gives timePassed 12, so
        // the countdown resumes at 18. After 45 seconds, timePassed is at least secondsLeft and no
        // countdown is shown. The int cast drops partial seconds.
        int timePassed = (int) ((System.currentTimeMillis() - time) / MILI_DIVIDER);
        if (timePassed < secondsLeft) {
            mResendButton.setTime(secondsLeft - timePassed);
        }
    }

    /**
     * Controls
     */

    private void updateControls() {
        // Sends the screen statistic for the current stage every time the controls are refreshed,
        // including after the switch to the password form.
        statisticScreen();

        getLifecycleActivity().setTitle(Localization.getString(mCodeValid ? "$pageSettingsGeneral.labelNewPassword" : "$label.title.confirm"));
        mHeaderTextView.setText(mCodeValid ? "$pageSettingsGeneral.placeholderNewPassword" : "$password.recovery.header");
        mDescriptionTextView.setText(mCodeValid ? "$registrationError.newPassword.invalidFieldValue" : getRecoverPasswordDescription());
        // Only one of the code and password layouts is visible at a time, and the resend button
        // appears only in the code stage.
        mCodeLayout.setVisibility(mCodeValid ? View.GONE : View.VISIBLE);
        mPasswordLayout.setVisibility(mCodeValid ? View.VISIBLE : View.GONE);
        mResendButton.setVisibility(mCodeValid ? View.GONE : View.VISIBLE);
    }

    /**
     * Uses the email template when the login matches the email pattern and the phone template
     * otherwise. The HTML is turned into plain text before the login replaces the {email} or
     * {phone} placeholder.
     */
    private String getRecoverPasswordDescription() {
        if (Constants.PATTERN_EMAIL.matcher(mLogin).matches()) {
            return Html.fromHtml(Localization.getString("$layoutAuth.textPasswordRecoveryEmail")).toString().replace(TARGET_EMAIL, mLogin);
        } else {
            return Html.fromHtml(Localization.getString("$layoutAuth.textPasswordRecoveryPhone")).toString().replace(TARGET_PHONE, mLogin);
        }
    }

    /**
     * Updates both submit controls together, skipping the menu item while it does not exist yet.
     */
    private void updateDoneButtons(boolean isReady) {
        if (mDoneMenuItem != null) {
            mDoneMenuItem.setEnabled(isReady);
            mDoneMenuItem.setIcon(getIcon(isReady));
        }
        mCheckButton.setEnabled(isReady);
    }

    /**
     * The ready state returns the drawable unchanged. The not-ready state wraps the same bitmap in
     * a new BitmapDrawable that carries the SRC_IN filter, which keeps the icon's shape but
     * replaces its colour; the drawable returned by getDrawable stays unfiltered. The cast
     * requires the resource to be a bitmap drawable.
     */
    private Drawable getIcon(boolean isReady) {
        if (isReady) {
            return getResources().getDrawable(R.drawable.ic_done_white);
        } else {
            BitmapDrawable originIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_done_white);
            BitmapDrawable destinationIcon = new BitmapDrawable(getResources(), originIcon.getBitmap());
            destinationIcon.setColorFilter(ICON_COLOR_FILTER, PorterDuff.Mode.SRC_IN);
            return destinationIcon;
        }
    }

    /**
     * Asks each code field to hide the keyboard, whichever of them opened it.
     */
    private void hideKeyboard() {
        KeyboardUtils.hide(mConfirmationCode0);
        KeyboardUtils.hide(mConfirmationCode1);
        KeyboardUtils.hide(mConfirmationCode2);
        KeyboardUtils.hide(mConfirmationCode3);
    }

    /**
     * Clears only the code fields; used when the server names the code as the failing field.
     */
    private void clearInputFields() {
        mConfirmationCode0.getText().clear();
        mConfirmationCode1.getText().clear();
        mConfirmationCode2.getText().clear();
        mConfirmationCode3.getText().clear();
    }

    /**
     * Inner classes
     */

    private enum FormField {
        /**
         * The only form field name checked against server validation errors; it has to match the
         * field name the error reports.
         */
        code
    }

    /**
     * Both focus listeners report an input statistic only when focus leaves a field that holds
     * text.
     */
    private View.OnFocusChangeListener mNewPasswordFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String newPassword = mNewPasswordEditText.getText().toString();
                if (newPassword != null && !newPassword.isEmpty()) {
                    Grafana.sendUIControlStatistic("input_new_password", "text");
                }
            }
        }
    };

    private View.OnFocusChangeListener mConfirmPasswordFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String confirmPassword = mConfirmPasswordEditText.getText().toString();
                if (confirmPassword != null && !confirmPassword.isEmpty()) {
                    Grafana.sendUIControlStatistic("input_repeat_password", "text");
                }
            }
        }
    };

    /**
     * Resend button handler, reported under a fixed control id.
     */
    ProtectedClickListener mResendClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            resendCode();
        }

        @Override
        public String getGrafanaControlId() {
            return "do_request_new_pincode";
        }
    };

    /**
     * Validation response. On success the server's Boolean becomes the stage flag: true switches
     * the screen to the password form, and the done buttons stay disabled until both passwords are
     * typed.
     */
    private RequestListener<Boolean> mCheckCodeRequestListener = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean aBoolean) {
            hideKeyboard();

            mCodeValid = aBoolean;
            Grafana.sendResultStatistic("pincode_recovery_confirmation_success");

            updateControls();
            updateDoneButtons(false);
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            hideKeyboard();

            // Builds the list of field names, here just "code", that ExceptionFinder matches
            // against the error.
            List<String> form = new ArrayList<>(FormField.values().length);
            FormField[] fields = FormField.values();
            for (FormField field : fields) {
                form.add(field.name());
            }

            String errorField = ExceptionFinder.getErrorFieldName(form, e);
            if (!TextUtils.isEmpty(errorField)) {
                // When the error points at the code, all four code fields are cleared for a fresh
                // attempt.
                if (FormField.valueOf(errorField) == FormField.code) {
                    clearInputFields();
                }
            }

            // The error dialog is shown first; the statistic is sent only when a structured error
            // can be extracted.
            DialogUtils.showError(getLifecycleActivity(), e);

            gs.kama.myfriends.app.api.network.model.Error error = ExceptionFinder.getError(e);
            if (null == error) {
                return;
            }

            // CONFIRMATION_CODE_ERROR counts as a wrong pincode; any other code is sent with its
            // number.
            if (error.getCode() == CONFIRMATION_CODE_ERROR) {
                Grafana.sendResultStatistic("pincode_recovery_confirmation_error");
            } else {
                Grafana.sendResultStatistic("other_error_recovery_confirmation", String.valueOf(error.getCode()));
            }
        }
    };

    private RequestListener<Boolean> mPasswordChangeRequestListener = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean aBoolean) {
            hideKeyboard();
            Grafana.sendResultStatistic("password_change_success");
            // The message goes out as an event on the default EventBus, so a subscriber outside
            // this fragment can show it after the activity below finishes.
            EventBus.getDefault().post(new SnackbarEvent.PasswordChanged("$pageSettingsGeneral.textPasswordChanged"));
            getLifecycleActivity().finish();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            hideKeyboard();

            // On failure the password form stays open for another attempt, and the error code is
            // reported whenever one can be extracted.
            gs.kama.myfriends.app.api.network.model.Error error = ExceptionFinder.getError(spiceException);
            if (error!=null) {
                Grafana.sendResultStatistic("password_change_other_error", String.valueOf(error.getCode()));
            }
            DialogUtils.showError(getLifecycleActivity(), spiceException);
        }
    };

    private RequestListener<Boolean> mResendCodeRequestListener = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean aBoolean) {
            // Picks the sent-to-email or sent-to-phone text by matching the login against the
            // email pattern, converts the HTML to plain text and puts the login in place of
            // {value}.
            String codeSentSuccessString = Html.fromHtml(Localization.getString(Constants.PATTERN_EMAIL.matcher(mLogin).matches() ? "$registrationForm.confirmationCodeSentEmail" : "$registrationForm.confirmationCodeSentPhone")).toString().replace("{value}", mLogin);
            Snackbar.make(getSnackbarView(), Localization.getString(codeSentSuccessString), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            DialogUtils.showError(getLifecycleActivity(), spiceException);
        }
    };

    /**
     * Attached only to the last code field. It returns true for Done so the action counts as
     * handled.
     */
    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                performAction();
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Screen label chosen by the current stage.
     */
    private void statisticScreen() {
        String screenString = mCodeValid ? "password_change" : "password_recovery_confirmation";
        Grafana.sendScreenStatistic(screenString);
    }
}
