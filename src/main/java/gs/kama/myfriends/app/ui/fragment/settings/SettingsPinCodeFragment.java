/*
 * Collects a four-digit PIN through four single-character fields. A shared text watcher shows each
 * typed digit briefly, masks it 250 ms later, moves focus to the field named by nextFocusRight,
 * and posts PinCodeEnteredEvent. A key listener makes backspace in an empty field clear the
 * previous one, and Done on the last field posts PinCodeSaveEvent. Whoever handles those events
 * reads the code with getPinCode and can reset the fields with clearInputFields or change the
 * prompt with setDescription. The prompt text comes from the arguments that newInstance sets.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.event.settings.SettingsEvent;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

public class SettingsPinCodeFragment extends BaseFragment  {

    private static final String EXTRA_KEY_DESCRIPTION = "EXTRA_KEY_DESCRIPTION";

    private MaterialEditText mConfirmationCode0;
    private MaterialEditText mConfirmationCode1;
    private MaterialEditText mConfirmationCode2;
    private MaterialEditText mConfirmationCode3;
    private TextView mDescription;
    private View mRootView;

    /**
     * onViewCreated reads the description from the arguments bundle, so the fragment must be
     * created through this method.
     */
    public static SettingsPinCodeFragment newInstance(String description) {
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_DESCRIPTION, description);
        SettingsPinCodeFragment fragment = new SettingsPinCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_code, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mRootView = v;

        mDescription = (TextView) v.findViewById(R.id.description);
        mDescription.setText(getArguments().getString(EXTRA_KEY_DESCRIPTION));

        mConfirmationCode0 = (MaterialEditText) v.findViewById(R.id.code_edit_0);
        // The first field gets only the text watcher; backspace stepping applies to fields 1 to 3,
        // which each have a previous field.
        mConfirmationCode0.addTextChangedListener(mTextWatcher);
        mConfirmationCode0.requestFocus();

        mConfirmationCode1 = (MaterialEditText) v.findViewById(R.id.code_edit_1);
        mConfirmationCode1.setOnKeyListener(mKeyListener);
        mConfirmationCode1.addTextChangedListener(mTextWatcher);

        mConfirmationCode2 = (MaterialEditText) v.findViewById(R.id.code_edit_2);
        mConfirmationCode2.setOnKeyListener(mKeyListener);
        mConfirmationCode2.addTextChangedListener(mTextWatcher);

        mConfirmationCode3 = (MaterialEditText) v.findViewById(R.id.code_edit_3);
        mConfirmationCode3.setOnKeyListener(mKeyListener);
        mConfirmationCode3.addTextChangedListener(mTextWatcher);
        // Only the last field reacts to the keyboard's Done action.
        mConfirmationCode3.setOnEditorActionListener(new EditorActionListener());

        KeyboardUtils.show(mConfirmationCode0);
    }

    protected void notifyPinCodeChange() {
        getEventBus().post(new SettingsEvent.PinCodeEnteredEvent());
    }

    public String getPinCode() {
        // The leading empty string makes + join the Editables as text. Empty fields add nothing,
        // so "1", "2", "", "" gives "12", and the length shows how many digits were entered.
        return "" + mConfirmationCode0.getText() + mConfirmationCode1.getText()
                + mConfirmationCode2.getText() + mConfirmationCode3.getText();
    }

    public void setDescription(String description) {
        // Before onViewCreated this does nothing, and the argument description is shown once the
        // view is created.
        if (mDescription != null) {
            mDescription.setText(description);
        }
    }

    /**
     * Requires the view to exist. Clearing a non-empty field runs the text watcher, which acts on
     * the currently focused field and can post PinCodeEnteredEvent.
     */
    public void clearInputFields() {
        mConfirmationCode0.getText().clear();
        mConfirmationCode0.setTransformationMethod(null);
        mConfirmationCode0.setTextColor(getResources().getColor(R.color.settings_pin_focus));
        mConfirmationCode1.getText().clear();
        mConfirmationCode1.setTransformationMethod(null);
        mConfirmationCode1.setTextColor(getResources().getColor(R.color.settings_pin_focus));
        mConfirmationCode2.getText().clear();
        mConfirmationCode2.setTransformationMethod(null);
        mConfirmationCode2.setTextColor(getResources().getColor(R.color.settings_pin_focus));
        mConfirmationCode3.getText().clear();
        mConfirmationCode3.setTransformationMethod(null);
        mConfirmationCode3.setTextColor(getResources().getColor(R.color.settings_pin_focus));
        mConfirmationCode0.requestFocus();
    }

    public void hideKeyboard() {
        KeyboardUtils.hide(mConfirmationCode0);
        KeyboardUtils.hide(mConfirmationCode1);
        KeyboardUtils.hide(mConfirmationCode2);
        KeyboardUtils.hide(mConfirmationCode3);
    }

    // Shows each digit briefly, then masks it and moves focus to the next field
    private SimpleTextWatcher mTextWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves all four fields and acts on whichever field has focus, not on the
            // Editable's owner; typing is assumed to go to the focused field.
            View focus = mRootView.findFocus();
            if (focus != null && focus instanceof MaterialEditText) {
                final MaterialEditText editText = (MaterialEditText)  focus;
                if (s.length() > 0) {
                    // setTransformationMethod resets the field's text internally, which would call
                    // this watcher again, so the watcher is removed around the call.
                    editText.removeTextChangedListener(mTextWatcher);
                    editText.setTransformationMethod(null);
                    editText.addTextChangedListener(mTextWatcher);

                    // Masking is delayed 250 ms so the digit is visible briefly. The runnable
                    // keeps its own field reference, so it masks the field that was typed in even
                    // after focus has moved. It does nothing if the field is no longer shown, and
                    // it posts the change event only after masking.
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!editText.isShown()) {
                                return;
                            }

                            editText.removeTextChangedListener(mTextWatcher);
                            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            editText.addTextChangedListener(mTextWatcher);
                            editText.setTextColor(getResources().getColor(R.color.settings_pin));
                            if (editText.isFocused()) {
                                editText.setSelection(editText.getText().length());
                            }

                            notifyPinCodeChange();
                        }
                    }, 250);

                    // Focus moves at once, before masking, to the field set as nextFocusRight in
                    // the layout. If that id does not resolve to a MaterialEditText, as for a last
                    // field without a right neighbour, focus stays where it is.
                    int nextId = focus.getNextFocusRightId();
                    View next = mRootView.findViewById(nextId);
                    if (next instanceof MaterialEditText) {
                        MaterialEditText nextEditText = (MaterialEditText) next;
                        nextEditText.requestFocus();
                        nextEditText.setSelection(nextEditText.getText().length());
                    }
                } else {
                    // When a field is emptied, its masking and colour are reset and the change is
                    // announced at once, with no delay.
                    editText.setTransformationMethod(null);
                    editText.setTextColor(getColorById(R.color.settings_pin_focus));

                    notifyPinCodeChange();
                }
            }
        }

    };

    // On backspace in an empty field, clears the previous field and moves focus back to it
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are examined. Every path returns false, so the field still
            // handles the key normally.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return false;

            if (!(v instanceof MaterialEditText)) return false;
            MaterialEditText editText = (MaterialEditText) v;

            // Backspace in an empty field clears the field named as nextFocusLeft and focuses it.
            // The clear happens while the current field still has focus, so the watcher's empty
            // branch applies to the current field.
            if (keyCode == KeyEvent.KEYCODE_DEL && editText.getText().length() <= 0) {
                int previousId = v.getNextFocusLeftId();
                View previous = mRootView.findViewById(previousId);
                if (previous instanceof MaterialEditText) {
                    MaterialEditText previousEditText = (MaterialEditText) previous;
                    previousEditText.getText().clear();
                    previousEditText.setTransformationMethod(null);
                    previousEditText.requestFocus();
                }
            }
            return false;
        }
    };

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Masking with IME_MASK_ACTION compares only the action bits. Returning true consumes
            // Done, so the keyboard's default Done handling does not run.
            if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                getEventBus().post(new SettingsEvent.PinCodeSaveEvent());
                return true;
            }
            return false;
        }
    }

}
