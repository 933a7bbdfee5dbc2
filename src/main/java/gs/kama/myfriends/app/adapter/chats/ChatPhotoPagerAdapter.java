/*
 * Pages through chat photo messages with one fragment per photo, built fresh whenever the pager
 * asks for a page. The photo the viewer was opened with, identified by its message id, has the
 * preview bitmap passed to its fragment; every other page gets null. Photos are appended in
 * batches or removed by message id, and each change rebuilds all pages. The pager's current
 * fragment is tracked through setPrimaryItem.
 */
package gs.kama.myfriends.app.adapter.chats;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gs.kama.myfriends.app.api.model.chats.PhotoChatMessage;
import gs.kama.myfriends.app.ui.fragment.chats.ChatPhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatPhotoPagerAdapter extends FragmentStatePagerAdapter {

    private final List<PhotoChatMessage> mPhotos = new ArrayList<>();
    /**
     * This is a message id, not a storage id; getItem and isStartOpenPhoto compare it against
     * message ids.
     */
    private final long mPreviewPhotoId;
    @Nullable
    private final Bitmap mPreviewBitmap;
    @Nullable
    private ChatPhotoFragment mCurrentFragment;

    public ChatPhotoPagerAdapter(FragmentManager fm, long previewPhotoId, @Nullable Bitmap previewBitmap) {
        super(fm);
        this.mPreviewPhotoId = previewPhotoId;
        this.mPreviewBitmap = previewBitmap;
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        if (mPhotos.isEmpty()) {
            // Returns null for an empty list, where getCount is also zero.
            return null;
        }

        PhotoChatMessage message = mPhotos.get(position);
        // The fragment receives both the message id and the payload's storage id.
        final long photoId = message.getMessagePayload().getStorageId();
        final long messageId = message.getMessageId();
        final Bitmap previewBitmap =  (messageId == mPreviewPhotoId) ? mPreviewBitmap : null;
        return ChatPhotoFragment.newInstance(messageId, photoId, previewBitmap);
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast relies on getItem creating only ChatPhotoFragment pages.
        mCurrentFragment = (ChatPhotoFragment) object;
    }

    public PhotoChatMessage getPhoto(int position) {
        return mPhotos.get(position);
    }

    @Nullable
    public ChatPhotoFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public void addItems(List<PhotoChatMessage> photos) {
        if(photos == null || photos.isEmpty()){
            return;
        }
        // New photos go after the existing ones, so getLastMessageId then reports the last message
        // of the latest batch.
        mPhotos.addAll(photos);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mPhotos.isEmpty();
    }

    public Long getLastMessageId() {
        if(mPhotos.isEmpty()){
            return null;
        }
        // Returns null for an empty list or a null last entry instead of an id.
        PhotoChatMessage lastPhoto = mPhotos.get(mPhotos.size() - 1);
        if(lastPhoto == null){
            return null;
        }
        return lastPhoto.getMessageId();
    }

    /**
     * Removes the photo page with the given message id and then refreshes the page adapter
     * @param photoId message id of the photo to remove
     */
    public void removeItemById(long photoId){
        for(int i = 0; i < mPhotos.size() ; i++){
            PhotoChatMessage message = mPhotos.get(i);
            if(message != null && message.getMessageId() == photoId){
                mPhotos.remove(i);
                // Only the first matching photo is removed, and the refresh runs even when nothing
                // matched.
                break;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isStartOpenPhoto(int position) {
        // The bounds are checked first, so a position past the end returns false rather than
        // throwing.
        return !mPhotos.isEmpty() &&
                (mPhotos.size() > position) &&
                (mPhotos.get(position).getMessageId() == mPreviewPhotoId);
    }

    /**
     * Все страницы пересоздаются при каждом вызове notifyDataSetChanged
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
