/*
 * Shows a tab per gift category for one user and counts the user's coins in the toolbar.
 * onActivityCreated starts a chain: the profile is loaded by id, and on success the categories are
 * loaded. The fragment itself listens for the category result and hands the profile and categories
 * to GiftsCategoryPageAdapter. The profile and category list stay on the instance, so when the
 * view is recreated the adapter is refilled without new requests. The fragment registers with the
 * event bus in onCreate and unregisters in onDestroy; a GiftPresentedEvent in between pops it off
 * the back stack.
 */
package gs.kama.myfriends.app.ui.fragment.gifts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.gift.GiftCategory;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.balance.BalanceCoinsRequest;
import gs.kama.myfriends.app.api.network.request.gift.GiftCategoryRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.event.gifts.GiftEvent;
import gs.kama.myfriends.app.event.gifts.GiftEventListener;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.GoldPackListFragment;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.UIUtils;

public class GiftCategoriesFragment extends PageFragment implements RequestListener<GiftCategory.List>, GiftEventListener.GiftPresented {

    /**
     * Argument key for the user id. newInstance sets it and onCreate reads it, so the fragment
     * must be created through newInstance.
     */
    private static final String EXTRA_KEY_USER_ID = "EXTRA_KEY_USER_ID"; //$NON-NLS$


    private ViewPager mPager;
    private GiftsCategoryPageAdapter mAdapter;

    private TextView mUserCoinsTextView;

    /**
     * mProfile and mCategories outlive the view, which lets onActivityCreated skip the requests
     * when both are already loaded.
     */
    private String mUserId;
    private GiftCategory.List mCategories;
    private Profile mProfile;

    public static GiftCategoriesFragment newInstance(String userId){
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_USER_ID, userId);
        GiftCategoriesFragment fragment = new GiftCategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in a view callback keeps the fragment receiving
        // GiftPresentedEvent while it sits in the back stack behind the send screen.
        getEventBus().register(this);
        getAnalyticsEventSender().giftsPageOpened();

        mUserId = getArguments().getString(EXTRA_KEY_USER_ID);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPager = (ViewPager) view.findViewById(R.id.pager);
        mAdapter = new GiftsCategoryPageAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);

        getTabs().setViewPager(mPager);
        // Page changes only send an analytics event when a tab is selected; scrolling is ignored.
        getTabs().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                getAnalyticsEventSender().giftsCategoryChange();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Both values must be cached to skip loading. If only one is present, the whole
        // profile-then-categories chain runs again.
        if (mProfile != null && mCategories != null) {
            updateCategories();
        } else {
            performProfileRequest();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        createUserCoinsMenu(menu, inflater);
    }

    private void createUserCoinsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_user_coins, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_item_user_coins);
        // The balance request runs only when the menu item exists, and again each time the menu is
        // created.
        if (menuItem != null) {
            // The action view's click opens the gold pack list without a preset price or
            // recipient.
            mUserCoinsTextView = (TextView) MenuItemCompat.getActionView(menuItem).findViewById(R.id.user_coins_value);
            MenuItemCompat.getActionView(menuItem).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getNavigationManager().addChild(GoldPackListFragment.newInstance());
                }
            });
            performUserCoinsRequest();
        }
    }

    private void performUserCoinsRequest() {
        getSpiceHelper().executeRequest(new BalanceCoinsRequest(), new RequestListener<Integer>() {

            @Override
            public void onRequestSuccess(Integer userCoins) {
                // The balance arrives asynchronously; it is written only if the menu's text view
                // has been set.
                if (mUserCoinsTextView != null) {
                    mUserCoinsTextView.setText(UIUtils.getFormattedAmount(userCoins));
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    private void performProfileRequest() {
        getSpiceHelper().executeRequest(new ProfileRequest(mUserId), new RequestListener<ProfileWrapper>() {

            @Override
            public void onRequestSuccess(ProfileWrapper result) {
                // A null wrapper ends the chain: no categories are requested and the pager stays
                // empty.
                if (result != null) {
                    mProfile = result.getProfile();
                    performGiftCategoryTabsRequest();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    private void performGiftCategoryTabsRequest() {
        // This fragment is the listener, so the result arrives in onRequestSuccess and
        // onRequestFailure below.
        getSpiceHelper().executeRequest(new GiftCategoryRequest(), this);
    }

    @Override
    public void onRequestSuccess(GiftCategory.List result) {
        mCategories = result;
        updateCategories();
    }

    private void updateCategories() {
        // Does nothing until the adapter, the profile and the categories all exist, whichever
        // arrives last.
        if (mAdapter != null && mProfile != null && mCategories != null) {
            mAdapter.setGiftCategories(mProfile, mCategories);
            // Keeps every category page alive beside the current one. For example, 5 categories
            // give a limit of 4. ViewPager raises any value below 1 to its default of 1.
            mPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        DialogUtils.showError(getLifecycleActivity(), spiceException);
    }

    @Override
    public PageFragment.ToolbarHomeButtonType getToolbarHomeButtonType() {
        return PageFragment.ToolbarHomeButtonType.BACK;
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Gift categories Screen"; //$NON-NLS
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_gift_primary_dark;
    }

    @Override
    public boolean isTabsUsable() {
        return true;
    }

    @Override
    protected String getTitleKey() {
        return "$profile.gifts"; //$NON-NLS
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_gift_primary;
    }

    @Override
    public void onEventMainThread(GiftEvent.GiftPresentedEvent event) {
        // Once a gift is sent, this screen closes along with the send screen.
        getNavigationManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }
}
