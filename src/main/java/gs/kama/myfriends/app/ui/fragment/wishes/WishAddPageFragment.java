/*
 * Hosts WishAddFragment as the content of a wish page. newInstance packs the wish type and source
 * under WishAddFragment's argument keys, and the same bundle is handed to the content fragment.
 * Once the activity exists, the toolbar is tinted for the type and the title is set from it. Back
 * presses go to the content fragment first.
 */
package gs.kama.myfriends.app.ui.fragment.wishes;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.util.AndroidUtils;

public class WishAddPageFragment extends AbstractWishPageFragment {

    public static WishAddPageFragment newInstance(WishType pWishType, AbstractWishFragment.WishSource wishSource) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(WishAddFragment.WISH_TYPE, pWishType);
        bundle.putSerializable(WishAddFragment.WISH_SOURCE, wishSource);
        WishAddPageFragment pageFragment = new WishAddPageFragment();
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WishType wishType = (WishType) getArguments().getSerializable(WishAddFragment.WISH_TYPE);
        setupToolbarWishColor(wishType.getId());
        // Sets the activity title to the type's localized create option once the activity exists.
        getLifecycleActivity().setTitle(wishType.getWishTypeCreateOptionLocalized());

        boolean isPortrait = AndroidUtils.isPortrait();

        // The close-style home button is set only in portrait; in landscape the base class's
        // indicator is kept.
        if (isPortrait) {
            setHomeAsUpIndicator(PageFragment.ToolbarHomeButtonType.CLOSE);
        }

    }

    @Override protected Fragment getFragmentContent() {
        return WishAddFragment.newInstance(getArguments());
    }

    @Override protected String getTitleKey() {
        return "$wishes.newWishTitle";
    }

    @Override
    public boolean onBackPressed() {
        // Finds the content by the wish frame id; if it is a WishAddFragment its answer, such as
        // blocking back while a request runs, is returned as is.
        Fragment wishAddFragment = getChildFragmentManager().findFragmentById(getWishFrameId());
        if(wishAddFragment instanceof WishAddFragment) {
            return ((WishAddFragment) wishAddFragment).onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override protected String getGoogleAnalyticsScreenView() {
        return "Create wish Screen";
    }
}
