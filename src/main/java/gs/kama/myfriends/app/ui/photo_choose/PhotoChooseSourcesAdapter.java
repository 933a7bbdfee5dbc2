/*
 * Supplies four photo-source pages (gallery, Instagram, Facebook, VK) to a view pager, building
 * one BasePhotoFragment per position up front in the constructor and keeping it in a SparseArray.
 * The adapter overrides instantiateItem and destroyItem to run its own transactions, adding each
 * fragment under the tag "fragment:" + position and removing it outright. When the fragment
 * manager already holds a different fragment under that tag, instantiateItem adopts it and
 * replaces the prebuilt one in the array, so getPhotoSourceByPosition returns the live instance.
 */
package gs.kama.myfriends.app.ui.photo_choose;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.ui.photo_choose.sources.BasePhotoFragment;
import gs.kama.myfriends.app.ui.photo_choose.sources.FacebookPhotoFragment;
import gs.kama.myfriends.app.ui.photo_choose.sources.GalleryPhotoFragment;
import gs.kama.myfriends.app.ui.photo_choose.sources.InstagramPhotoFragment;
import gs.kama.myfriends.app.ui.photo_choose.sources.PhotoFrom;
import gs.kama.myfriends.app.ui.photo_choose.sources.VkPhotoFragment;

/**
 * Pager adapter for media source fragments
 */
public class PhotoChooseSourcesAdapter extends FragmentPagerAdapter {

    /**
     * Page indices double as keys into sources, so positions 0 to 3 must stay in step with
     * NUM_PAGES and the puts in the constructor.
     */
    public static final int POSITION_GALLERY = 0;
    public static final int POSITION_INSTAGRAMM = 1;
    public static final int POSITION_FACEBOOK = 2;
    public static final int POSITION_VK = 3;
    public static final int ADDITIONAL_PADDING = 50;

    // fragments with sources
    private SparseArray<BasePhotoFragment> sources = new SparseArray<>();

    // number of sources
    private final int NUM_PAGES = 4;

    // interface between adapter and outer modules
    public interface OnPhotoFragmentInteraction {
        void onPhotoChosen(@NonNull PhotoSource source, @NonNull PhotoFrom photoFrom);

        void onLoggedIn(BasePhotoFragment basePhotoFragment);

        void onMediaSourceAdapterReady(BasePhotoFragment basePhotoFragment);
    }

    // fragment manager for removing fragments
    private FragmentManager fragmentManager;

    /**
     * Default constructor
     * @param fm  fragment manager
     */
    PhotoChooseSourcesAdapter(FragmentManager fm) {
        super(fm);
        // Kept because instantiateItem and destroyItem open their own transactions on it.
        fragmentManager = fm;
        //createSources
        sources.put(POSITION_GALLERY, GalleryPhotoFragment.newInstance());
        // Put order does not matter, since SparseArray orders entries by key.
        sources.put(POSITION_FACEBOOK, FacebookPhotoFragment.newInstance());
        sources.put(POSITION_INSTAGRAMM, InstagramPhotoFragment.newInstance());
        sources.put(POSITION_VK, VkPhotoFragment.newInstance());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same prebuilt instance every time for a position rather than creating a new
        // fragment.
        return sources.get(position);
    }

    /**
     * Return fragment by its position
     * @param position  fragment position
     * @return fragment
     */
    @Nullable
    BasePhotoFragment getPhotoSourceByPosition(int position) {
        return sources.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        // Removes the fragment stored for this position, not the object argument; instantiateItem
        // keeps the two the same by swapping restored fragments into sources.
        trans.remove(sources.get(position));
        trans.commit();
    }

    @NonNull
    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        // The tag must match the one used when adding below, or restored fragments are never
        // found.
        Fragment restored = fragmentManager.findFragmentByTag("fragment:" + position);
        // Only a restored fragment that differs from the stored one is adopted; the prebuilt
        // instance is then replaced and is never added.
        if (restored instanceof BasePhotoFragment && restored != sources.get(position)) {
            sources.put(position, (BasePhotoFragment) restored);
            return restored;
        }
        // No restored fragment, so the prebuilt one is added to the pager container under the
        // position tag.
        Fragment fragment = getItem(position);
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.add(container.getId(), fragment, "fragment:" + position);
        trans.commit();

        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
