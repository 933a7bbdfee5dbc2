/*
 * Drives the signed-in user's own profile "about" screen, where a floating menu offers gift, wish,
 * photo and verification actions. Expanding the menu hides the parent page's toolbar and tabs and
 * stops swipe paging in the parent pager, and collapsing restores both. Picking a wish type first
 * runs a server check and, when it succeeds, pushes a wish-add page and a places-search page onto
 * the navigation stack. Wish update and delete events and a successful wish-add result refresh or
 * prune the child wishes fragment, found by its container id. Back presses go to the short-info
 * child first, then collapse the menu.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.wish.WishTypeAdapter;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.api.model.comet.message.WishDeleteMessage;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.api.network.request.wish.WishCreationAvailableRequest;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.PlacesSearchFragment;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.view.WishTypeSelectionFragment;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.activity.BaseNavigationSpiceActivity;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.AbstractWishFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishAddFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishAddPageFragment;
import gs.kama.myfriends.app.ui.photo_choose.PhotoChooseFragment;
import gs.kama.myfriends.app.ui.photo_choose.analytics_strategy.PostAnalyticsStrategy;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.PostPhotoChosenStrategy;
import gs.kama.myfriends.app.ui.view.floatingactions.FloatingActionButton;
import gs.kama.myfriends.app.ui.view.floatingactions.FloatingActionsMenu;
import gs.kama.myfriends.app.ui.view.menu.ProfileSelfMenuView;
import gs.kama.myfriends.app.ui.view.pager.ExViewPager;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.SourceInfo;

import java.util.ArrayList;
import java.util.List;

public class ProfileAboutSelfFragment extends AbstractProfileAboutFragment implements CometEventListener.WishUpdate, CometEventListener.WishDelete, WishTypeAdapter.OnWishTypeChooseListener {
    /**
     * Delay before the photo and verification actions run; both are posted 150 ms later on the
     * clicked view's message queue rather than run inside the click.
     */
    private static final int NEW_PHOTO_DELAY_MS = 150;
    private ProfileSelfMenuView mProfileSelfMenuView;

    /**
     * Lazily looked up by getParentViewPager and cached; reset in onViewCreated so a pager from an
     * earlier view is not kept.
     */
    private ExViewPager mParentViewPager;
    private FloatingActionButton mVerifyButton;

    /**
     * Expand and collapse call the same two helpers with opposite flags, so the toolbar, tabs and
     * paging always return together on collapse.
     */
    private FloatingActionsMenu.OnFloatingActionsMenuUpdateListener mExternalMenuListenerProfile = new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
        @Override
        public void onMenuExpanded() {
            hideShowToolbarAndTabs(true);
            disableViewPager(true);
        }

        @Override
        public void onMenuCollapsed() {
            hideShowToolbarAndTabs(false);
            disableViewPager(false);
        }
    };

    public static ProfileAboutSelfFragment newInstance() {
        return new ProfileAboutSelfFragment();
    }

    @Override
    protected void profileLoaded(ProfileWrapper profileWrapper) {
        // The wrapper is not read here; loading only re-evaluates whether the verify button should
        // show.
        updateVerifyButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Drops any pager cached for a previous view so the next lookup searches the parent's
        // current view.
        mParentViewPager = null;

        mProfileSelfMenuView = view.findViewById(R.id.profile_self_menu);
        // mProfileMenuButtonListener is a field initializer, so it is already assigned by the time
        // this runs.
        mProfileSelfMenuView.setupViewParams(getParentFragment(), mProfileMenuButtonListener);
        mProfileSelfMenuView.setOnExternalMenuListener(mExternalMenuListenerProfile);
        // mVerifyButton must be bound before updateVerifyButton runs, since that method
        // dereferences it without a null check.
        mVerifyButton = mProfileSelfMenuView.findViewById(R.id.verify_button);

        updateVerifyButton();
    }

    @Override
    protected int getCreateViewLayout() {
        return R.layout.fragment_profile_about_self;
    }

    @Override
    protected String getVerificationStartDialogTitle() {
        return null;
    }

    @Override
    protected void verify() {
        // Confirmation dialog; only the positive button starts verification, and the negative
        // button has no listener so it just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getLocalizedText("$action.requestVerification"));
        builder.setMessage(getLocalizedText("$verifySelf.startConfirm.text"));

        builder.setPositiveButton(getLocalizedText("$verifySelf.startConfirm.button"), (dialog, which) -> startVerification());
        builder.setNegativeButton(getLocalizedText("$controls.cancel"), null);

        builder.create().show();
    }

    @Override
    protected String getVerificationStartDialogMessage() {
        return getLocalizedText("$verification.statusAlert.startedTitle");
    }

    @Override
    protected void updateVerifyButton() {
        // Visibility follows isVerificationAvailable and is recomputed both on view creation and
        // on each profile load.
        if (isVerificationAvailable()) {
            mVerifyButton.setVisibility(View.VISIBLE);
        } else {
            mVerifyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Menu items are identified by the enum stored as the clicked view's tag; a tag matching none
     * of the four items does nothing.
     */
    private View.OnClickListener mProfileMenuButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ProfileSelfMenuView.ProfileMenuItem menuItem = (ProfileSelfMenuView.ProfileMenuItem) view.getTag();
            if (menuItem == ProfileSelfMenuView.ProfileMenuItem.GIFT) {
                presentGiftAction();
            } else if (menuItem == ProfileSelfMenuView.ProfileMenuItem.WISH) {
                getAnalyticsEventSender().profileCreateWishClick();
                // This fragment is registered as the listener, so the chosen type comes back
                // through onWishTypeChosen.
                WishTypeSelectionFragment wishTypeSelectionFragment = WishTypeSelectionFragment.newInstance();
                wishTypeSelectionFragment.setListener(ProfileAboutSelfFragment.this);
                wishTypeSelectionFragment.show(getFragmentManager(), WishTypeSelectionFragment.TAG);
            } else if (menuItem == ProfileSelfMenuView.ProfileMenuItem.PHOTO) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onNewPhotoButtonClick();
                    }
                }, NEW_PHOTO_DELAY_MS);
            }

            // Checked outside the else-if chain, but the four enum comparisons are mutually
            // exclusive, so at most one branch runs per click.
            if (menuItem == ProfileSelfMenuView.ProfileMenuItem.VERIFICATION) {
                view.postDelayed(() -> verify(), NEW_PHOTO_DELAY_MS);
            }
        }
    };

    private void onNewPhotoButtonClick() {
        // Records the add-post click in the own-gallery context before the chooser opens.
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.ADD_POST_CLICKED, StatHandler.StatContext.OWN_GALLERY));

        SourceInfo sourceInfo = new SourceInfo(0, getPageFragment().getClass());
        // Passes the shown user's id along so the post flow knows which profile it came from.
        sourceInfo.putData("user_id", mUserId);
        PhotoChooseFragment.newInstance(
                new PostPhotoChosenStrategy(getLifecycleActivity(), sourceInfo),
                new PostAnalyticsStrategy()
        ).show(getFragmentManager(), PhotoChooseFragment.TAG);
    }

    private void checkPermissionAddWishRequest(final WishType wishType) {
        // Asks the server whether a wish may be created; failures surface as an error dialog and
        // nothing is navigated.
        getSpiceHelper().executeRequest(new WishCreationAvailableRequest(), new RequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }

            @Override
            public void onRequestSuccess(Boolean result) {
                // Makes the menu view visible again before leaving for the wish-add flow.
                mProfileSelfMenuView.setVisibility(View.VISIBLE);
                WishAddPageFragment fragment = WishAddPageFragment.newInstance(wishType, AbstractWishFragment.WishSource.profile);
                // Navigation happens only inside a BaseNavigationSpiceActivity; in any other host
                // the page is created but never shown.
                if (getLifecycleActivity() instanceof BaseNavigationSpiceActivity) {
                    BaseNavigationSpiceActivity activity = (BaseNavigationSpiceActivity) getLifecycleActivity();
                    activity.getNavigationManager().addChild(fragment);
                    PlacesSearchFragment searchFragment = PlacesSearchFragment.newInstance();
                    // The search page is pushed after the wish-add page and uses the flagged
                    // addChild overload instead of the single-argument one.
                    activity.getNavigationManager().addChild(searchFragment, true, false, false, true);
                }
            }
        });
    }

    private void disableViewPager(boolean disable) {
        if (getParentViewPager() != null) {
            // The flag is inverted: disable=true turns touch paging off. Nothing happens when no
            // pager is found.
            getParentViewPager().setTouchPagingEnabled(!disable);
        }
    }

    @Nullable
    private ExViewPager getParentViewPager() {
        if (mParentViewPager == null) {
            // Searched for by R.id.pager in the parent's view; if that view does not exist yet the
            // field stays null and the lookup is retried on the next call.
            View parentView = getParentFragment().getView();
            if (parentView != null) {
                mParentViewPager = parentView.findViewById(R.id.pager);
            }
        }

        return mParentViewPager;
    }

    private void hideShowToolbarAndTabs(boolean isExpanded) {
        Fragment parentFragment = getParentFragment();
        // Only a PageFragment parent exposes a toolbar and tabs; with any other parent the call
        // has no effect.
        if (parentFragment != null && parentFragment instanceof PageFragment) {
            PageFragment pageFragment = ((PageFragment) parentFragment);

            View toolbar = pageFragment.getToolbar();
            if (toolbar != null) {
                // Expanded menu means GONE, collapsed means VISIBLE; the tabs below follow the
                // same rule.
                toolbar.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            }

            View tabs = pageFragment.getTabsLayout();
            if (tabs != null) {
                tabs.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The short-info child gets the first chance to consume back, then an expanded menu is
        // collapsed; returning false lets the caller handle it.
        ProfileAboutShortInfoFragment profileAboutShortInfoFragment = (ProfileAboutShortInfoFragment) getChildFragmentManager().findFragmentById(R.id.profile_about_short_info);
        if (profileAboutShortInfoFragment != null && profileAboutShortInfoFragment.onBackPressed()) {
            return true;
        }

        if (mProfileSelfMenuView.isExpanded()) {
            mProfileSelfMenuView.collapse();
            return true;
        }

        return false;
    }

    private void reloadWishesFragment() {
        // Re-requests the whole wish list rather than patching a single entry; silently skipped
        // when the child is not attached.
        ProfileAboutWishesFragment fragment = (ProfileAboutWishesFragment) getChildFragmentManager().findFragmentById(R.id.profile_about_wishes);
        if (fragment != null) {
            fragment.performProfileWishesRequest();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only a successful wish-add result triggers a reload; a cancelled result is dropped,
            // and every other request code goes to the superclass.
            case WishAddFragment.REQUEST_CODE_WISH_ADD:
                if (resultCode == Activity.RESULT_OK) {
                    reloadWishesFragment();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onEventMainThread(CometEvent.WishUpdate wishUpdateCometEvent) {
        reloadWishesFragment();
    }

    @Override
    public void onEventMainThread(CometEvent.WishDelete wishDeleteCometEvent) {
        WishDeleteMessage wishDeleteMessage = wishDeleteCometEvent.getMessage();

        // A delete event without a message is ignored; otherwise only the matching wish is removed
        // locally, with no reload.
        if (wishDeleteMessage != null) {
            removeWishFromFragment(wishDeleteMessage.getWishId());
        }
    }

    private void removeWishFromFragment(long wishId) {
        ProfileAboutWishesFragment fragment = (ProfileAboutWishesFragment) getChildFragmentManager().findFragmentById(R.id.profile_about_wishes);
        if (fragment != null) {
            fragment.removeWishById(wishId);
        }
    }

    @Override
    public View getSnackbarAnchor() {
        return mProfileSelfMenuView;
    }

    @Nullable
    @Override
    public List<View> getFabButtons() {
        // Returns an empty list, not null, when the menu view is not bound yet; otherwise it holds
        // just the menu's add button.
        List<View> list = new ArrayList<>();
        if (mProfileSelfMenuView != null) {
            list.add(mProfileSelfMenuView.getAddButton());
        }
        return list;
    }

    @Override
    public void onWishTypeChosen(WishType wishType) {
        // Stops before any analytics or request when checkNetworkAvailableDialog returns false.
        if (!checkNetworkAvailableDialog()) {
            return;
        }
        getAnalyticsEventSender().chooseWishType();
        checkPermissionAddWishRequest(wishType);
    }
}
