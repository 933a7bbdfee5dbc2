/*
 * Hosts WishDetailFragment as the content of a wish page, passing on the folder_id and wishDetail
 * arguments unchanged. The wish is taken from the wrapper in onCreate and cached. That cached wish
 * colours the toolbar when the activity is created and again on every hidden change. Hidden
 * changes are also passed on to the map fragment, and back presses go to the detail content first.
 */
package gs.kama.myfriends.app.ui.fragment.wishes;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import gs.kama.myfriends.app.api.model.wish.Wish;
import gs.kama.myfriends.app.api.model.wish.WishWrapper;
import gs.kama.myfriends.app.clean.presentation.wishes.view.WishDetailFragment;

public class WishDetailPageFragment extends AbstractWishPageFragment {
    /**
     * Null when the arguments carry no wishDetail wrapper; each toolbar colouring step checks for
     * that and skips.
     */
    private Wish mWish;

    public static WishDetailPageFragment newInstance(int pFolderId, WishWrapper pWishDetail) {
        Bundle bundle = new Bundle();
        bundle.putInt("folder_id", pFolderId);
        bundle.putSerializable("wishDetail", pWishDetail);
        WishDetailPageFragment wishDetailPageFragment = new WishDetailPageFragment();
        wishDetailPageFragment.setArguments(bundle);
        return wishDetailPageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WishWrapper wishWrapper = (WishWrapper) getArguments().getSerializable("wishDetail");
        // A missing wrapper leaves mWish null, so the toolbar is not tinted for a wish type.
        if (wishWrapper != null) {
            mWish = wishWrapper.get();
        }
    }

    @Override
    protected Fragment getFragmentContent() {
        return WishDetailFragment.newInstance(getArguments());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mWish != null) {
            setupToolbarWishColor(mWish.getWishType());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The toolbar colour is applied again on every hidden change, both when the page is hidden
        // and when it is shown.
        super.onHiddenChanged(hidden);
        if (mWish != null) {
            setupToolbarWishColor(mWish.getWishType());
        }
        // The map fragment does not receive hidden changes on its own here, so this forwards them
        // to it when it exists.
        Fragment aFragment = getWishAddMapFragment();
        if (aFragment != null) {
            aFragment.onHiddenChanged(hidden);
        }
    }

    @Override protected String getGoogleAnalyticsScreenView() {
        return "View wish Screen";
    }

    @Override
    public boolean onBackPressed() {
        Fragment wishDetailFragment = getChildFragmentManager().findFragmentById(getWishFrameId());
        // Only a WishDetailFragment in the wish frame gets the back press; otherwise the base
        // class handles it.
        if(wishDetailFragment != null && wishDetailFragment instanceof WishDetailFragment) {
            return ((WishDetailFragment) wishDetailFragment).onBackPressed();
        }
        return super.onBackPressed();
    }

}
