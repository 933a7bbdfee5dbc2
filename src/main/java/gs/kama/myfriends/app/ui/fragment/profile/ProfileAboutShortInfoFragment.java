/*
 * Shows a profile header with name and age, nickname and distance, plus an avatar child fragment,
 * for the profile wrapper given to newInstance. The wrapper travels in the arguments and is read
 * back in onCreate; views are bound in onViewCreated, and onActivityCreated adds the avatar once,
 * fills the texts, then tells an AbstractProfileFragment page that the profile is loaded. The
 * fragment stays registered on the event bus from onCreate to onDestroy, and a self-update event
 * refreshes only the distance line.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.profile.ProfileEventListener;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.FormatterUtils;

public class ProfileAboutShortInfoFragment extends BaseFragment implements ProfileEventListener.ProfileSelfUpdated {
    private ProfileWrapper mProfileWrapper;
    private TextView mUserNameTextView;
    private TextView mUserNicknameTextView;
    private TextView mUserLocationTextView;

    private static final String EXTRA_KEY_PROFILE_WRAPPER = "EXTRA_KEY_PROFILE_WRAPPER";
    private static final String NICKNAME_FORMATTER = "@%s";
    /**
     * Appends the age after the formatted name, e.g. name "Ann Lee" and age 25 give "Ann Lee 25".
     */
    private static final String AGE_FORMATTER = "%s %d";
    private static final String EMPTY_SPACE = " ";
    /**
     * An age of 0 means no age is set, and the name is then shown without one.
     */
    private static final int AGE_NOT_SET = 0;
    /**
     * Distances below this value, 1, get the fixed "less than one km" text instead of a number.
     */
    private static final float DISTANCE_ONE_KM = 1;
    /**
     * Placeholder in the distance text, replaced with the distance rounded up, e.g. 2.3 becomes
     * "3".
     */
    private static final String DIST_KEY = "{dist}";

    public static ProfileAboutShortInfoFragment newInstance(ProfileWrapper profileWrapper) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_PROFILE_WRAPPER, profileWrapper);
        ProfileAboutShortInfoFragment fragment = new ProfileAboutShortInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getEventBus().register(this);
        // Expects arguments set by newInstance; a fragment built another way has no arguments
        // here.
        mProfileWrapper = (ProfileWrapper) getArguments().getSerializable(EXTRA_KEY_PROFILE_WRAPPER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_about_short_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserNameTextView = view.findViewById(R.id.tv_user_name);
        mUserNicknameTextView = view.findViewById(R.id.tv_user_nickname);
        mUserLocationTextView = view.findViewById(R.id.tv_user_location);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The avatar is added and the texts filled before the page is told the profile is loaded.
        addAvatarFragment();
        setupProfileData();
        if (getPageFragment() instanceof AbstractProfileFragment) {
            ((AbstractProfileFragment) getPageFragment()).onProfileLoaded();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When an avatar child exists, its answer is returned as is, even false, and the
        // superclass is not asked.
        ProfileAvatarFragment profileAvatarFragment = (ProfileAvatarFragment) getChildFragmentManager().findFragmentById(getAvatarFragmentId());

        if (profileAvatarFragment != null) {
            return profileAvatarFragment.onBackPressed();
        }

        return super.onBackPressed();
    }

    private void addAvatarFragment() {
        // After recreation the child manager already holds the restored avatar, so adding again
        // would duplicate it.
        if (getChildFragmentManager().findFragmentById(getAvatarFragmentId()) != null) {
            return; // fragment already added
        }
        ProfileAvatarFragment fragment = ProfileAvatarFragment.newInstance(mProfileWrapper);
        getChildFragmentManager().beginTransaction()
                .replace(getAvatarFragmentId(), fragment)
                .commit();
    }

    private void setupProfileData() {
        Profile profile = mProfileWrapper.getProfile();

        // With a null profile every text view keeps what the layout inflated.
        if (profile != null) {
            String formattedName = FormatterUtils.getFormattedName(profile.getName(), profile.getSurName());
            if (profile.getAge() != AGE_NOT_SET) {
                formattedName = String.format(AGE_FORMATTER, formattedName, profile.getAge());
            }
            mUserNameTextView.setText(formattedName);

            String distanceMessage = getLocalizedDistance(profile.getDistance());
            if (TextUtils.isEmpty(distanceMessage)) {
                mUserLocationTextView.setVisibility(View.GONE);
            } else {
                mUserLocationTextView.setText(distanceMessage);
                mUserLocationTextView.setVisibility(View.VISIBLE);
            }

            // A non-empty nickname such as "ann" is shown as "@ann"; the visible branch sets only
            // the text and leaves visibility as it already is.
            if (TextUtils.isEmpty(profile.getNickname())) {
                mUserNicknameTextView.setVisibility(View.GONE);
            } else {
                String nicknameFormatted = String.format(NICKNAME_FORMATTER, profile.getNickname());
                mUserNicknameTextView.setText(nicknameFormatted);
            }
        }
    }

    /**
     * Builds the "near you" message followed by a space and either the under-one-km text or the
     * rounded-up distance, e.g. 0.4 gives the under-one-km text and 2.3 fills {dist} with 3.
     * Returns null for a null distance or the current user's own profile, and callers then hide
     * the line.
     */
    public String getLocalizedDistance(Double distance) {
        if (distance == null || AccountUtils.isCurrentUserId(mProfileWrapper.getId())) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getLocalizedText("$profileHeader.nearYouMessage")).append(EMPTY_SPACE);
        if (distance < DISTANCE_ONE_KM) {
            sb.append(getLocalizedText("$profileHeader.lessThanOneKmMessageFromYouMessage"));

        } else {
            sb.append(getLocalizedText("$profileHeader.textDistance").replace(DIST_KEY, String.valueOf((int) Math.ceil(distance))));
        }
        return sb.toString();
    }

    @Override
    public void onEventMainThread(ProfileEvent.ProfileSelfUpdatedEvent profileSelfUpdatedEvent) {
        ProfileWrapper profileWrapper = profileSelfUpdatedEvent.getProfileWrapper();
        if (profileWrapper == null) {
            return;
        }
        // Only updates for the current user are applied, and only when this header shows that user.
        if (!AccountUtils.isCurrentUserId(profileWrapper.getId())
                || !AccountUtils.isCurrentUserId(mProfileWrapper.getId())) {
            return;
        }

        // Registration happens in onCreate, before views are bound, so an early event can arrive
        // while this view is still null.
        if (mUserLocationTextView != null) {
            String distanceMessage = getLocalizedDistance(profileWrapper.getProfile().getDistance());
            if (TextUtils.isEmpty(distanceMessage)) {
                mUserLocationTextView.setVisibility(View.GONE);
            } else {
                mUserLocationTextView.setText(distanceMessage);
                mUserLocationTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate so the bus stops delivering to a destroyed
        // fragment.
        getEventBus().unregister(this);
        super.onDestroy();
    }

    public void fixToolbarContainerPosition() {
        // Forwards to the parent only when it is an AbstractProfileAboutFragment; under any other
        // parent the call does nothing.
        if (getParentFragment() instanceof AbstractProfileAboutFragment) {
            ((AbstractProfileAboutFragment) getParentFragment()).fixToolbarContainerPosition();
        }
    }

    /**
     * Container that holds the avatar child, used both to add it and to find it for back handling.
     */
    private int getAvatarFragmentId() {
        return R.id.profile_avatar_frame;
    }
}
