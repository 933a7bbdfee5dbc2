/*
 * Supplies one GiftsListFragment per gift category, all for the same profile, with tab titles
 * localized from each category's code. Until setGiftCategories is called the count is 0, so the
 * pager shows no pages.
 */
package gs.kama.myfriends.app.ui.fragment.gifts;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import gs.kama.myfriends.app.api.model.gift.GiftCategory;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.locale.Localization;

public class GiftsCategoryPageAdapter extends FragmentPagerAdapter {

    private Profile mProfile;
    private GiftCategory.List mGiftCategories;

    public GiftsCategoryPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setGiftCategories(Profile profile, GiftCategory.List giftCategories) {
        mProfile = profile;
        mGiftCategories = giftCategories;
        // Makes the pager read the count and pages again after the data changes.
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The category code is turned into a localization key, and the string for that key becomes
        // the tab title.
        return getLocalizedTextByCode(mGiftCategories.get(position).getCode());
    }

    private String getLocalizedTextByCode(String code) {
        return Localization.getString(Localization.makeKeyByCode(code));
    }

    @Override
    public Fragment getItem(int position) {
        return GiftsListFragment.newInstance(mGiftCategories.get(position), mProfile);
    }

    @Override
    public int getCount() {
        return mGiftCategories != null ? mGiftCategories.size() : 0;
    }

}
