/*
 * Photo-picking messages: one carries an album photo id, and two wrap an Android Intent, which
 * leaves receivers to pull the picked data out of the intent.
 */
package gs.kama.myfriends.app.event.photo;

import android.content.Intent;

public interface PhotoEvent {

    class SelectPhotoFromAlbumEvent {
        private long mPhotoId;

        public SelectPhotoFromAlbumEvent(long photoId) {
            mPhotoId = photoId;
        }

        public long getPhotoId() {
            return mPhotoId;
        }

    }

    class PickFileFromGalleryEvent {
        /**
         * Stored as passed, so the receiver sees the same Intent object and any extras the sender
         * put in it; nothing stops it being null.
         */
        private Intent mIntent;

        public PickFileFromGalleryEvent(Intent intent) {
            mIntent = intent;
        }

        public Intent getIntent() {
            return mIntent;
        }

    }

    class CameraImagePickEvent {
        private Intent mIntent;

        public CameraImagePickEvent(Intent intent) {
            mIntent = intent;
        }

        public Intent getIntent() {
            return mIntent;
        }
    }

}
