/*
 * Builds the editable header of a personal-data form: name, surname, gender spinner, birth date
 * and residence fields, all inflated from one layout in init. setProfileData fills the fields from
 * a FullProfile and locks or unlocks each one by looking up its key ("name", "surname", "sex",
 * "birthDate") in the profile's available changes. Touching a field sends the same key to
 * AvailableChange.showWarningDialogIfNeeded through fieldClick. The host updates the birth date
 * and residence, held in mBirthday and mResidence, through setSelectedDate and setResidence. The
 * stored profile is the baseline that isProfileChanged and getEnteredValues compare the current
 * input against.
 */
package gs.kama.myfriends.app.clean.presentation.settings.personal.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.GenderAdapter;
import gs.kama.myfriends.app.api.model.profile.AvailableChange;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.network.service.body.ProfileBody;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.validation.MaxCharsValidator;
import gs.kama.myfriends.app.ui.view.validation.MinCharsValidator;
import gs.kama.myfriends.app.ui.view.validation.NonEmptyValidator;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import org.joda.time.LocalDate;

public class HeaderView extends LinearLayout {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String DATE_FORMAT = "dd MMMM yyyy";
    /**
     * Spinner position used when the profile has no gender.
     */
    private static final int ZERO = 0;

    // ===========================================================
    // Fields
    // ===========================================================

    private FullProfile mProfile;

    /**
     * Neutral view that takes focus in clearEditTextFocus, so that none of the edit fields keeps
     * it.
     */
    private View mClearFocusView;

    private MaterialEditText mNameView;
    private MaterialEditText mSurNameView;
    private Spinner mGenderSpinner;
    private MaterialEditText mBirthdayView;
    private MaterialEditText mResidenceView;

    private GenderAdapter mGenderAdapter;

    /**
     * Birth date shown in the date field, set from the profile or from setSelectedDate;
     * getBirthdate returns it and getEnteredValues sends it.
     */
    private LocalDate mBirthday;

    /**
     * Chosen residence; setProfileData does not overwrite it once set, and a null argument to
     * setResidence keeps it.
     */
    private Residence mResidence;

    /**
     * Action passed to fieldClick when the date field is clicked, so it runs after the
     * available-change lookup; set by setOnDateClickListener.
     */
    private Runnable mDateClickListener;

    private GenderChangeListener mGenderChangeListener;

