/*
 * Base for a profile's "about" page. It loads one user's profile, hands it to the subclass through
 * profileLoaded, and fills the layout with one child fragment per section. Parts are added in two
 * stages. Base, wishes, short info and photos come once the profile arrives. My account and
 * details come 500 ms after short info first gets a height, when the parts container is made
 * visible again. It also moves its content into an action header when one is created, and runs a
 * verification flow: balance check, request, then result or no-credit dialogs, with button state
 * and dialog texts left to subclasses.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.verification.IVerificationInteractor;
import gs.kama.myfriends.app.clean.domain.verification.VerificationInteractor;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.event.feed.ActionEventListener;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.gifts.GiftCategoriesFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.GoldPackListFragment;
import gs.kama.myfriends.app.ui.listener.FabOnScrollListener;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import java.util.List;
import java.util.Observable;

public abstract class AbstractProfileAboutFragment extends BaseFragment implements PageFragment.ISnackbarAnchor,
        ActionEventListener.ActionHeaderCreated {

    /**
     * Defaults to the signed-in user and is replaced in onCreate when the arguments carry a user
     * id.
     */
    protected String mUserId = AccountUtils.getCurrentUserId();
    /**
     * Null until a profile request succeeds; a profile that is being deleted or is already deleted
     * is never stored here.
     */
    protected ProfileWrapper mProfileWrapper;
    private View mProfilePartsContainer;
    private View mShortInfoContainer;
    private IVerificationInteractor mInteractor;

    /**
     * Builds the arguments that onCreate reads; the key must match the one read there.
     */
    public static Bundle getBundleUserId(String userId) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_KEY_USER_ID", userId);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUserId = getArguments().getString("EXTRA_KEY_USER_ID", AccountUtils.getCurrentUserId());
        }

        // The check keeps a second onCreate on the same instance from registering twice; onDestroy
        // unregisters.
        if (!getEventBus().isRegistered(this)) {
            getEventBus().register(this);
        }
        mInteractor = new VerificationInteractor();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(getCreateViewLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProfilePartsContainer = view.findViewById(R.id.profile_parts_container);
        mShortInfoContainer = mProfilePartsContainer.findViewById(R.id.profile_about_short_info);

        // Waits for the first layout pass that gives short info a real height, then removes
        // itself, so the delayed second stage is scheduled once per view.
        mShortInfoContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mShortInfoContainer.getHeight() > 0) {
                            mShortInfoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            mShortInfoContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addNextParts();
                                }
                            }, 500);
                        }
                    }
                });

    }

    /**
     * Layout inflated in onCreateView. It must contain the parts container, the about container
     * and every part container id used by addPart.
     */
    protected abstract int getCreateViewLayout();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the wrapper is already set, for example because only the view was recreated, the
        // parts are added without a new request.
        if (mProfileWrapper == null) {
            performProfileRequest(false);
        } else {
            initFragments();
        }
    }

    /**
     * With onlyUpdate true, a success only refreshes the subclass through profileLoaded; with
     * false it also builds the child fragments through initFragments. A failure goes to
     * showRequestError either way.
     */
    protected void performProfileRequest(final boolean onlyUpdate) {
        getSpiceHelper().executeRequest(new ProfileRequest(mUserId), new RequestListener<ProfileWrapper>() {
            @Override
            public void onRequestSuccess(final ProfileWrapper profileWrapper) {
                // Profiles being deleted or already deleted are dropped: the wrapper keeps its
                // earlier value and nothing is shown or refreshed.
                if (profileWrapper.getProfile().getUserState() == Profile.UserState.DELETING
                        || profileWrapper.getProfile().getUserState() == Profile.UserState.DELETED) {
                    return;
                }
                mProfileWrapper = profileWrapper;

                if (onlyUpdate) {
                    profileLoaded(mProfileWrapper);
                } else {
                    initFragments();
                }
            }

            @Override
            public void onRequestFailure(final SpiceException e) {
                showRequestError(e);
            }
        });
    }

    private void initFragments() {
        // getPageFragmentView dereferences the page fragment, so a missing page fragment must
        // return here first; returning leaves the parts unadded.
        if (getView() == null || getPageFragment() == null) {
            L.w("getView=" + getView() + ", getPageFragment=" + getPageFragment());
            return;
        }
        View pageFragmentView = getPageFragmentView();
        if (pageFragmentView == null) {
            L.w("pageFragmentView is null");
            return;
        }

        L.i("pageFragmentView.isShown=" + pageFragmentView.isShown());
        if (pageFragmentView.isShown()) {
            // INVISIBLE rather than GONE keeps the container laid out, so the short-info height
            // check can still fire; addNextParts shows the parts again.
            mProfilePartsContainer.setVisibility(View.INVISIBLE);
        }
        // The subclass gets the profile before the parts are added. addPart skips containers that
        // already hold a fragment, so running this again only fills empty containers.
        profileLoaded(mProfileWrapper);
        addParts();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) return;
        // Re-hides the parts each time the fragment is shown again; addNextParts shows them 500 ms
        // later, as after the first layout.
        if (mProfilePartsContainer.isShown()) {
            mProfilePartsContainer.setVisibility(View.INVISIBLE);
            mShortInfoContainer.postDelayed(this::addNextParts, 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(this);
    }

    /**
     * Default is no FAB buttons; onFragmentSelected passes this result to
     * FabOnScrollListener.updateFab.
     */
    public List<View> getFabButtons() {
        return null;
    }

    private View getPageFragmentView() {
        View view = getPageFragment().getView();
        if (view == null) {
            L.w("Cannot find page fragment view.");
        }
        return view;
    }

    @Override
    public void onEventMainThread(ActionEvent.ActionHeaderCreated event) {
        // The header event is ignored unless the page fragment's view exists and is on screen.
        View pageFragmentView = getPageFragmentView();
        if (pageFragmentView == null || !pageFragmentView.isShown()) {
            return;
        }
        View view = getView();
        if (view == null) {
            L.w("Cannot find fragment view.");
            return;
        }
        // The header view must be a FrameLayout and is cleared first. The content is detached from
        // its current parent before being added, since a view can have only one parent and addView
        // would otherwise throw.
        FrameLayout container = (FrameLayout) event.getHeaderView();
        container.removeAllViews();

        View content = view.findViewById(R.id.profile_about_container);
        ((ViewGroup) content.getParent()).removeView(content);
        container.addView(content);
        container.requestLayout();
    }

    /**
     * Does nothing when checkNetworkAvailableDialog returns false; otherwise opens gift categories
     * for this profile's user.
     */
    protected void presentGiftAction() {
        if (!checkNetworkAvailableDialog()) {
            return;
        }
        getNavigationManager().addChild(GiftCategoriesFragment.newInstance(mUserId));
    }

    protected abstract void profileLoaded(ProfileWrapper profileWrapper);

    /**
     * First stage, run from initFragments after the profile is loaded; short info takes the loaded
     * wrapper, the other parts take only the user id or nothing.
     */
    private void addParts() {
        addProfileBase();
        addWishes();
        addShortInfo();
        addPhotos();
    }

    /**
     * Second stage. It makes the container visible again after initFragments or onHiddenChanged
     * set it INVISIBLE, then adds the remaining parts.
     */
    private void addNextParts() {
        mProfilePartsContainer.setVisibility(View.VISIBLE);
        addMyAccount();
        addDetails();
    }

    private void addProfileBase() {
        addPart(R.id.profile_base, ProfileAboutBaseFragment.newInstance());
    }

    /**
     * True when the container already holds a child fragment; addPart uses this to avoid adding a
     * part twice.
     */
    private boolean isExistFragment(int containerViewId) {
        return getChildFragmentManager().findFragmentById(containerViewId) != null;
    }

    /**
     * Adds a fragment only while attached to an activity, with a view, and into an empty
     * container; otherwise it logs and returns. commitAllowingStateLoss still commits after the
     * state has been saved, at the cost of the change possibly being lost on restore. An
     * IllegalStateException from the transaction is logged, not thrown.
     */
    private void addPart(int containerViewId, Fragment fragment) {
        if (getLifecycleActivity() == null) {
            L.w("Activity is null");
            return;
        }
        if (getView() == null) {
            L.w("View is null");
            return;
        }
        if (isExistFragment(containerViewId)) {
            L.w("Fragment already exists: " + containerViewId + ", fragment: " + fragment);
            return;
        }
        try {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerViewId, fragment)
                    .commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            L.e("Error adding fragment", e);
        }
    }

    private void addWishes() {
        addPart(R.id.profile_about_wishes, ProfileAboutWishesFragment.newInstance(mUserId));
    }

    private void addShortInfo() {
        addPart(R.id.profile_about_short_info,
                ProfileAboutShortInfoFragment.newInstance(mProfileWrapper));
    }

    private void addPhotos() {
        addPart(R.id.profile_photos,
                ProfileAboutPhotosFragment.newInstance(mUserId));
    }

    private void addMyAccount() {
        // Added only on the signed-in user's own profile.
        if (AccountUtils.isCurrentUserId(mUserId)) {
            addPart(R.id.profile_my_account,
                    ProfileMyAccountFragment.newInstance());
        }
    }

    private void addDetails() {
        // Takes mProfileWrapper as it is when the second stage runs.
        addPart(R.id.profile_about_details,
                ProfileAboutDetailsFragment.newInstance(mProfileWrapper));
    }

    public View getToolbarContainer() {
        // Returns null unless the parent fragment is a PageFragment.
        if (getParentFragment() instanceof PageFragment) {
            return ((PageFragment) getParentFragment()).getToolbarContainer();
        }
        return null;
    }

    @Override
    public void onFragmentSelected() {
        FabOnScrollListener.updateFab(getFabButtons(), false);
        Fragment profileBase = getChildFragmentManager().findFragmentById(R.id.profile_base);
        // instanceof is also false when the base part has not been added yet; in that case only
        // the FAB update runs.
        if (profileBase instanceof ProfileAboutBaseFragment) {
            ((ProfileAboutBaseFragment) profileBase).onFragmentSelected();
        }
    }

    public void fixToolbarContainerPosition() {
        // getChildFragmentManager throws IllegalStateException when the fragment is not attached
        // to a host; that case is printed and otherwise ignored.
        try {
            Fragment profileBase = getChildFragmentManager().findFragmentById(R.id.profile_base);
            if (profileBase instanceof ProfileAboutBaseFragment) {
                ((ProfileAboutBaseFragment) profileBase).fixToolbarContainerPosition();
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the balance once and compares it with the verification price from metadata. With a
     * price of 50, a balance of 30 shows the no-money warning and a balance of 50 starts
     * verification. A null balance does nothing.
     */
    protected void checkBalanceForVerification() {
        mInteractor.getBalance().addObserver(new SingleUpdateObserver<Integer>() {
            @Override
            public void mfUpdate(Observable observable, Integer balance) {
                if (balance != null) {
                    if (balance < App.getMetadata().getVerificationPrice()) {
                        showNoMoneyWarning();
                    } else {
                        startVerification();
                    }
                }
            }
        });
    }

    /**
     * Needs mProfileWrapper to be loaded. A non-null result shows a dialog; dismissing it by OK or
     * otherwise calls updateVerifyButton so the subclass can refresh the button. A null result
     * shows nothing.
     */
    protected void startVerification() {
        mInteractor.requestVerification(mProfileWrapper.getProfile()).addObserver(new SingleUpdateObserver<Object>() {
            @Override
            public void mfUpdate(Observable observable, Object result) {
                if (result != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getVerificationStartDialogTitle());
                    builder.setMessage(getVerificationStartDialogMessage());

                    builder.setPositiveButton(getLocalizedText("$common.buttonOk"), null);
                    builder.setOnDismissListener(dialog -> updateVerifyButton());
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    protected abstract void updateVerifyButton();

    protected abstract String getVerificationStartDialogTitle();

    protected abstract String getVerificationStartDialogMessage();

    protected void showNoMoneyWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getLocalizedText("$verification.statusAlert.noCreditsTitle"));
        builder.setMessage(getLocalizedText("$verification.statusAlert.noCreditsText"));

        // The premium button closes the dialog and opens the gold pack list; cancel only closes
        // it.
        builder.setPositiveButton(getLocalizedText("$premium.title"), (dialog, which) -> {
            dialog.dismiss();
            GoldPackListFragment fragment = GoldPackListFragment.newInstance();
            getNavigationManager().addChild(fragment);
        });

        builder.setNegativeButton(getLocalizedText("$controls.cancel"), null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * True only for a loaded profile with verification status UNKNOWN and verification enabled,
     * belonging to a user who is not a moderator.
     */
    protected boolean isVerificationAvailable() {
        return mProfileWrapper != null && mProfileWrapper.getProfile() != null
                && mProfileWrapper.getProfile().getVerificationStatus() == Profile.VerificationStatus.UNKNOWN
                && mProfileWrapper.getProfile().isVerificationEnabled()
                && !mProfileWrapper.getProfile().isModerator();
    }

    /**
     * Package-private and abstract, so only subclasses in this package can implement it and be
     * concrete.
     */
    abstract void verify();
}
