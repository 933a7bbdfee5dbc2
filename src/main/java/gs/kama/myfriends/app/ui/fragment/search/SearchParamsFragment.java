/*
 * Lets the user edit search filters (residence, gender, an age range and six advanced choice
 * lists) and turns them into a SearchBody.SearchQuery through getSearchQuery. The fields are
 * filled from the saved search query of the user profile. This happens in onActivityCreated after
 * the seek bar scale and the spinner adapters are set up, again when new advanced options arrive
 * while a view exists, and again when a SearchParamsClosedEvent comes through the bus registered
 * in onCreate. The parent fragment is reached through SearchDrawerFragment and
 * OnSearchViewListener casts, for the Done key, VIP activation and city lookup. Location
 * permission is checked when "near me" is chosen, and a grant is announced on the default
 * EventBus.
 */
package gs.kama.myfriends.app.ui.fragment.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.api.model.AdvancedOptions;
import gs.kama.myfriends.app.api.model.profile.AdvancedProfileItem;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.model.search.NearMeLocation;
import gs.kama.myfriends.app.api.network.service.body.SearchBody;
import gs.kama.myfriends.app.event.PermissionEvent;
import gs.kama.myfriends.app.event.SearchParamsClosedEvent;
import gs.kama.myfriends.app.event.SearchParamsListener;
import gs.kama.myfriends.app.event.SearchParamsUpdatedEvent;
import gs.kama.myfriends.app.event.purchases.IabHelperEvent;
import gs.kama.myfriends.app.event.purchases.PurchaseEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.view.LabeledSpinner;
import gs.kama.myfriends.app.ui.view.RangeSeekBar;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.locale.SwitchCompat;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.LocationUtils;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;
import gs.kama.myfriends.app.util.simple.SimpleRangeSeekBarListener;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own location button click, touches on the advanced spinners, subscription purchase
 * events and panel-closed events; the bus events arrive on the main thread.
 */