    /**
     * Handles clicks on the date field only; any other view id that reaches it is logged as
     * unhandled.
     */
    private ProtectedClickListener mProtectedClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View v) {
            switch (v.getId()) {
                case R.id.dateEditText:
                    // setProfileData makes the field unfocusable when the birth date may not be
                    // changed, so clicks on a locked date field do nothing.
                    if (v.isFocusable()) {
                        // Clears focus from the text fields first, so no text field stays focused
                        // while the date action runs.
                        clearEditTextFocus();
                        fieldClick(v, mDateClickListener);
                    }
                    break;
                default:
                    L.w("Unhandled onClick event for view: " + getResources().getResourceName(v.getId()));
                    break;
            }
        }
    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public HeaderView(Context context) {
        super(context);
        init();
    }

    // ===========================================================
    // Private methods
    // ===========================================================

    private final void init() {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below find them; every other method relies on
        // the view fields assigned here.
        LayoutInflater.from(getContext()).inflate(R.layout.header_personal_data, this, true);

        mClearFocusView = findViewById(R.id.clear_focus);
        // NAME
        mNameView = findViewById(R.id.firstNameEditText);
        mNameView.setTextColor(getResources().getColorStateList(R.color.color_text_black));
        mNameView.setMetHintTextColor(ContextCompat.getColor(getContext(), R.color.hint_color));
        mNameView.setHelperTextColor(ContextCompat.getColor(getContext(), R.color.hint_color));
        mNameView.setFloatingLabelTextColor(ContextCompat.getColor(getContext(), R.color.hint_color));
        // The min and max length validators carry localization keys as messages; they run when
        // areNameAndSurnameAndBirthdateEnteredDataValid calls validate().
        mNameView.addValidator(new MinCharsValidator("$profileError.name.fieldIsRequired"));
        mNameView.addValidator(new MaxCharsValidator("$profileError.name.valueIsTooLong"));
        // Gaining focus on the name field triggers the available-change lookup for key "name"; the
        // surname field does the same with "surname".
        mNameView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                fieldClick(v);
            }
        });

        // SURNAME
        mSurNameView = findViewById(R.id.lastNameEditText);
        mSurNameView.setTextColor(getResources().getColorStateList(R.color.color_text_black));
        mSurNameView.setMetHintTextColor(ContextCompat.getColor(getContext(), R.color.hint_color));
        mSurNameView.addValidator(new MinCharsValidator("$profileError.surname.fieldIsRequired"));
        mSurNameView.addValidator(new MaxCharsValidator("$profileError.surname.valueIsTooLong"));
        mSurNameView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                fieldClick(v);
            }
        });

        // GENDER
        mGenderAdapter = new GenderAdapter(getContext(), R.layout.spinner_item_gender, R.layout.spinner_dropdown_item_gender);
        mGenderSpinner = findViewById(R.id.genderSpinner);
        mGenderSpinner.setAdapter(mGenderAdapter);
        // On each selection, the gender listener is told of the change before the adapter records
        // the new selected position.
        mGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mGenderChangeListener != null) {
                    mGenderChangeListener.onGenderChanged();
                }
                mGenderAdapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Returns false so the spinner still handles the touch and opens its list. Focus is
        // cleared on every touch event, but fieldClick runs only on ACTION_DOWN, which is once per
        // gesture.
        mGenderSpinner.setOnTouchListener((v, event) -> {
            clearEditTextFocus();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                fieldClick(v);
            }
            return false;
        });

        // DATE OF BIRTH
        mBirthdayView = findViewById(R.id.dateEditText);
        mBirthdayView.setTextColor(getResources().getColorStateList(R.color.color_text_black));
        mBirthdayView.addValidator(new NonEmptyValidator("$registrationError.birthDate.invalidFieldValue"));
        // The date field reacts to clicks rather than to focus, through mProtectedClickListener.
        mBirthdayView.setOnClickListener(mProtectedClickListener);

        // RESIDENCE
        mResidenceView = findViewById(R.id.residenceEditText);
        mResidenceView.setTextColor(getResources().getColorStateList(R.color.color_text_black));
    }

    // ===========================================================
    // Public methods
    // ===========================================================

    public final void setProfileData(final FullProfile profile) {
        // A null profile leaves the fields and the stored baseline unchanged.
        if (profile == null) {
            return;
        }
        mProfile = profile;
        mNameView.setText(profile.getName());
        // Each field is focusable and enabled only when its key is available in the profile's
        // available changes; getEnteredValues later skips disabled fields.
        mNameView.setFocusable(AvailableChange.isKeyAvailable(profile.getAvailableChanges(),
                "name"));
        mNameView.setEnabled(AvailableChange.isKeyAvailable(profile.getAvailableChanges(),
                "name"));

        mSurNameView.setText(profile.getSurName());
        mSurNameView.setFocusable(AvailableChange.isKeyAvailable(profile.getAvailableChanges(),
                "surname"));
        mSurNameView.setEnabled(AvailableChange.isKeyAvailable(profile.getAvailableChanges(),
                "surname"));

        // The spinner position is the Gender ordinal, so the adapter's items must follow Gender
        // declaration order; a null gender selects position 0.
        mGenderSpinner.setSelection(profile.getGender() != null ? profile.getGender().ordinal() : ZERO);
        mGenderSpinner.setEnabled(AvailableChange.isKeyAvailable(profile.getAvailableChanges(),
                "sex"));
        mGenderAdapter.notifyDataSetChanged();

        // Example: a birth date of 15 March 1990 with an English locale shows "15 March 1990"; a
        // missing date gives an empty field and a null mBirthday.
        mBirthday = profile.getBirthDate() == null ? null : new LocalDate(profile.getBirthDate());
        mBirthdayView.setText(mBirthday == null ? "" : mBirthday.toString(DATE_FORMAT, Localization.getLocale()));
        mBirthdayView.setFocusable(AvailableChange.isKeyAvailable(profile.getAvailableChanges(),
                "birthDate"));
        mBirthdayView.setEnabled(AvailableChange.isKeyAvailable(profile.getAvailableChanges(),
                "birthDate"));

        // A residence already chosen in this view takes priority over the profile's, so reloading
        // the profile keeps that pick; focus is not requested.
        setResidence(mResidence == null ? profile.getResidence() : mResidence, false);
    }

    /**
     * @param residence - if null, uses saved residence
     */
    public final void setResidence(Residence residence, boolean focus) {
        if (residence != null) {
            mResidence = residence;
        }

        // With neither a new nor a saved residence, the field is emptied.
        if (mResidence == null) {
            mResidenceView.getText().clear();
        } else {
            // The text is the residence name, followed by ", " and the country name in gray when a
            // country is set; e.g. name Lyon with country France reads "Lyon, France", with ",
            // France" in gray.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mResidence.getName());
            if (mResidence.getCountry() != null) {
                SpannableString countryCityString = new SpannableString(", " + mResidence.getCountry().getName());
                countryCityString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)),
                        0, countryCityString.length(), 0);
                spannableStringBuilder.append(countryCityString);
            }
            mResidenceView.setText(spannableStringBuilder);
        }
        // Puts the caret after the last character, whether the text was set or cleared.
        mResidenceView.setSelection(mResidenceView.getText().length());
        if (focus) {
            mResidenceView.requestFocus();
        }
    }

    public void clearEditTextFocus() {
        mNameView.clearFocus();
        mSurNameView.clearFocus();
        clearResidenceFocus();
        // Android can hand focus on to another focusable view after clearFocus, so focus is parked
        // on mClearFocusView last.
        mClearFocusView.requestFocus();
    }

    public final void clearResidenceFocus() {
        mResidenceView.clearFocus();
    }

    public final void setSelectedDate(int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based while LocalDate takes 1 to 12, hence the + 1; e.g. (2000, 0,
        // 5) becomes 5 January 2000, shown as "05 January 2000".
        mBirthday = new LocalDate(year, monthOfYear + 1, dayOfMonth);
        mBirthdayView.setText(mBirthday.toString(DATE_FORMAT, Localization.getLocale()));
    }

    private void fieldClick(View view) {
        fieldClick(view, null);
    }

    private void fieldClick(View view, Runnable postAction) {
        // Maps the view to the profile key used for available-change lookups; ids outside the four
        // fields fall to the default branch.
        String keyString;
        switch (view.getId()) {
            case R.id.firstNameEditText:
                keyString = "name";
                break;
            case R.id.lastNameEditText:
                keyString = "surname";
                break;
            case R.id.genderSpinner:
                keyString = "sex";
                break;
            case R.id.dateEditText:
                keyString = "birthDate";
                break;
            default:
                keyString = "";
                break;
        }
        // postAction is null for focus and touch callers and the date action for date clicks;
        // reading mProfile here requires setProfileData to have stored a profile first.
        AvailableChange.showWarningDialogIfNeeded(getContext(), mProfile.getAvailableChanges(), keyString, postAction);
    }

    // ===========================================================
    // Getters && Setters
    // ===========================================================

    public final LocalDate getBirthdate() {
        return mBirthday;
    }

    public final Residence getResidence() {
        return mResidence;
    }

    public final boolean areNameAndSurnameAndBirthdateEnteredDataValid() {
        // && stops at the first invalid field, so validate() is not run on the fields after it.
        return mNameView.validate() &&
                mSurNameView.validate() &&
                mBirthdayView.validate();

    }

    public boolean isProfileChanged() {
        // Without a profile there is no baseline, so nothing counts as changed.
        if (mProfile == null) {
            return false;
        }

        if (isBasFieldsModified()) {
            return true;
        }

        // The residence counts as changed when exactly one of the chosen and original residences
        // is null, or when both exist with different ids.
        if (mResidence == null && mProfile.getResidence() != null) {
            return true;
        }

        if (mResidence != null && mProfile.getResidence() == null) {
            return true;
        }

        // At this point a non-null mResidence means the profile residence is also non-null,
        // because the mismatch cases returned above.
        return mResidence != null && mResidence.getId() != mProfile.getResidence().getId();
    }

    private boolean isBasFieldsModified() {
        if (mProfile == null) {
            return false;
        }
        // Compares displayed text with the profile; the profile birth date is formatted with the
        // same pattern and locale that setProfileData used, so an untouched date field matches.
        String name = mNameView.getText().toString();
        String surname = mSurNameView.getText().toString();
        String birthday = mBirthdayView.getText().toString();
        String profileBirthdate = mProfile.getBirthDate() == null ? "" :
                mProfile.getBirthDate().toString(DATE_FORMAT, Localization.getLocale());

        if (name.equals(mProfile.getName()) &&
                surname.equals(mProfile.getSurName()) &&
                birthday.equals(profileBirthdate)) {

            // Gender is compared only when all three text fields match, since any text difference
            // already counts as modified.
            Gender gender = (Gender) mGenderSpinner.getSelectedItem();
            return mProfile.getGender() != gender;
        }

        return true;
    }

    public final ProfileBody.Values getEnteredValues() {
        Gender gender = (Gender) mGenderSpinner.getSelectedItem();
        ProfileBody.Values values = new ProfileBody.Values();
        // Base fields are sent only when at least one of them differs from the profile. Then every
        // field whose view is enabled is sent, unchanged ones included, while fields locked by the
        // available changes are left out.
        if (isBasFieldsModified()) {
            if (mNameView.isEnabled()) {
                values.setName(mNameView.getText().toString());
            }
            if (mSurNameView.isEnabled()) {
                values.setSurName(mSurNameView.getText().toString());
            }
            if (mGenderSpinner.isEnabled()) {
                values.setGender(gender);
            }
            if (mBirthdayView.isEnabled()) {
                values.setBirthday(mBirthday);
            }
        }
        // The residence id is set on every call, whether or not anything changed.
        values.setResidenceId(mResidence.getId());
        return values;
    }

    public final void setNameError(String error) {
        if (mNameView != null) {
            mNameView.setError(error);
        }
    }

    public final void setSurnameError(String error) {
        if (mSurNameView != null) {
            mSurNameView.setError(error);
        }
    }

    public final void setBirthdateError(String error) {
        if (mBirthdayView != null) {
            mBirthdayView.setError(error);
        }
    }

    public final void setResidenceError(String error) {
        if (mResidenceView != null) {
            mResidenceView.setError(error);
        }
    }

    public final void setTextChangeListener(SimpleTextWatcher listener) {
        // The same watcher is added to the name, surname and date fields; watchers are added, not
        // replaced, so each call adds another.
        if (mNameView != null) {
            mNameView.addTextChangedListener(listener);
        }
        if (mSurNameView != null) {
            mSurNameView.addTextChangedListener(listener);
        }
        if (mBirthdayView != null) {
            mBirthdayView.addTextChangedListener(listener);
        }
    }

    public final void setResidenceTextChangeListener(SimpleTextWatcher listener) {
        // Residence edits go to a separate watcher, which is also added rather than replaced.
        if (mResidenceView != null) {
            mResidenceView.addTextChangedListener(listener);
        }
    }

    public final void setOnDateClickListener(Runnable onDateClickListener) {
        mDateClickListener = onDateClickListener;
    }

    public final MaterialEditText getResidenceEditText() {
        return mResidenceView;
    }

    public final void setOnGenderChangeListener(GenderChangeListener genderChangeListener) {
        this.mGenderChangeListener = genderChangeListener;
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public interface GenderChangeListener {

        /**
         * Called from the spinner's selection callback each time an item is selected, before the
         * adapter stores the position.
         */
        void onGenderChanged();

    }

}
