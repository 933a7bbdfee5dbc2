/*
 * Shows a user's profile details in a RecyclerView whose height is set to fit all of its rows, and
 * embeds a friends child fragment under a fixed container id. Item clicks open the city search, a
 * gender dialog or an advanced-option dialog, and their callbacks send profile update requests
 * through the spice helper. The shared state is mProfile, read from the arguments in onCreate, and
 * mAdvancedProfile, taken from it. Every update reads or writes that state, and the adapter row is
 * refreshed on success. onCreate must run before onViewCreated, and onActivityCreated then gives
 * the adapter its profile and sizes the list.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.profile.AbstractProfileDetailItemType;
import gs.kama.myfriends.app.adapter.profile.AdvancedOptionProfileType;
import gs.kama.myfriends.app.adapter.profile.OnProfileAboutItemClickListener;
import gs.kama.myfriends.app.adapter.profile.ProfileAboutDetailsAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.profile.AdvancedProfile;
import gs.kama.myfriends.app.api.model.profile.AdvancedProfileItem;
import gs.kama.myfriends.app.api.model.profile.AvailableChange;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.network.request.profile.UpdateProfileAdvancedRequest;
import gs.kama.myfriends.app.api.network.request.profile.UpdateProfileRequest;
import gs.kama.myfriends.app.api.network.service.body.ProfileAdvancedBody;
import gs.kama.myfriends.app.api.network.service.body.ProfileBody;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.ui.dialog.profile.AdvancedProfileDialogFragment;
import gs.kama.myfriends.app.ui.dialog.profile.GenderProfileDialogFragment;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.CitySearchFragment;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.locale.CheckBox;
import gs.kama.myfriends.app.ui.view.recycler.NpaLinearLayoutManager;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DebugUtils;
import gs.kama.myfriends.app.util.L;

public class ProfileAboutDetailsFragment extends BaseFragment implements OnProfileAboutItemClickListener, CitySearchFragment.OnCityClickListener, GenderProfileDialogFragment.OnSelectGenderItemListener, AdvancedProfileDialogFragment.OnSelectAdvancedItemListener {

    private CheckBox mShowExtendedDetails;
    private ProfileAboutDetailsAdapter mAdapter;
    /**
     * One instance wraps the actions for residence, gender and advanced options, so all item
     * clicks go through the same performClick.
     */
    private final RunnableProtectedClickListener mProtectedActionListener = new RunnableProtectedClickListener();
    /**
     * The measured height of row 0. It stays 0 until a row has been laid out, and
     * setupRecyclerViewHeight then falls back to the adapter's estimate.
     */
    private int mRecyclerViewItemHeight;
    private RecyclerView mRecyclerView;
    private ProfileWrapper mProfile;
    /**
     * Taken from mProfile once in onCreate. Every advanced-option read and write in this class
     * goes through this reference.
     */
    private AdvancedProfile mAdvancedProfile;

    public static ProfileAboutDetailsFragment newInstance(ProfileWrapper profile) {
        Bundle arguments = new Bundle();
        // The whole ProfileWrapper is stored under this key, and onCreate reads it back from the
        // same key.
        arguments.putSerializable("EXTRA_KEY_USER_ID", profile);
        ProfileAboutDetailsFragment fragment = new ProfileAboutDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance, so the fragment must be created through it or
        // getArguments returns null here.
        mProfile = (ProfileWrapper) getArguments().getSerializable("EXTRA_KEY_USER_ID");
        mAdvancedProfile = mProfile.getAdvancedProfile();
        mAdapter = new ProfileAboutDetailsAdapter(getLifecycleActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_about_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // addPartFriends returns early when a fragment is already in the container, so recreating
        // the view does not add a second one.
        addPartFriends(mProfile);

        LinearLayoutManager layoutManager = new NpaLinearLayoutManager(getLifecycleActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = layoutParams.getViewLayoutPosition();
                // Only row 0 is measured, and its height is used for every row in
                // setupRecyclerViewHeight.
                if (position == 0) {
                    // Posting defers the read until after layout, when the height is known. A
                    // height of 0 is ignored, which keeps the previous value.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            int height = view.getHeight();
                            if (height > 0) {
                                // For example, a 60px row with 7 adapter items gives a
                                // RecyclerView height of 420px.
                                mRecyclerViewItemHeight = height;
                                setupRecyclerViewHeight();
                            }
                        }
                    });
                }
            }
        });

        mShowExtendedDetails = (CheckBox) view.findViewById(R.id.show_extended_details);
        mShowExtendedDetails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mShowExtendedDetails.setText("$profile.hideAdvancedProfile");
                } else {
                    mShowExtendedDetails.setText("$profile.showAdvancedProfile");
                }
                sendStatisticShowExtendedDetails(isChecked);
                // showDetails changes what the adapter shows, so the height has to be recomputed
                // afterwards from the new item count.
                mAdapter.showDetails(isChecked);
                setupRecyclerViewHeight();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The profile is given to the adapter before sizing, so that getItemCount and
        // getListItemHeight reflect its rows.
        mAdapter.setProfile(mProfile);
        setupRecyclerViewHeight();

        // On the current user's own profile the checkbox visibility is left as the layout defines
        // it. For other profiles it depends on the adapter.
        if (!AccountUtils.isCurrentUserId(mProfile.getId())) {
            mShowExtendedDetails.setVisibility(mAdapter.isVisibleButtonSeeMore() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the RecyclerView height so that it fits all of its items
     */
    private void setupRecyclerViewHeight() {
        if (mRecyclerView != null && mAdapter != null) {
            // The list height is row height times item count once a row has been measured. Before
            // that, the adapter's own estimate is used.
            int recyclerViewHeight = mRecyclerViewItemHeight > 0 ? mRecyclerViewItemHeight * mAdapter.getItemCount() : mAdapter.getListItemHeight();
            L.v("List item height: " + recyclerViewHeight);
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            layoutParams.height = recyclerViewHeight;
            mRecyclerView.setLayoutParams(layoutParams);
        }
    }

    private void addPartFriends(ProfileWrapper profile) {
        Fragment aboutFriendsFragment = getChildFragmentManager().findFragmentById(getAboutFriendsFragmentId());
        if (aboutFriendsFragment != null) {
            return;
        }

        aboutFriendsFragment = ProfileAboutFriendsFragment.newInstance(profile);
        getChildFragmentManager()
                .beginTransaction()
                .replace(getAboutFriendsFragmentId(), aboutFriendsFragment)
                .commit();
    }

    @Override
    public void onResidenceItemClick(AbstractProfileDetailItemType item) {
        mProtectedActionListener.performClick(new Runnable() {
            @Override
            public void run() {
                // The search starts from the current residence name. The chosen city comes back
                // through onCityClick, because this fragment registers itself as the listener.
                CitySearchFragment fragment = CitySearchFragment.newInstance(mProfile.getProfile().getResidence().getName());
                fragment.setOnCityClickListener(ProfileAboutDetailsFragment.this);
                getNavigationManager().addChild(fragment);
            }
        });
    }

    @Override
    public void onGenderItemClick(AbstractProfileDetailItemType item) {
        mProtectedActionListener.performClick(new Runnable() {
            @Override
            public void run() {
                final FullProfile profile = mProfile.getProfile();
                // Nothing happens without network access or when the wrapper holds no full
                // profile.
                if (!checkNetworkAvailableDialog() || profile == null) {
                    return;
                }

                // Gender can be edited only when the "sex" key is available. The dialog opens from
                // the callback, after any warning that showWarningDialogIfNeeded decides to show.
                if (!AvailableChange.isKeyAvailable(profile.getAvailableChanges(), "sex")) {
                    return;
                }

                AvailableChange.showWarningDialogIfNeeded(getContext(), profile.getAvailableChanges(), "sex", () -> {
                    GenderProfileDialogFragment fragment = GenderProfileDialogFragment.newInstance(profile.getGender());
                    fragment.setSelectGenderItemListener(ProfileAboutDetailsFragment.this);
                    fragment.show(getChildFragmentManager(), GenderProfileDialogFragment.TAG);
                });
            }
        });
    }

    private void showAdvancedOptionsDialog(AbstractProfileDetailItemType item) {
        // The cast requires that callers pass an AdvancedOptionProfileType. onCommonItemClick
        // forwards its item here unchanged.
        final AdvancedOptionProfileType type = (AdvancedOptionProfileType) item;
        mProtectedActionListener.performClick(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case DRINK:
                        DebugUtils.getInstance().tryEnableDebug();
                        break;
                    case SMOKE:
                        DebugUtils.getInstance().disableDebug();
                        break;
                }

                if (!checkNetworkAvailableDialog()) {
                    return;
                }
                // getSelectedOptionItem dereferences mAdvancedProfile, so this check has to come
                // before it.
                if (mAdvancedProfile == null) {
                    return;
                }
                AdvancedProfileDialogFragment fragment = AdvancedProfileDialogFragment.newInstance(getSelectedOptionItem(type), type);
                fragment.setSelectAdvancedItemListener(ProfileAboutDetailsFragment.this);
                fragment.show(getChildFragmentManager(), AdvancedProfileDialogFragment.TAG);
            }
        });
    }

    /**
     * Maps each advanced option type to its field on mAdvancedProfile. Types not listed here, such
     * as GENDER or RESIDENCE, return null.
     */
    private AdvancedProfileItem getSelectedOptionItem(AdvancedOptionProfileType optionType) {
        switch (optionType) {
            case DRINK:
                return mAdvancedProfile.getDrinkingHabit();
            case SMOKE:
                return mAdvancedProfile.getSmokingHabit();
            case EDUCATION:
                return mAdvancedProfile.getEducation();
            case PROFESSION:
                return mAdvancedProfile.getProfession();
            case MARITAL_STATUS:
                return mAdvancedProfile.getMaritalStatus();
            case INCOME:
                return mAdvancedProfile.getIncome();
        }
        return null;
    }

    @Override
    public void onCommonItemClick(AbstractProfileDetailItemType item) {
        showAdvancedOptionsDialog(item);
    }

    @Override
    public void onSelectAdvancedItem(AdvancedOptionProfileType type, AdvancedProfileItem item) {
        //if -1 -> response to default value
        if (item == null || item.getId() == -1) {
            // A null item and an item with id -1 are both stored as null, which clears the option.
            item = null;
        }

        // The local model is changed before the request is sent and restored if it fails; only
        // on success is the adapter row refreshed.
        final AdvancedProfileItem previous = getSelectedOptionItem(type);
        setSelectedOptionItem(type, item);

        requestUpdateAdvancedProfile(type, previous);
    }

    private void requestUpdateAdvancedProfile(final AdvancedOptionProfileType type, final AdvancedProfileItem previous) {
        // The value actually sent is captured so that the failure handler can tell whether a later
        // selection has replaced it.
        final AdvancedProfileItem sent = getSelectedOptionItem(type);
        // The request body is built from the whole advanced profile, so every option field is
        // sent, not only the one that changed.
        ProfileAdvancedBody.Values values = new ProfileAdvancedBody.Values(mAdvancedProfile);
        UpdateProfileAdvancedRequest request = new UpdateProfileAdvancedRequest(values);
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean aBoolean) {
                getAnalyticsEventSender().updatedAdvancedProfile();
                mAdapter.updateItem(mProfile, type);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The rollback happens only if the field still holds the sent object. If the user
                // picks another value for the same type while this request is in flight, that
                // newer choice is kept.
                if (getSelectedOptionItem(type) == sent) {
                    setSelectedOptionItem(type, previous);
                }
                showRequestError(spiceException);
            }
        }, true);
    }

    /**
     * The write counterpart of getSelectedOptionItem. Types not listed leave mAdvancedProfile
     * unchanged.
     */
    private void setSelectedOptionItem(AdvancedOptionProfileType optionType, AdvancedProfileItem item) {
        switch (optionType) {
            case DRINK:
                mAdvancedProfile.setDrinkingHabit(item);
                break;
            case SMOKE:
                mAdvancedProfile.setSmokingHabit(item);
                break;
            case EDUCATION:
                mAdvancedProfile.setEducation(item);
                break;
            case PROFESSION:
                mAdvancedProfile.setProfession(item);
                break;
            case MARITAL_STATUS:
                mAdvancedProfile.setMaritalStatus(item);
                break;
            case INCOME:
                mAdvancedProfile.setIncome(item);
                break;
        }
    }

    private void updateCityProfile(final Residence residence) {
        // With a null residence no request is sent.
        if (residence == null) {
            return;
        }

        //If residence not changed -> return.
        if (residence.getId() == mProfile.getProfile().getResidence().getId()) {
            L.i("Residence not changed!");
            return;
        }

        ProfileBody.Values values = new ProfileBody.Values();
        values.setResidenceId(residence.getId());
        UpdateProfileRequest request = new UpdateProfileRequest(values);
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean aBoolean) {
                // The local residence changes only after the server accepts it, and the event then
                // tells other subscribers about the updated profile.
                mProfile.getProfile().setResidence(residence);
                mAdapter.updateItem(mProfile, AdvancedOptionProfileType.RESIDENCE);
                getEventBus().post(new ProfileEvent.ProfileSelfUpdatedEvent(mProfile));
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showRequestError(spiceException);
            }
        }, true);
    }

    @Override
    public void onCityClick(Residence residence) {
        // The city search screen is popped before the update starts, whatever the outcome of the
        // request.
        getNavigationManager().popBackStack();
        updateCityProfile(residence);
    }

    @Override
    public void onSelectGenderItem(final Gender item) {
        if (item == null) {
            return;
        }

        ProfileBody.Values values = new ProfileBody.Values();
        values.setGender(item);
        UpdateProfileRequest request = new UpdateProfileRequest(values);
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean aBoolean) {
                // Like the residence update, the local model is changed only inside the success
                // callback.
                FullProfile profile = mProfile.getProfile();
                if (profile != null) {
                    profile.setGender(item);
                    // Reduces the remaining tries on the "sex" entry, which onGenderItemClick
                    // checked before opening the dialog.
                    profile.getAvailableChanges().get("sex").decreaseTries();
                }
                mAdapter.updateItem(mProfile, AdvancedOptionProfileType.GENDER);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showRequestError(spiceException);
            }
        }, true);
    }

    public void sendStatisticShowExtendedDetails(boolean show) {
        if (mProfile == null) {
            return;
        }
        String profileId = mProfile.getId();
        if (profileId == null || AccountUtils.isCurrentUserId(profileId)) {
            return;
        }
        // The event name reflects the new checkbox state: checking it (show == true) sends
        // "show_more_anprofile_about". Only taps on other users' profiles are reported.
        Grafana.sendUIControlStatistic(show ? "show_more_anprofile_about" : "hide_more_anprofile_about", profileId, "tap");
    }

    private int getAboutFriendsFragmentId() {
        // The same container id is used for both the lookup and the replace in addPartFriends,
        // which keeps the friends fragment from being added twice.
        return R.id.profile_about_friends;
    }
}
