/*
 * Feeds a ViewPager with one PhotoDetailsFragment for each Photo in an in-memory list. setItems
 * replaces that list and removeItemByActionId shrinks it. Only the photo whose id equals the
 * preview id given at construction gets the preview bitmap; every other page gets null.
 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged rebuilds the pages, and
 * setPrimaryItem keeps a reference to the fragment on screen.
 */
package gs.kama.myfriends.app.adapter.photo;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.ui.fragment.albums.PhotoDetailsFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Photo> mPhotos = new ArrayList<>();
    private final long         mPreviewPhotoId;
    private final Bitmap       mPreviewBitmap;
    private PhotoDetailsFragment mCurrentFragment;

    public PhotoPagerAdapter(FragmentManager fm, long previewPhoto, Bitmap previewBitmap) {
        super(fm);
        this.mPreviewPhotoId = previewPhoto;
        this.mPreviewBitmap = previewBitmap;
    }

    @Override
    public Fragment getItem(int position) {
        if (mPhotos.isEmpty()) {
            return null;
        }

        Photo photo = mPhotos.get(position);

        long storageId = photo.getStorageId();
        long photoId = photo.getPhotoId();
        // With a preview id of 42, only the page for photo 42 receives the bitmap.
        Bitmap previewBitmap = photoId == mPreviewPhotoId ? mPreviewBitmap : null;
        return PhotoDetailsFragment.newInstance(photoId, storageId, previewBitmap);
    }

    public Photo getPhoto(int position) {
        // Positions past the end return null instead of throwing.
        if (!mPhotos.isEmpty() && mPhotos.size() > position) {
            return mPhotos.get(position);
        }

        return null;
    }

    public boolean isStartOpenPhoto(int position) {
        return !mPhotos.isEmpty() && mPhotos.size() > position && mPhotos.get(position).getPhotoId() == mPreviewPhotoId;
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // The cast holds because getItem only ever creates PhotoDetailsFragment pages.
        mCurrentFragment = (PhotoDetailsFragment) object;
    }

    public PhotoDetailsFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public void setItems(List<Photo> photos) {
        mPhotos.clear();
        if (photos != null) {
            mPhotos.addAll(photos);
        }
        notifyDataSetChanged();
    }

    public void removeItemByActionId(long actionId) {
        // Only the first photo with a matching action id is removed, and notifyDataSetChanged runs
        // even when none matched.
        for (int i = 0; i < mPhotos.size(); i++) {
            Photo photo = mPhotos.get(i);
            if (photo != null && photo.getActionId() == actionId) {
                mPhotos.remove(i);
                break;
            }
        }

        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mPhotos.isEmpty();
    }
}
