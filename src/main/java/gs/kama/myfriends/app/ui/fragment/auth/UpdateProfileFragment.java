/*
 * Registration step where the user enters name, surname, gender, birthday and city, can import
 * these from Facebook, can pick an avatar, and accepts the terms before the profile is sent. The
 * form starts from the temporary User held by AuthActivity, and save writes the values back to it,
 * so they outlast the view. A city comes from a nearest-cities request or from a
 * CitySearchFragment shown in place of this one; mResidence, mResidenceId and mIsLocationOpened
 * track that round trip. Saving sends a ProfilesRequest. On success the flow either goes through a
 * confirmation step from mPrirovelInteractor or finishes registration in the activity. Field
 * errors from the server are mapped back onto the matching inputs.
 */
package gs.kama.myfriends.app.ui.fragment.auth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.LocationItem;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileInfo;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.model.prirovel.PrirovelServerAnswer;
import gs.kama.myfriends.app.api.network.request.location.LocationNearestCitiesRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfilesRequest;
import gs.kama.myfriends.app.api.network.service.body.ProfileBody;
import gs.kama.myfriends.app.clean.data.utils.observer.MultipleUpdateObserver;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.prirovel.ITelesingInteractor;
import gs.kama.myfriends.app.clean.presentation.auth.social.view.SocialFragment;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.profile.ProfileEventListener;
import gs.kama.myfriends.app.event.social.SocialEvent;
import gs.kama.myfriends.app.event.social.SocialEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.auth.AuthActivity;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.dialog.DatePickerDialogFragment;
import gs.kama.myfriends.app.ui.dialog.auth.TosWebDialogFragment;
import gs.kama.myfriends.app.ui.dialog.profile.AvatarNoticeDialogFragment;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.CitySearchFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.photo_choose.PhotoChooseFragment;
import gs.kama.myfriends.app.ui.photo_choose.analytics_strategy.RegistrationAvatarAnalyticsStrategy;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.AvatarPhotoChosenStrategy;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.ui.view.tosclickspan.TosTagHandler;
import gs.kama.myfriends.app.ui.view.validation.MaxCharsValidator;
import gs.kama.myfriends.app.ui.view.validation.MinCharsValidator;
import gs.kama.myfriends.app.ui.view.validation.NonEmptyValidator;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.FileLinks;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.LocationUtils;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;
import gs.kama.myfriends.app.util.PrefUtils;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.util.Locale;
import java.util.Map;
import java.util.Observable;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class UpdateProfileFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, CitySearchFragment.OnCityClickListener, LocationUtils.OnLocationListener, ProfileEventListener.ProfileInfoReceived, ProfileEventListener.ProfileInfoError, SocialEventListener.SocialCancel {
    public static final String TAG = UpdateProfileFragment.class.getSimpleName();

    /**
     * Bundle keys for the photo URI, birthday and residence, which onSaveInstanceState writes and
     * onActivityCreated reads back.
     */
    private static final String ARG_BIRTHDAY = "argBirthDay";
    private static final String ARG_RESIDENCE = "argResidence";
    private static final String ARG_PHOTO_PATH = "argPhotoPath";

    /**
     * Compared case-insensitively with the description of the confirmation answer; any other
     * description counts as a failed confirmation.
     */
    private static final String SUCCESS = "Success";
    private static final boolean SEND_SMS_MESSAGE = true;

    private static final int ZERO = 0;
    private static final int ID_UNSET = -1;

    private static final String EMPTY = "";

    /**
     * Residence text shorter than this does not open the city search, whether typed
     * (mLocationTextWatcher) or clicked (updateLocation).
     */
    private static final int LOCATION_MIN_SEARCH_CHARS = 3;

    /**
     * A failed save is treated as a per-field validation error when its code equals this value or
     * its message equals REGISTRATION_ERROR. Either match is enough.
     */
    public static final int REGISTRATION_ERROR_CODE = 303;
    private static final String REGISTRATION_ERROR = "registrationError";
    /**
     * Display pattern for the birthday field, such as "05 March 1990" in an English locale. The
     * month name follows Localization.getLocale().
     */
    private static final String DD_MMMM_YYYY = "dd MMMM yyyy";
    private static final String STRING_$ = "$";
    private static final String STRING_DOT = ".";
    /**
     * Sent as the literal birthday text when no birthday is set, alongside a null LocalDate in the
     * request values.
     */
    private static final String STRING_NULL = "null";

    /**
     * Form fields the server can name in an error's details map. Constant names equal the detail
     * keys after upper-casing, so "residenceId" maps to RESIDENCEID.
     */
    public enum ErrorField {
        NAME,
        SURNAME,
        SEX,
        BIRTHDATE,
        RESIDENCEID;

        /**
         * Upper-cases with Locale.US and trims before lookup, so " Name" resolves to NAME. An
         * unknown name makes valueOf throw, and a null name throws on toUpperCase; both are caught
         * and give null, which callers skip.
         */
        public static ErrorField create(String name) {
            try {
                return valueOf(name.toUpperCase(Locale.US).trim());
            } catch (Exception e) {
                return null;
            }
        }

    }

    protected MaterialEditText mNameView;
    /**
     * The text seen at the last focus loss, kept so the input statistic fires only when the text
     * has changed since then. The surname and residence fields have matching fields below.
     */
    private String mCurrentNameText;

    protected MaterialEditText mSurNameView;
    private String mCurrentSurNameText;

    private RadioGroup mGenderView;
    private View mGenderValidationIndicator;

    private MaterialEditText mResidenceView;
    private String mCurrentResidenceText;

    protected Residence mResidence;
    protected ImageView mPhotoView;
    private MaterialEditText mBirthdayView;
    private View mPhotoUpdateButtonView;
    private Button mSaveButton;
    protected LocalDate mBirthday;
    /**
     * Id of the chosen city. ZERO means no city is chosen: isValidated then clears the residence
     * text, and checkLocationHidden does the same after a search.
     */
    private int mResidenceId;
    private Location mLocation;
    /**
     * True while a CitySearchFragment opened by pickLocation is showing. It stops the watcher and
     * pickLocation from opening a second one.
     */
    private boolean mIsLocationOpened;
    private Uri mCurrentPhotoUri;
    private ProgressDialog mProgressDialog;

    private Runnable mCropDelayedAction;

    @Inject
    ITelesingInteractor mPrirovelInteractor;

    /**
     * Answers findLocation. The first city in the list is taken as the user's residence; an empty
     * list leaves the field as it is.
     */
    private RequestListener<Residence.List> mLocationRequestListener = new RequestListener<Residence.List>() {
        @Override
        public void onRequestSuccess(Residence.List residenceList) {
            if (residenceList.isEmpty()) {
                return;
            }

            onCityFound(residenceList.get(0));
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            DialogUtils.showError(getLifecycleActivity(), spiceException);
        }
    };

    /**
     * Loads the server avatar into mPhotoView only when the profile has a non-zero avatar storage
     * id and the view exists. A failed request is only logged.
     */
    private RequestListener<ProfileWrapper> mProfileRequestListener = new RequestListener<ProfileWrapper>() {
        @Override
        public void onRequestSuccess(ProfileWrapper profile) {
            final Profile profilePojo = profile.getProfile();
            if (profilePojo.getAvatarStorageId() != 0 && mPhotoView != null) {
                GlideUtils.updateProfileAvatar(mPhotoView, mPhotoView.getWidth(), profilePojo);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            L.e("Cannot get profile", spiceException);
        }
    };

    /**
     * Opens the city search once the residence text reaches LOCATION_MIN_SEARCH_CHARS, but only
     * while this fragment is visible and no search is already open. Text set through
     * updateLocationText does not reach this watcher.
     */
    private TextWatcher mLocationTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() < LOCATION_MIN_SEARCH_CHARS || !isVisible() || mIsLocationOpened) {
                return;
            }

            pickLocation(s.toString());
        }
    };

    private final RequestListener<Boolean> mSaveProfileListener = new RequestListener<Boolean>() {

        // After the profile is stored, the confirmation step runs only when the device can handle
        // incoming calls and the call permission is granted; otherwise registration completes at
        // once.
        @Override
        public void onRequestSuccess(Boolean aBoolean) {
            if (PermissionUtil.isCanHandleIncomingCall() && PermissionUtil.isCallPermissionGranted(getContext()) ) {
                doPrirovelVerification();
            } else {
                doRegistrationComplete();
            }
        }

        // uploadUserAvatarFile's result decides who finishes: when it returns false,
        // notifyRegistrationComplete is called here, and when it returns true nothing more is done
        // here. A missing activity skips both.
        private void doRegistrationComplete() {
            Grafana.sendResultStatistic("registration_about_success");
            AuthActivity activity = (AuthActivity) getLifecycleActivity();
            if (activity != null) {
                if (!activity.uploadUserAvatarFile()) {
                    activity.notifyRegistrationComplete();
                }
            }
        }

        // Shows an error and re-enables saving when the answer is missing, has no description, or
        // its description is not "Success" in any case. Only a matching answer completes
        // registration.
        private void doPrirovelVerification() {
            mPrirovelInteractor.requestPrirovelVoiceConfirmation().addObserver(new MultipleUpdateObserver<PrirovelServerAnswer>() {
                @Override
                public void mfUpdate(Observable observable, PrirovelServerAnswer prirovelServerAnswer) {
                    if (prirovelServerAnswer == null ||
                            prirovelServerAnswer.getDescription() == null ||
                            !prirovelServerAnswer.getDescription().equalsIgnoreCase(SUCCESS)) {
                        DialogUtils.showMessage(getLifecycleActivity(), Localization.getString("$registrationForm.prirovel.validation.error"));
                        setSaveButtonEnabled(true);
                    } else {
                        doRegistrationComplete();
                    }
                }
            });
        }

        // Every failure path re-enables the save button, which save() disabled before sending.
        // Recognised registration errors become messages on the fields; anything else becomes a
        // general error dialog.
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Grafana.sendResultStatistic("registration_about_failed");
            gs.kama.myfriends.app.api.network.model.Error error = ExceptionFinder.getError(spiceException);

            if (error != null && (REGISTRATION_ERROR.equals(error.getMessage()) || error.getCode() == REGISTRATION_ERROR_CODE)) {
                validateNetworkError(error);
                setSaveButtonEnabled(true);
            } else {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
                setSaveButtonEnabled(true);
            }
        }

        // Builds one localization key per detail entry as "$" + message + "." + key + "." + value.
        // For example, message "registrationError", key "name" and value "valueIsTooLong" give
        // "$registrationError.name.valueIsTooLong", the same key the name validator uses. Keys
        // that ErrorField.create cannot match are skipped.
        private void validateNetworkError(gs.kama.myfriends.app.api.network.model.Error error) {
            if (getView() == null) {
                return;
            }

            Map<String, String> details = error.getDetails();

            String messageTag = STRING_$ + error.getMessage() + STRING_DOT;


            for (String key : details.keySet()) {
                ErrorField errorField = ErrorField.create(key);

                if (errorField != null) {
                    updateValidatorMessage(errorField, Localization.getString(messageTag + key + STRING_DOT + details.get(key)));
                }
            }
        }
    };
    /**
     * Shows the terms-of-use page in a dialog. It is attached to the link inside the terms text by
     * initPrivacyViews.
     */
    private ProtectedClickListener mTosClickListener = new ProtectedClickListener() {
        @Override
        public String getGrafanaControlId() {
            return "open_terms_of_use";
        }

        @Override
        public void onClickPerformed(View v) {
            GoogleAnalyticsEventSender.getInstance().termsPopupTosLinkClick();
            TosWebDialogFragment.newInstance(FileLinks.getFileUrl(FileLinks.WebFile.TERMS_OF_USE))
                    .show(getChildFragmentManager(), TosWebDialogFragment.TAG);

        }
    };
    /**
     * Shows the privacy policy page in a dialog. It is attached to the link inside the checkbox
     * label by initPrivacyViews.
     */
    private ProtectedClickListener mPrivacyClickListener = new ProtectedClickListener() {
        @Override
        public String getGrafanaControlId() {
            return "open_privacy_policy";
        }

        @Override
        public void onClickPerformed(View v) {
            GoogleAnalyticsEventSender.getInstance().termsPopupPrivacyLinkClick();
            TosWebDialogFragment.newInstance(FileLinks.getFileUrl(FileLinks.WebFile.PRIVACY_POLICY))
                    .show(getChildFragmentManager(), TosWebDialogFragment.TAG);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsEventSender.getInstance().sendScreenView("Enter personal info Screen");
        // The nearest-city lookup runs only on a fresh start, not after recreation, where the
        // residence comes back from the saved state instead. With no location known yet,
        // findLocation sends the request without coordinates.
        if (savedInstanceState == null) {
            findLocation();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLifecycleActivity().setTitle(Localization.getString("$pageRegister.personalData"));
        // Injection must happen before any save succeeds, since the save listener uses
        // mPrirovelInteractor.
        DiManager.getPrirovelComponent().inject(this);

        // Restores the photo URI, birthday and residence written by onSaveInstanceState.
        // mResidenceId is taken from the restored residence so validation sees a chosen city.
        if (savedInstanceState != null) {
            mCurrentPhotoUri = savedInstanceState.getParcelable(ARG_PHOTO_PATH);
            mBirthday = (LocalDate) savedInstanceState.getSerializable(ARG_BIRTHDAY);
            mResidence = (Residence) savedInstanceState.getSerializable(ARG_RESIDENCE);
            if (mResidence != null) {
                mResidenceId = mResidence.getId();
            }
        }
        // The progress dialog is created once and reused. It is not cancelable, and onStop
        // dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getLifecycleActivity());
            mProgressDialog.setMessage(Localization.getString("$popup.loadingData"));
            mProgressDialog.setCancelable(false);
        }

        // Fills the form from the temporary user, then asks the server for the profile so an
        // existing avatar can replace the local one.
        fillProfileData();
        getSpiceHelper().executeRequest(new ProfileRequest(), mProfileRequestListener);

        // A pending action is run once, here, after the form has been filled, and is then cleared
        // so it cannot run again.
        if (mCropDelayedAction != null) {
            mCropDelayedAction.run();
            mCropDelayedAction = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPhotoView = (ImageView) view.findViewById(R.id.photo);

        mPhotoUpdateButtonView = view.findViewById(R.id.new_post_button);
        // Only for the ImageButton layout variant: a re-layout and redraw are queued to run on the
        // view's message queue after this pass.
        if (mPhotoUpdateButtonView != null && mPhotoUpdateButtonView instanceof ImageButton) {
            mPhotoUpdateButtonView.post(new Runnable() {
                @Override
                public void run() {
                    mPhotoUpdateButtonView.requestLayout();
                    mPhotoUpdateButtonView.invalidate();
                }
            });
        }
        mNameView = (MaterialEditText) view.findViewById(R.id.name);
        // Name and surname each get a minimum-length and a maximum-length check. The message keys
        // match those the server error path builds in validateNetworkError.
        mNameView.addValidator(new MinCharsValidator("$registrationError.name.fieldIsRequired"));
        mNameView.addValidator(new MaxCharsValidator("$registrationError.name.valueIsTooLong"));
        mNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && mNameView != null) {
                    mCurrentNameText = statisticInputEditTextChangeFocus(mNameView, mCurrentNameText, "input_username_registration");
                }
            }
        });

        mSurNameView = (MaterialEditText) view.findViewById(R.id.surname);
        mSurNameView.addValidator(new MinCharsValidator("$registrationError.surname.fieldIsRequired"));
        mSurNameView.addValidator(new MaxCharsValidator("$registrationError.surname.valueIsTooLong"));
        mSurNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && mSurNameView != null) {
                    mCurrentSurNameText = statisticInputEditTextChangeFocus(mSurNameView, mCurrentSurNameText, "input_surname_registration");
                }
            }
        });

        RadioGroup genderView = (RadioGroup) view.findViewById(R.id.gender);
        if (genderView != null) {
            mGenderView = genderView;
            // Any choice hides the red gender indicator shown by isGenderValidated. The statistic
            // reports "female" for any button other than R.id.male.
            mGenderView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (mGenderValidationIndicator != null) {
                        Grafana.sendUIControlStatistic("input_choose_sex", checkedId == R.id.male ? "male" : "female", "tap");
                        mGenderValidationIndicator.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The indicator starts hidden and is shown only by a failed gender check or a SEX error
        // from the server.
        mGenderValidationIndicator = view.findViewById(R.id.gender_validation_indicator);
        if (mGenderValidationIndicator != null) {
            mGenderValidationIndicator.setVisibility(View.GONE);
        }

        mBirthdayView = (MaterialEditText) view.findViewById(R.id.birthday);

        mBirthdayView.setOnClickListener(new ProtectedClickListener() {
            @Override
            public String getGrafanaControlId() {
                return "open_birthdate";
            }

            @Override
            public void onClickPerformed(View v) {
                pickDate();
            }
        });

        // The residence field is both typed into and clicked. Typing goes through
        // mLocationTextWatcher, and a click reopens the search from the current text.
        mResidenceView = (MaterialEditText) view.findViewById(R.id.residence);

        mResidenceView.addValidator(new NonEmptyValidator("$registrationError.residenceId.fieldIsRequired"));

        mResidenceView.addTextChangedListener(mLocationTextWatcher);
        mResidenceView.setOnClickListener(new ProtectedClickListener() {
            @Override
            public void onClickPerformed(View v) {
                updateLocation();
            }
        });

        // Same change-tracking statistic as the name fields, kept in mCurrentResidenceText.
        mResidenceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && mResidenceView != null) {
                    mCurrentResidenceText = statisticInputEditTextChangeFocus(mResidenceView, mCurrentResidenceText, "input_gps_registration");
                }
            }
        });

        // A newly created view starts with no open city search, even if one was open before the
        // view was destroyed.
        mIsLocationOpened = false;

        ImageButton locationButton = (ImageButton) view.findViewById(R.id.location_button);
        // Asks for the device location, then looks up the nearest city from it (see
        // requestUserLocation).
        locationButton.setOnClickListener(new ProtectedClickListener() {

            @Override
            public String getGrafanaControlId() {
                return "do_detect_gps_registration";
            }

            @Override
            public void onClickPerformed(View v) {
                requestUserLocation();
            }
        });

        View facebookButton = view.findViewById(R.id.facebook_import_button);
        // Import works through the SocialFragment found by tag in the activity. If it is absent
        // the click only records the event. The data arrives later as a ProfileInfoReceivedEvent.
        facebookButton.setOnClickListener(new ProtectedClickListener() {
            @Override
            public String getGrafanaControlId() {
                return "do_insert_data_from_facebook";
            }

            @Override
            public void onClickPerformed(View v) {
                Grafana.getInstance().addEvent(new RequestContextEvent(EventType.FILL_DATA_FROM_FACEBOOK_CLICKED));
                SocialFragment socialFragment = (SocialFragment) getLifecycleActivity()
                        .getSupportFragmentManager().findFragmentByTag(SocialFragment.TAG);
                if (socialFragment != null) {
                    socialFragment.requestProfileInfo(SocialNetworkType.FACEBOOK);
                }
            }
        });
        facebookButton.setVisibility(isFacebookLogin() ? View.INVISIBLE : View.VISIBLE);//skip facebook import for facebook login users

        mSaveButton = (Button) view.findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(new ProtectedClickListener() {
            @Override
            public String getGrafanaControlId() {
                return "do_registration_final";
            }

            @Override
            public void onClickPerformed(View v) {
                save();
            }
        });
        Grafana.sendScreenStatistic("registration_about");
        // Sticky registration delivers any profile or social event posted before this view
        // existed. Each handler removes its sticky event, so it is not delivered again when the
        // view is recreated and registers again.
        getEventBus().registerSticky(this);

        initPrivacyViews(view);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtils.hide(mNameView);
        KeyboardUtils.hide(mSurNameView);
        KeyboardUtils.hide(mBirthdayView);
        KeyboardUtils.hide(mResidenceView);
        getEventBus().unregister(this);
    }
    @Override
    public void onDestroy() {
        // Undoes LocationUpdater.setup from requestUserLocation when the fragment is gone.
        LocationUtils.LocationUpdater.reset();
        super.onDestroy();
    }

    /**
     * Tries three steps in order: request the permission, else ask to turn on device location,
     * else take the last known fix and look up cities with it. onRequestPermissionsResult calls
     * this again after a grant, so the later steps run then.
     */
    private void requestUserLocation() {
        if (!PermissionUtil.isLocationGranted(getLifecycleActivity())) {
            PermissionUtil.requestLocation(this);
        } else if (!LocationUtils.isLocationEnabledOnDevice(getLifecycleActivity())) {
            LocationUtils.showEnableLocationOnDeviceDialog(getLifecycleActivity());
        } else {
            mLocation = LocationUtils.getLastKnownMyLocationPoint(getLifecycleActivity());
            LocationUtils.LocationUpdater.setup(getLifecycleActivity(), this);
            findLocation();
        }
    }

    /**
     * Facebook-login users have the import button set invisible, since their data already came
     * from Facebook.
     */
    private boolean isFacebookLogin() {
        return SocialNetworkType.FACEBOOK == getUser().getSocialNetworkType();
    }

    /**
     * Loads the temporary user into the form. Empty names are left as they are, and a missing
     * birthday defaults to nineteen years before today. The residence is shown without moving
     * focus to the field.
     */
    private void fillProfileData() {
        User user = getUser();
        if (user == null) {
            return;
        }

        mCurrentPhotoUri = user.getTempAvatarUri();
        setPhoto();

        if (!TextUtils.isEmpty(user.getName())) {
            mNameView.setText(user.getName());
        }
        if (!TextUtils.isEmpty(user.getSurName())) {
            mSurNameView.setText(user.getSurName());
        }

        fillGender(user.getGender());
        DateTime birthDate = user.getBirthDate();
        if (birthDate == null) {
            birthDate = DateTime.now().minusYears(19);
        }
        setBirthday(birthDate);
        Residence residence = user.getResidence();
        if (residence != null) {
            onCityFound(residence, false);
        }
    }

    /**
     * Keeps the date as a LocalDate for saving and shows it with DD_MMMM_YYYY. A null date leaves
     * both unchanged.
     */
    protected void setBirthday(DateTime date) {
        if (date != null) {
            mBirthday = date.toLocalDate();
            mBirthdayView.setText(mBirthday.toString(DD_MMMM_YYYY, Localization.getLocale()));
        }
    }

    /**
     * Any non-null gender other than MALE checks the female button. Null leaves the group
     * unchanged.
     */
    protected void fillGender(Gender gender) {
        if (gender == null) {
            return;
        }

        if (gender == Gender.MALE) {
            mGenderView.check(R.id.male);
        } else {
            mGenderView.check(R.id.female);
        }
    }

    /**
     * The temporary user belongs to AuthActivity, so this fragment only works inside that
     * activity.
     */
    protected User getUser() {
        AuthActivity authActivity = (AuthActivity) getLifecycleActivity();
        return authActivity.getTempUser();
    }

    /**
     * The same length rule as the watcher applies when the field is clicked. If a residence is
     * set, pickLocation seeds the search with its name instead of this text.
     */
    private void updateLocation() {
        Editable text = mResidenceView.getText();

        if (!TextUtils.isEmpty(text) && text.length() >= LOCATION_MIN_SEARCH_CHARS) {
            pickLocation(text.toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only these three values are saved. The text fields restore their own content through the
        // view hierarchy.
        outState.putParcelable(ARG_PHOTO_PATH, mCurrentPhotoUri);
        outState.putSerializable(ARG_BIRTHDAY, mBirthday);
        outState.putSerializable(ARG_RESIDENCE, mResidence);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dismissed on stop so it is not left showing over a stopped screen.
        dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results for any other request code are ignored here.
        if (!isAvatarResult(requestCode)) {
            return;
        }

        // A successful result carries the edited image as the intent's data URI. A cancel or empty
        // intent clears the avatar and restores the placeholder.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            if (getAnalyticsEventSender() != null) {
                getAnalyticsEventSender().avatarFormAviarySuccess();
            }
            mCurrentPhotoUri = intent.getData();
            setPhoto();
        } else {
            if (getAnalyticsEventSender() != null) {
                getAnalyticsEventSender().avatarFormAviaryFail();
            }
            resetFailedAvatar();
        }
    }

    /**
     * Stores the URI on the temporary user, so it survives leaving this screen, then loads it with
     * the disk cache disabled so each load reads the URI again. The photo button label is updated
     * even when there is no URI or view.
     */
    private void setPhoto() {
        if (mCurrentPhotoUri != null && mPhotoView != null) {
            getUser().setTempAvatarUri(mCurrentPhotoUri);
            if (getContext() != null) {
                Glide.with(getContext())
                        .load(mCurrentPhotoUri)
                        .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.ic_avatar_large)
                                .error(R.drawable.ic_avatar_large))
                        .into(mPhotoView);
            }
        }
        updatePhotoButton();
    }

    /**
     * Only the text Button layout variant has a label: "choose" when there is no photo and
     * "change" once there is one.
     */
    private void updatePhotoButton() {
        if (mPhotoUpdateButtonView instanceof Button) {
            String buttonTextLoc = mCurrentPhotoUri == null ? "$profile.choosePhoto" : "$profile.changePicture";
            ((Button) mPhotoUpdateButtonView).setText(buttonTextLoc);
        }
    }

    /**
     * Sends coordinates when a fix is known, and otherwise a request without them. The answer goes
     * to mLocationRequestListener, which fills the residence from the first city.
     */
    private void findLocation() {
        LocationNearestCitiesRequest request = mLocation != null
                ? new LocationNearestCitiesRequest(mLocation.getLongitude(), mLocation.getLatitude())
                : new LocationNearestCitiesRequest();
        getSpiceHelper().executeRequest(request, mLocationRequestListener, true);
    }

    /**
     * Stops before any change if a check fails. Otherwise it copies each field into both the
     * request values and the temporary user, disables saving while the request runs, and leaves
     * re-enabling to mSaveProfileListener's failure path.
     */
    private void save() {
        if (!isValidated()) {
            L.w("Form is not validated.");
            return;
        }
        User user = getUser();
        ProfileBody.Values values = new ProfileBody.Values();

        String name = mNameView.getText().toString();
        values.setName(name);
        user.setName(name);

        String surName = mSurNameView.getText().toString();
        values.setSurName(surName);
        user.setSurName(surName);

        String birthdayString = mBirthdayView.getText().toString();
        // Parses the field text only when no LocalDate was kept by setBirthday, onDateSet or the
        // restored state.
        if (mBirthday == null && !TextUtils.isEmpty(birthdayString)) {
            mBirthday = DateTime.parse(birthdayString).toLocalDate();
        }
        values.setBirthday(mBirthday);

        if (mBirthday == null) {
            values.setBirthdayString(STRING_NULL);
        }

        user.setBirthDate(mBirthday != null
                ? mBirthday.toDateTimeAtCurrentTime()
                : null);

        values.setResidenceId(mResidenceId);
        user.setResidence(mResidence);

        // With a gender already checked by isValidated, any choice other than R.id.male is saved
        // as FEMALE.
        if (isGenderMale()) {
            values.setGender(Gender.MALE);
            user.setGender(Gender.MALE);
        } else {
            values.setGender(Gender.FEMALE);
            user.setGender(Gender.FEMALE);
        }

        // Read from the terms checkbox; see isTermsAccepted for the case where it is absent.
        values.setTermsAccepted(isTermsAccepted());

        getAnalyticsEventSender().avatarFormPublished();
        getAnalyticsEventSender().registrationFormSubmitSuccess();
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.REGISTRATION_INFORMATION_FILLED_NEXT_CLICKED));

        setSaveButtonEnabled(false);
        getSpiceHelper().executeRequest(new ProfilesRequest(false, values), mSaveProfileListener, true);
    }

    /**
     * Defaults to true when there is no view or the layout has no terms checkbox.
     */
    private boolean isTermsAccepted() {
        boolean result = true;
        if (getView() != null) {
            final CheckBox checkBox = getView().findViewById(R.id.fragment_update_profile_tos_checkbox);
            if (checkBox != null) {
                result = checkBox.isChecked();
            }
        }

        return result;
    }

    public void setSaveButtonEnabled(boolean isEnabled) {
        mSaveButton.setEnabled(isEnabled);
    }

    /**
     * Clears the avatar on both the fragment and the temporary user, shows the placeholder, and
     * makes the form savable again.
     */
    public void resetFailedAvatar() {
        mCurrentPhotoUri = null;
        getUser().setTempAvatarUri(null);

        if (mPhotoView != null) {
            mPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.photo_placeholder));
        }

        setSaveButtonEnabled(true);
        updatePhotoButton();
    }

    /**
     * A missing city clears the residence text first, so the non-empty check on that field fails
     * even if leftover search text is there. The checks short-circuit, so only the first failing
     * field shows its error.
     */
    private boolean isValidated() {
        if (mResidenceId == ZERO) {
            updateLocationText(EMPTY);
        }
        return mNameView.validate()
                && mSurNameView.validate()
                && isGenderValidated()
                && mResidenceView.validate();
    }

    protected boolean isGenderMale() {
        return mGenderView.getCheckedRadioButtonId() == R.id.male;
    }

    /**
     * RadioGroup reports ID_UNSET (-1) when no button is checked. In that case the red indicator
     * is shown and the form is invalid.
     */
    protected boolean isGenderValidated() {
        boolean isValid = mGenderView.getCheckedRadioButtonId() != ID_UNSET;
        if (!isValid) {
            mGenderValidationIndicator.setVisibility(View.VISIBLE);
        }
        return isValid;
    }

    private void pickDate() {
        KeyboardUtils.hide(mNameView);
        KeyboardUtils.hide(mSurNameView);
        KeyboardUtils.hide(mResidenceView);
        DateTime now = DateTime.now();
        // The picker allows birthdays from one hundred years ago plus a day up to fourteen years
        // ago plus a day, so only users aged 14 to 100 can be entered. With no birthday yet, it
        // opens at the latest allowed date.
        long minDate = now.minusYears(100).plusDays(1).getMillis();
        long maxDate = now.minusYears(14).plusDays(1).getMillis();
        long defDate = mBirthday == null
                ? maxDate
                : mBirthday.toDateTimeAtCurrentTime().getMillis();
        String tag = "birthdate";
        DatePickerDialogFragment.newInstance(defDate, maxDate, minDate, tag)
                .show(getChildFragmentManager(), DatePickerDialogFragment.TAG);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months start at 0 and Joda months at 1, so monthOfYear 0 becomes January (1).
        mBirthday = new LocalDate(year, monthOfYear + 1, dayOfMonth);
        mBirthdayView.setText(mBirthday.toString(DD_MMMM_YYYY, Localization.getLocale()));
    }

    /**
     * Hides this fragment and adds the search on top through the back stack, so Back returns here.
     * Residence and id are cleared so that leaving without a pick shows an empty field (see
     * checkLocationHidden).
     */
    private void pickLocation(String prompt) {
        if (mIsLocationOpened) { // already opened
            return;
        }
        String residence = mResidence != null
                ? mResidence.getName()
                : prompt;

        CitySearchFragment citySearchFragment = CitySearchFragment.newInstance(residence);
        citySearchFragment.setOnCityClickListener(this);

        getLifecycleActivity().getSupportFragmentManager().beginTransaction()
                .hide(UpdateProfileFragment.this)
                .add(R.id.contentFrame, citySearchFragment)
                .addToBackStack(null)
                .commit();

        mResidenceId = ZERO;
        mResidence = null;
        mIsLocationOpened = true;
    }

    /**
     * A clicked city fills the field, then the search is popped off.
     */
    @Override
    public void onCityClick(Residence residence) {
        onCityFound(residence);
        hideCitySearch();
    }

    /**
     * Becoming visible again after the search was closed with Back also runs the closing checks.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkLocationHidden();
        }
    }

    private void onCityFound(Residence residence) {
        onCityFound(residence, true);
    }

    /**
     * Shows the city name, followed by ", " and the country name in gray when a country is
     * present. Focus and cursor move to the field only when needUpdateSelection is true.
     */
    private void onCityFound(Residence residence, boolean needUpdateSelection) {
        mResidence = residence;
        mResidenceId = residence.getId();

        CharSequence locationName = new SpannableStringBuilder(residence.getName());

        final LocationItem region = residence.getCountry();

        if (region != null) {
            SpannableString regionName = new SpannableString(", " + region.getName());
            regionName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), 0, regionName.length(), 0);
            locationName = TextUtils.concat(locationName, regionName);
        }

        updateLocationText(locationName);

        if (needUpdateSelection) {
            updateLocationSelection();
        }
    }

    /**
     * Empty text also drops mResidence. The watcher is detached while the text is set, because
     * setting a name of three or more characters would otherwise reopen the city search.
     */
    private void updateLocationText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            mResidence = null;
        }
        mResidenceView.removeTextChangedListener(mLocationTextWatcher);
        mResidenceView.setText(text);
        mResidenceView.addTextChangedListener(mLocationTextWatcher);
    }

    /**
     * Pops the back stack only when a CitySearchFragment is what occupies contentFrame. The
     * closing checks run here directly, and they clear mIsLocationOpened, so a later
     * onHiddenChanged does nothing more.
     */
    private void hideCitySearch() {
        Fragment f = getLifecycleActivity().getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (f != null && f instanceof CitySearchFragment) {

            getLifecycleActivity().getSupportFragmentManager().popBackStack();

            checkLocationHidden();
        }
    }

    /**
     * Runs once per opened search. With no city chosen, the text is cleared; the cursor is then
     * placed at the end of the field and the flag is reset.
     */
    private void checkLocationHidden() {
        if (mIsLocationOpened) {
            if (mResidenceId == ZERO) {
                updateLocationText(EMPTY);
            }
            updateLocationSelection();
            mIsLocationOpened = false;
        }
    }

    private void updateLocationSelection() {
        mResidenceView.requestFocus();
        if (!TextUtils.isEmpty(mResidenceView.getText())) {
            mResidenceView.setSelection(mResidenceView.getText().length());
        }
    }

    /**
     * Only stores the latest fix; the next findLocation call uses it.
     */
    @Override
    public void onLocation(Location location) {
        mLocation = location;
    }

    /**
     * Before the first photo choice, the avatar notice is shown instead. Its dismissal calls this
     * method again, which reads the shown flag again.
     */
    protected void showPhotoDialog() {
        if (!PrefUtils.getBooleanValue(getContext(), "pref_avatar_notice_shown")) {
            showAvatarNoticeDialog();
            return;
        }

        PhotoChooseFragment.newInstance(
                new AvatarPhotoChosenStrategy(getLifecycleActivity()),
                new RegistrationAvatarAnalyticsStrategy()
        ).show(getFragmentManager(), PhotoChooseFragment.TAG);

        getAnalyticsEventSender().avatarFormImageSelected();
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.REGISTRATION_INFORMATION_SET_AVATAR_CLICKED));
    }

    /**
     * Does nothing without a context. If the notice flag is already set, it goes straight to the
     * photo chooser.
     */
    private void showAvatarNoticeDialog() {
        if (getContext() == null) {
            return;
        }
        if (PrefUtils.getBooleanValue(getContext(), "pref_avatar_notice_shown")) {
            showPhotoDialog();
            return;
        }

        AvatarNoticeDialogFragment avatarNoticeDialog = AvatarNoticeDialogFragment.newInstance(getUser().getGender());
        avatarNoticeDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(BaseDialogFragment dialog) {
                showPhotoDialog();
            }
        });
        avatarNoticeDialog.show(getChildFragmentManager(), AvatarNoticeDialogFragment.TAG);
    }

    /**
     * Dismisses only a showing dialog. Any exception thrown by dismiss is caught and dropped.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the statistic when the field is non-empty and differs from prevText. It returns the
     * current text, which the caller stores as the next prevText. For example, "Ann" after null
     * sends once, and a later "Ann" sends nothing.
     */
    private static String statisticInputEditTextChangeFocus(MaterialEditText editText, String prevText, String grafanaEventName) {
        String currentText = editText.getText().toString();
        if (currentText != null && !currentText.isEmpty() && !currentText.equals(prevText)) {
            Grafana.sendUIControlStatistic(grafanaEventName, "text");
        }
        return currentText;
    }

    /**
     * Each field shows the server message in its own error slot. SEX has no text field, so only
     * the red indicator is shown and the message is not used.
     */
    public void updateValidatorMessage(ErrorField field, String message) {
        if (getView() == null) {
            return;
        }
        switch (field) {
            case NAME:
                mNameView.setError(message);
                break;
            case SURNAME:
                mSurNameView.setError(message);
                break;
            case SEX:
                if (mGenderValidationIndicator != null) {
                    mGenderValidationIndicator.setVisibility(View.VISIBLE);
                }
                break;
            case BIRTHDATE:
                mBirthdayView.setError(message);
                break;
            case RESIDENCEID:
                mResidenceView.setError(message);
                break;
        }
    }

    /**
     * Removes the sticky event first so it is handled only once. Only non-empty imported values
     * replace the form's values, and the success statistic is sent only for Facebook imports.
     */
    @Override
    public void onEventMainThread(ProfileEvent.ProfileInfoReceivedEvent event) {
        getEventBus().removeStickyEvent(event);

        ProfileInfo profileInfo = event.getProfileInfo();
        if (profileInfo != null && getView() != null) {

            String fbFirstName = profileInfo.getName();
            if (!TextUtils.isEmpty(fbFirstName) && mNameView != null) {
                mNameView.setText(fbFirstName);
            }
            String fbSecondName = profileInfo.getSurname();
            if (!TextUtils.isEmpty(fbSecondName) && mSurNameView != null) {
                mSurNameView.setText(fbSecondName);
            }
            DateTime facebookBirthDate = profileInfo.getBirthDate();
            if (facebookBirthDate != null && mBirthdayView != null) {
                setBirthday(facebookBirthDate);
            }
            Gender gender = profileInfo.getGender();
            if (gender != null) {
                fillGender(gender);
            }

            if (event.getSocialNetworkType() == SocialNetworkType.FACEBOOK) {
                Grafana.sendResultStatistic("data_from_facebook_success");
            }
        }
    }

    /**
     * Removes the sticky error event; only Facebook failures are reported, with their error id.
     */
    @Override
    public void onEventMainThread(ProfileEvent.ProfileInfoErrorEvent event) {
        getEventBus().removeStickyEvent(event);
        if (event.getSocialNetworkType() == SocialNetworkType.FACEBOOK) {
            Grafana.sendResultStatistic("data_from_facebook_error", String.valueOf(event.getErrorId()));
        }
    }

    /**
     * A cancelled social login is recorded as a Facebook import without login.
     */
    @Override
    public void onEventMainThread(SocialEvent.SocialCancel event) {
        getEventBus().removeStickyEvent(event);
        Grafana.sendResultStatistic("data_from_facebook_no_login");
    }

    /**
     * After a grant, the location flow starts again from requestUserLocation. After a denial,
     * PermissionUtil decides whether to show the rationale dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Permission.REQUEST_CODE_LOCATION) {
            if (PermissionUtil.isLocationGranted(getContext())) {
                Grafana.getInstance().addEvent(new PermissionRequestContextEvent(StatHandler.StatContext.UPDATE_PROFILE, permissions, PermissionRequestContextEvent.PermissionResult.GRANTED));
                requestUserLocation();
            } else {
                PermissionUtil.showRationaleDialogIfNeeded(getLifecycleActivity(), Permission.LOCATION, "$permission.rationale.location.register", StatHandler.StatContext.UPDATE_PROFILE);
            }
        }
    }

    private void initPrivacyViews(View rootView) {
        CheckBox tosCheckBox = rootView.findViewById(R.id.fragment_update_profile_tos_checkbox);

        // The label's HTML link goes to mPrivacyClickListener through TosTagHandler.
        // LinkMovementMethod is set below so the link spans react to taps.
        Spanned checkboxText = Html.fromHtml(
                Localization.getString("$registrationForm.agreeWithPP"),
                null,
                new TosTagHandler(null, mPrivacyClickListener)
        );

        // The save button follows the checkbox: unchecking disables it, and checking enables it
        // again.
        tosCheckBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (mSaveButton != null) {
                mSaveButton.setEnabled(isChecked);
            }
        });


        tosCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        tosCheckBox.setText(checkboxText);

        // The second text carries the terms-of-use link, handled by mTosClickListener.
        Spanned textSpanned = Html.fromHtml(
                Localization.getString("$registrationForm.agreeWithTOS"),
                null,
                new TosTagHandler(mTosClickListener, null)
        );

        TextView tvTextView = rootView.findViewById(R.id.fragment_update_profile_privacy_policy);
        tvTextView.setClickable(true);
        tvTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tvTextView.setText(textSpanned);
    }

    // Request codes under which the edited avatar image is returned
    private boolean isAvatarResult(int requestCode) {
        return requestCode == 4144
                || requestCode == 4128;
    }
}