public class SearchParamsFragment extends BaseFragment
        implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        View.OnTouchListener,  PurchaseEventListener.UpdateSubscription, SearchParamsListener.SearchParamsClosed {
    //this option is not specified in all Spinner controls
    private final static int OPTION_NOT_SPECIFIED_INDEX = 0;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private MaterialEditText mResidenceView;

    private RadioGroup mGenderRadioGroup;

    /**
     * Current residence filter. Both null and a NearMeLocation mean "near me": the box shows the
     * near-me label and getSearchQuery sends no residence.
     */
    private Residence mResidence;
    /**
     * "From" text view in age params
     */
    private TextView mAgeFromTextView;
    /**
     * "To" text view in age params
     */
    private TextView mAgeToTextView;
    /**
     * Age range seek bar
     */
    private RangeSeekBar mAgeRangeSeekBar;

    /**
     * Its checked state decides whether getSearchQuery adds the advanced filters.
     */
    private SwitchCompat mAdvancedParamsSwitch;

    /**
     * Default user hot age ({@link #mAgeRangeSeekBar})
     */
    private static int DEFAULT_USER_HOT_AGE = 45;

    /**
     * Default user hot point range, ({@link #mAgeRangeSeekBar})
     */
    private static float DEFAULT_USER_HOT_POINT_RANGE = 0.7f;

    private Spinner mEducationSpinner;
    private Spinner mProfessionSpinner;
    private Spinner mMaterialStatusSpinner;
    private Spinner mIncomeSpinner;
    private Spinner mSmokingSpinner;
    private Spinner mDrinkingSpinner;
    /**
     * All six advanced spinners in the order set in onViewCreated; updateSpinners walks this list
     * to enable or disable them together.
     */
    private final List<Spinner> mSpinners = new ArrayList<>();
    /**
     * Choice lists for the advanced spinners; while this is null, initAdvancedOptions leaves the
     * spinners without adapters.
     */
    private AdvancedOptions mAdvancedOptions;
    /**
     * Profile whose saved search query fills the fields and whose height and weight units go into
     * the query. It is taken from ProfileWrapper.current() in onCreate and on
     * SearchParamsClosedEvent, or given through setUserProfile.
     */
    private FullProfile mUserProfile;
    private boolean mIsAdvancedOptionsChecked;

    public static SearchParamsFragment newInstance() {
        return new SearchParamsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing current profile leaves mUserProfile unset, and the later fill then falls back
        // to posting a reset event.
        ProfileWrapper profileWrapper = ProfileWrapper.current();
        if (profileWrapper != null){
            mUserProfile = profileWrapper.getProfile();
        }
        // Registered here and unregistered in onDestroy, so the subscription follows the
        // fragment's whole life rather than its view's.
        getEventBus().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_params, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        mResidenceView = view.findViewById(R.id.cityEditText);
        mResidenceView.setHint(Localization.getString("$peLocation.nearMe"));
        //noinspection Convert2Diamond
        mResidenceView.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                // The action id can carry flag bits; masking keeps only the action, so Done is
                // recognised even when flags are set.
                final int actionIdMasked = actionId & EditorInfo.IME_MASK_ACTION;
                if (actionIdMasked == EditorInfo.IME_ACTION_DONE &&
                        getParentFragment() instanceof SearchDrawerFragment) {
                    ((SearchDrawerFragment) getParentFragment()).performDoneButtonClick();
                }
                // Returning false lets the editor still run its default handling for the action.
                return false;
            }
        });

        mResidenceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the box shows the near-me label rather than a city, it is emptied on focus
                // so the user types a city into blank text.
                if (hasFocus && (mResidence == null || mResidence instanceof NearMeLocation)) {
                    mResidenceView.setText(null);
                }
            }
        });

        view.findViewById(R.id.location_button).setOnClickListener(this);

        mGenderRadioGroup = view.findViewById(R.id.genderRadioGroup);
        //noinspection Convert2Diamond
        mGenderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only reports the change; the checked button is read later by getGender.
                getAnalyticsEventSender().searchChangedGender();
            }
        });

        mAgeFromTextView = view.findViewById(R.id.fromTextView);

        mAgeToTextView = view.findViewById(R.id.toTextView);

        mAgeRangeSeekBar = view.findViewById(R.id.ageRangeSeekBar);
        //noinspection Convert2Diamond
        mAgeRangeSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops scrolling parents from taking over a thumb drag until ACTION_UP. Returning
                // false leaves the event to the seek bar itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                final  int eventAction = event.getAction() & MotionEvent.ACTION_MASK;
                if (eventAction == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // The labels follow the thumbs during a drag; the analytics event is sent once, when the
        // drag stops.
        mAgeRangeSeekBar.setListener(new SimpleRangeSeekBarListener() {
            @Override
            public void onSeek(RangeSeekBar seekBar, int index, float value) {
                updateAgeParamsUI();
            }

            @Override
            public void onSeekStop(RangeSeekBar seekBar, int index, float value) {
                getAnalyticsEventSender().searchChangedAge();
                updateAgeParamsUI();
            }
        });

        final View advancedParamsView = view.findViewById(R.id.advancedParamsView);

        // Hidden until the switch is turned on for a VIP account.
        advancedParamsView.setVisibility(View.GONE);

        mAdvancedParamsSwitch = view.findViewById(R.id.advancedParamsSwitch);
        //noinspection Convert2Diamond
        mAdvancedParamsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getAnalyticsEventSender().searchAdvancedClick();
                final ProfileWrapper profileWrapper = ProfileWrapper.current();
                // Only a VIP account gets the panel shown or hidden. For other accounts the switch
                // is turned back off and the parent drawer is asked to activate VIP, so the panel
                // stays hidden.
                if (profileWrapper != null && profileWrapper.isVipAccount()) {
                    advancedParamsView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else if (getParentFragment() instanceof SearchDrawerFragment) {
                    mAdvancedParamsSwitch.setChecked(false);
                    ((SearchDrawerFragment) getParentFragment()).activateVipAccount();
                }
            }
        });

        final LabeledSpinner educationSpinner = view.findViewById(R.id.educationSpinner);
        mEducationSpinner = educationSpinner.getSpinner();
        // Every inner spinner shares the fragment's onTouch, so pressing one can lock the others.
        mEducationSpinner.setOnTouchListener(this);

        final LabeledSpinner professionSpinner = view.findViewById(R.id.professionSpinner);
        mProfessionSpinner = professionSpinner.getSpinner();
        mProfessionSpinner.setOnTouchListener(this);

        final LabeledSpinner maritalStatusSpinner = view.findViewById(R.id.materialStatusSpinner);
        mMaterialStatusSpinner = maritalStatusSpinner.getSpinner();
        mMaterialStatusSpinner.setOnTouchListener(this);

        final LabeledSpinner incomeSpinner = view.findViewById(R.id.incomeSpinner);
        mIncomeSpinner = incomeSpinner.getSpinner();
        mIncomeSpinner.setOnTouchListener(this);

        final LabeledSpinner smokingSpinner = view.findViewById(R.id.smokingSpinner);
        mSmokingSpinner = smokingSpinner.getSpinner();
        mSmokingSpinner.setOnTouchListener(this);

        final LabeledSpinner drinkingSpinner = view.findViewById(R.id.drinkingSpinner);
        mDrinkingSpinner = drinkingSpinner.getSpinner();
        mDrinkingSpinner.setOnTouchListener(this);

        // Cleared first so that a recreated view does not leave old spinners in the list.
        mSpinners.clear();
        mSpinners.add(mEducationSpinner);
        mSpinners.add(mProfessionSpinner);
        mSpinners.add(mMaterialStatusSpinner);
        mSpinners.add(mIncomeSpinner);
        mSpinners.add(mSmokingSpinner);
        mSpinners.add(mDrinkingSpinner);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: the scale is set before the thumb values, and the adapters exist
        // before saved ids are looked up in them. Only then is the saved query applied.
        initRangeSeekBar();

        initAdvancedOptions();

        initFieldsWithLastSearchRequest();

        // Added after the initial fill, so the text that setResidence sets there does not start a
        // city lookup. Later text must be three or more characters long, with the field focused
        // and the fragment visible, before the parent is asked to search for a city.
        mResidenceView.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 3 && mResidenceView.isFocused() &&
                        isVisible()) {
                    showCitySearchFragment(s.toString());
                }
            }
        });
    }

    private void selectSpinnerItem(Spinner spinner, long id) {
        initAdvancedOptionSpinner(Long.valueOf(id), spinner);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press on an advanced spinner disables the other five on ACTION_DOWN. Any other action,
        // such as ACTION_UP, enables all of them again. Returning false keeps the spinner's own
        // touch handling.
        switch (v.getId()) {
            case R.id.educationSpinner:
            case R.id.professionSpinner:
            case R.id.materialStatusSpinner:
            case R.id.incomeSpinner:
            case R.id.smokingSpinner:
            case R.id.drinkingSpinner:
                updateSpinners(v, event.getAction() != MotionEvent.ACTION_DOWN);
                break;
        }
        return false;
    }

    /**
     * With enable true, every spinner is enabled. With enable false, only the spinner whose id
     * matches stays enabled; for example, pressing the income spinner disables the other five.
     * Null entries are skipped.
     */
    private void updateSpinners(View spinner, boolean enable) {
        for (Spinner s : mSpinners) {
            if (s == null) continue;
            if (enable || spinner != null && s.getId() == spinner.getId()) {
                s.setEnabled(true);
            } else {
                s.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_button:
                // setResidence(null) does not check permission itself, so the check is made here
                // before the residence switches to near me.
                checkLocationPermission();
                setResidence(null);
                break;
            default:
                L.w("Unhandled onClick event for view: " +
                        getResources().getResourceName(v.getId()));
                break;
        }
    }

    private void initRangeSeekBar() {
        // Ages run from 18 to 99. The zone divider value and its relative position come from the
        // two defaults, and both thumbs are reset to the full range.
        mAgeRangeSeekBar.setScaleRangeMin(18);
        mAgeRangeSeekBar.setScaleRangeMax(99);
        mAgeRangeSeekBar.setZoneDivider(DEFAULT_USER_HOT_AGE);
        mAgeRangeSeekBar.setZoneDividerPosition(DEFAULT_USER_HOT_POINT_RANGE);
        setRangeSeekBarValues(18, 99);
    }

    private void updateAgeParamsUI() {
        // Thumb 0 is the lower bound and thumb 1 the upper. Float values are truncated to whole
        // years, so 24.8 shows as 24.
        final int fromValue = (int) mAgeRangeSeekBar.getThumbValue(0);
        final int toValue = (int) mAgeRangeSeekBar.getThumbValue(1);
        mAgeFromTextView.setText(String.valueOf(fromValue));
        mAgeToTextView.setText(String.valueOf(toValue));
    }

    /**
     * Method initializes advanced options with spinner adapters
     */
    @SuppressWarnings("Convert2MethodRef")
    private void initAdvancedOptions() {
        // Without options the spinners get no adapters, so later lookups of saved ids find nothing
        // to select.
        if(mAdvancedOptions == null){
            L.w("No advanced option found.");
            return;
        }
        // Each adapter gets a hint row at position 0 ahead of the server items; see
        // createHintAdapter.
        mEducationSpinner.setAdapter(
                createHintAdapter("profileInfo.headerEducation",
                        "pageProfileEdit.valueNull", mAdvancedOptions.getEducations()));

        mProfessionSpinner.setAdapter(
                createHintAdapter("profileInfo.headerProfession",
                        "pageProfileEdit.valueNull", mAdvancedOptions.getProfessionsGroups()));

        mMaterialStatusSpinner.setAdapter(
                createHintAdapter("profileInfo.headerMaritalStatus",
                        "pageProfileEdit.valueNull", mAdvancedOptions.getMaritalStatuses()));

        final Profile.HeightMeasurement heightMeasurements = getHeightMeasurements();
        //Create height items list
        List<AdvancedProfileItem> heightItems = new ArrayList<>();
        //From 140 to 240
        for (int i = 140; i <= 240; i++) {
            heightItems.add(new AdvancedProfileItem(i, null, String.format("%d %s", i,
                    Localization.getString(heightMeasurements.getLocaleKey()))));
        }

        final Profile.WeightMeasurement weightMeasurement = getWeightMeasurements();
        //Create weight items list
        List<AdvancedProfileItem> weightItems = new ArrayList<>();
        //From 40 to 240
        for (int i = 40; i <= 240; i++) {
            weightItems.add(new AdvancedProfileItem(i, null, String.format("%d %s",
                    i, Localization.getString(weightMeasurement.getLocaleKey()))));
        }


        mIncomeSpinner.setAdapter(createHintAdapter("profileInfo.headerIncome",
                "pageProfileEdit.valueNull", mAdvancedOptions.getIncomes()));

        mSmokingSpinner.setAdapter(createHintAdapter("profileInfo.headerSmoking",
                "pageProfileEdit.valueNull", mAdvancedOptions.getSmokingHabits()));

        mDrinkingSpinner.setAdapter(createHintAdapter("profileInfo.headerAlcohol",
                "pageProfileEdit.valueNull", mAdvancedOptions.getDrinkingHabits()));
    }

    private HintAdapter createHintAdapter(String hintCode, String hintDefaultMessage,
            List<AdvancedProfileItem> items) {

        // The hint row has id -1, code hintCode and message hintDefaultMessage. getAdvancedOption
        // uses id -1 to recognise "no choice", and OPTION_NOT_SPECIFIED_INDEX points at this
        // position 0.
        List<AdvancedProfileItem> allItemList = new ArrayList<>();
        allItemList.add(0, new AdvancedProfileItem(-1, hintCode, hintDefaultMessage));
        allItemList.addAll(items);
        return new HintAdapter(getLifecycleActivity(), R.layout.spinner_item,
                R.layout.spinner_dropdown_item, allItemList);
    }

    private void initFieldsWithLastSearchRequest() {
        // Without profile properties or a saved query, the fields keep their current values and a
        // SearchParamsUpdatedEvent carrying null is posted instead.
        if (mUserProfile == null || mUserProfile.getProperties() == null) {
            L.w("No user profile found.");
            notifySearchParamsReset();
            return;
        }
        final SearchBody.SearchQuery searchQuery = mUserProfile.getProperties().getSearchQuery();
        if (searchQuery == null) {
            L.w("No saved search query found.");
            notifySearchParamsReset();
            return;
        }

        // A null residence here shows the near-me label.
        setResidence(searchQuery.getResidence());

        // No saved sex selects the both-genders button. An unknown value is logged and leaves the
        // previous check in place.
        if(searchQuery.getSex() == null){
            mGenderRadioGroup.check(R.id.maleFemaleRadioButton);
        } else {
            switch (searchQuery.getSex()) {
                case MALE:
                    mGenderRadioGroup.check(R.id.maleRadioButton);
                    break;
                case FEMALE:
                    mGenderRadioGroup.check(R.id.femaleRadioButton);
                    break;
                default:
                    L.w("Unknown gender type: " + searchQuery.getSex());
                    break;
            }
        }

        // Applied on a later pass of the main loop; see setRangeSeekBarValues.
        setRangeSeekBarValues(searchQuery.getAgeFrom(), searchQuery.getAgeTo());

        mIsAdvancedOptionsChecked = false;
        // Each spinner selects the id of the first saved item, or the hint row when the saved list
        // is null or empty.
        initAdvancedOptionSpinner(searchQuery.getEducations(), mEducationSpinner);
        initAdvancedOptionSpinner(searchQuery.getProfessions(), mProfessionSpinner);
        initAdvancedOptionSpinner(searchQuery.getMaritalStatuses(), mMaterialStatusSpinner);
        initAdvancedOptionSpinner(searchQuery.getIncomes(), mIncomeSpinner);
        initAdvancedOptionSpinner(searchQuery.getSmokingHabits(), mSmokingSpinner);
        initAdvancedOptionSpinner(searchQuery.getDrinkingHabits(), mDrinkingSpinner);

        // mIsAdvancedOptionsChecked is cleared above and set to true when a spinner selects a
        // saved option. If it is set and the
        // account is not VIP, the switch listener turns the switch back off and asks the parent to
        // activate VIP.
        updateAdvancedParamsSwitch();
    }

    private void updateAdvancedParamsSwitch(){
        // setChecked runs the switch listener only when the state actually changes, so a fill that
        // keeps the same state leaves the panel as it is.
        mAdvancedParamsSwitch.setChecked(mIsAdvancedOptionsChecked);
    }

    private void setRangeSeekBarValues(final int from, final int to) {
        // Posted to the seek bar's message queue rather than applied at once, so getThumbValue
        // read straight after this call still returns the old values. updateAgeParamsUI runs in
        // the same pass to refresh the labels.
        mAgeRangeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                mAgeRangeSeekBar.setThumbValue(0, from);
                mAgeRangeSeekBar.setThumbValue(1, to);
                updateAgeParamsUI();
            }
        });
    }

    private void initAdvancedOptionSpinner(List<AdvancedProfileItem> items, Spinner spinner){
        // Only the first saved item is used. A NumberFormatException or IndexOutOfBoundsException
        // is logged, and the selection is left as it was.
        if(items != null && !items.isEmpty()){
            try{
                initAdvancedOptionSpinner(Long.valueOf(items.get(0).getId()), spinner);
            } catch(NumberFormatException | IndexOutOfBoundsException ex){
                L.w("Wrong item id: " + items);
            }
        } else {
            // With nothing saved, the hint row is selected.
            spinner.setSelection(OPTION_NOT_SPECIFIED_INDEX);
        }
    }

    private void initAdvancedOptionSpinner(Long id, Spinner spinner){
        if (id == null){
            return;
        }
        // Linear search by adapter item id. For example, saved id 7 found at position 3 selects
        // position 3 and sets mIsAdvancedOptionsChecked, while a match at position 0 selects the
        // hint without setting it. An id that is not found leaves the selection unchanged.
        for (int spinnerPosition = 0; spinnerPosition < spinner.getCount(); spinnerPosition++) {
            if(spinner.getItemIdAtPosition(spinnerPosition) == id){
                spinner.setSelection(spinnerPosition);
                if(spinnerPosition != 0){
                    mIsAdvancedOptionsChecked = true;
                }
                break;
            }
        }
    }

    @Override
    public void onEventMainThread(IabHelperEvent.BuySubscriptionEvent event) {
        // Turning the switch on runs its listener, so the panel is shown once the current profile
        // reports a VIP account.
        mAdvancedParamsSwitch.setChecked(true);
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(SearchParamsClosedEvent event) {
        // Reloads the profile and refills every field from its saved query, so changes made in the
        // panel are replaced by the saved values when this event arrives.
        ProfileWrapper profileWrapper = ProfileWrapper.current();
        if (profileWrapper != null){
            mUserProfile = profileWrapper.getProfile();
        }
        initFieldsWithLastSearchRequest();
    }

    /**
     * Array adapter whose item ids are the AdvancedProfileItem ids, so the spinner's item id
     * lookups return those ids, and -1 for the hint row.
     */
    private static class HintAdapter extends ArrayAdapter<AdvancedProfileItem> {
        private final int mLayoutResId;
        private final int mDropdownLayoutResId;
        private final LayoutInflater mLayoutInflater;

        @SuppressWarnings("SameParameterValue")
        public HintAdapter(Context context, int resource, int dropdownRes,
                List<AdvancedProfileItem> objects) {
            super(context, resource, objects);
            mLayoutResId = resource;
            mDropdownLayoutResId = dropdownRes;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCommonView(position, convertView, parent, false);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCommonView(position, convertView, parent, true);
        }

        /**
         * Inflates the closed or dropdown layout only when there is no recycled view, and keeps
         * its text1 view in a ViewHolder stored as the tag.
         */
        private View getCommonView(int position, View convertView, ViewGroup parent, boolean isDropDown){
            ViewHolder viewHolder;
            // A recycled view is expected to come from this method, since its tag is cast to
            // ViewHolder.
            if (convertView == null) {

                convertView = mLayoutInflater.inflate(isDropDown ? mDropdownLayoutResId :
                        mLayoutResId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView = convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewHolder);
            } else {
                // view already defined, retrieve view holder
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AdvancedProfileItem item = getItem(position);
            if (item != null) {
                String text;
                // Text is a "$"-prefixed key, the same form this fragment passes to
                // Localization.getString. The dropdown's row 0 uses the message, giving
                // "$pageProfileEdit.valueNull". The closed view's row 0 uses the code, such as
                // "$profileInfo.headerEducation". Rows with an empty code show their message
                // unchanged.
                if(isDropDown && position == 0){
                    text = String.format("$%s", item.getMessage());
                } else if(TextUtils.isEmpty(item.getCode())){
                    text = item.getMessage();
                } else {
                    text = String.format("$%s", item.getCode());
                }
                viewHolder.textView.setText(text);
                // Only the closed view of the hint row is drawn in darker_gray, which marks that
                // nothing is chosen; every other row uses gray_dark.
                int color = (!isDropDown && position == 0 ? android.R.color.darker_gray :
                        R.color.gray_dark);
                //noinspection deprecation
                viewHolder.textView.setTextColor(getContext().getResources().getColor(color));
            }
            return convertView;
        }

        private static class ViewHolder {
            TextView textView;
        }
    }

    private void showCitySearchFragment(String text) {
        // The typed text reaches the parent only if it implements OnSearchViewListener; otherwise
        // nothing happens.
        if (getParentFragment() instanceof OnSearchViewListener) {
            ((OnSearchViewListener) getParentFragment()).onSearchViewClick(text);
        }
    }

    public SearchBody.SearchQuery getSearchQuery() {
        Residence residenceParam;
        // Near me is sent as no residence.
        residenceParam = mResidence instanceof NearMeLocation ? null : mResidence;
        final SearchBody.SearchQuery.Builder builder = new SearchBody.SearchQuery.Builder()
                .withResidence(residenceParam)
                .withSex(getGender())
                .withAgeFrom((int) mAgeRangeSeekBar.getThumbValue(0))
                .withAgeTo((int) mAgeRangeSeekBar.getThumbValue(1));
        // Advanced filters, together with both unit settings, go into the query only while the
        // switch is on. A spinner left on its hint adds null.
        if (mAdvancedParamsSwitch.isChecked()) {
            builder.withEducations(getAdvancedOption(mEducationSpinner))
                    .withProfessions(getAdvancedOption(mProfessionSpinner))
                    .withMaritalStatuses(getAdvancedOption(mMaterialStatusSpinner))
                    .withHeightMeasurement(getHeightMeasurements())
                    .withWeightMeasurement(getWeightMeasurements())
                    .withIncomes(getAdvancedOption(mIncomeSpinner))
                    .withSmokingHabits(getAdvancedOption(mSmokingSpinner))
                    .withDrinkingHabits(getAdvancedOption(mDrinkingSpinner));
        }
        return builder.build();
    }

    private Gender getGender(){
        if(mGenderRadioGroup == null) {
            return null;
        }
        // The both-genders button, or no checked button at all, gives null, which getSearchQuery
        // passes on as the sex.
        switch (mGenderRadioGroup.getCheckedRadioButtonId()){
            case R.id.maleRadioButton:
                return Gender.MALE;
            case R.id.femaleRadioButton:
                return Gender.FEMALE;
        }
        return null;
    }

    private List<AdvancedProfileItem> getAdvancedOption(Spinner spinner){
        final AdvancedProfileItem option = (AdvancedProfileItem) spinner.getSelectedItem();
        // A null selection or the hint row (id -1) gives null. Any real choice is wrapped in a
        // one-item list, the shape the query builder takes.
        if(option == null || option.getId() == -1) {
            return null;
        }
        List<AdvancedProfileItem> optionList = new ArrayList<>();
        optionList.add(option);
        return optionList;
    }

    private Long getAdvancedOptionLongValue(Spinner spinner){
        final Long id = spinner.getSelectedItemId();
        if(id == Spinner.INVALID_ROW_ID || id == -1) {
            return null;
        }
        return id;
    }
    private Profile.HeightMeasurement getHeightMeasurements(){
        // Without profile properties, the units come from the Config.Search defaults.
        if(mUserProfile == null || mUserProfile.getProperties() == null){
            return Config.Search.DEFAULT_HEIGHT_MEASUREMENT;
        }
        return mUserProfile.getProperties().getHeightMeasurements();
    }

    private Profile.WeightMeasurement getWeightMeasurements(){
        if(mUserProfile == null || mUserProfile.getProperties() == null){
            return Config.Search.DEFAULT_WEIGHT_MEASUREMENT;
        }
        return mUserProfile.getProperties().getWeightMeasurements();
    }

    /**
     * Only stores the profile; the fields change on the next fill.
     */
    public void setUserProfile(FullProfile userProfile) {
        mUserProfile = userProfile;
    }

    public void setAdvancedOptions(AdvancedOptions advancedOptions) {
        mAdvancedOptions = advancedOptions;
        // Without a view the spinners cannot be updated, so the new options are only stored here.
        // onActivityCreated applies them later.
        if (getView() == null){
            //view is not ready to be updated, this operation will be done in onActivityCreated
            return;
        }

        // Same three steps in the same order as onActivityCreated, so the saved selections are
        // looked up in the new adapters.
        initRangeSeekBar();
        initAdvancedOptions();
        initFieldsWithLastSearchRequest();
    }

    public void setResidence(Residence residence){
        mResidence = residence;
        // Choosing near me starts the location permission and device-setting checks.
        if (residence instanceof NearMeLocation) {
            checkLocationPermission();
        }
        // A named residence shows its name under a city hint. Null or near me puts the near-me
        // label into both the hint and the text. In both cases the cursor is moved to the end.
        if (mResidence != null &&
                !(mResidence instanceof NearMeLocation)) {
            mResidenceView.setHint(Localization.getString("$profileFields.city"));
            mResidenceView.setText(mResidence.getName());
            mResidenceView.setSelection(mResidenceView.length());
        } else {
            mResidenceView.setHint(Localization.getString("$peLocation.nearMe"));
            mResidenceView.setText(Localization.getString("$peLocation.nearMe"));
            mResidenceView.setSelection(mResidenceView.length());
        }
    }

    private void notifySearchParamsReset(){
        // Posted on EventBus.getDefault() rather than through getEventBus(), with null in place of
        // search parameters.
        EventBus.getDefault().post(new SearchParamsUpdatedEvent(null));
    }

    private void checkLocationPermission(){
        // Missing permission starts a request, which is answered in onRequestPermissionsResult.
        // With permission but device location off, a dialog asks to turn it on; otherwise nothing
        // happens.
        if (!PermissionUtil.isLocationGranted(getContext())) {
            PermissionUtil.requestLocation(this);
        } else if(!LocationUtils.isLocationEnabledOnDevice(getContext())){
            LocationUtils.showEnableLocationOnDeviceDialog(getLifecycleActivity());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled. A grant is recorded with the SEARCH_PARAMS
        // context and announced with PermissionEvent.LocationGranted; a denial may show a
        // rationale dialog.
        if (requestCode == Permission.REQUEST_CODE_LOCATION) {
            if (PermissionUtil.isLocationGranted(getContext())) {
                Grafana.getInstance().addEvent(new PermissionRequestContextEvent(
                        StatHandler.StatContext.SEARCH_PARAMS,
                        permissions,
                        PermissionRequestContextEvent.PermissionResult.GRANTED));
                EventBus.getDefault().post(new PermissionEvent.LocationGranted());

            } else {
                PermissionUtil.showRationaleDialogIfNeeded(getLifecycleActivity(),
                        Permission.LOCATION,
                        "$permission.rationale.location.search.params",
                        StatHandler.StatContext.SEARCH_PARAMS);
            }
        }
    }

    /**
     * Search view callback
     */
    public interface OnSearchViewListener {
        /**
         * Receives the typed city text once it reaches three characters while the field is focused
         * and the fragment visible.
         */
        void onSearchViewClick(String cityName);
    }
}
