/*
 * Defines the messages of a photo upload flow. A request describes the file and its target, a
 * success carries the resulting action wrapper with the contest and album ids and the loading
 * time, an error carries the throwable, and a cancel names the file and its notification id. Each
 * is a plain holder whose fields are set once in its constructor.
 */
package gs.kama.myfriends.app.event.upload;

import gs.kama.myfriends.app.api.model.feed.ActionWrapper;

public interface UploadEvent {

    /**
     * Request for an upload; the path, comment and both ids are stored unchecked, so null or any
     * long value passes through as given.
     */
    class PhotoUpload {
        private final String mRealPath;
        private final String mUserComment;
        private final boolean mIsPersonalPhoto;
        private final long mContestId;
        private final long mAlbumId;

        public PhotoUpload(String realPath, String userComment, boolean isPersonalPhoto, long contestId, long albumId) {
            mRealPath = realPath;
            mUserComment = userComment;
            mIsPersonalPhoto = isPersonalPhoto;
            mContestId = contestId;
            mAlbumId = albumId;
        }

        public String getRealPath() {
            return mRealPath;
        }

        public String getUserComment() {
            return mUserComment;
        }

        public boolean isPersonalPhoto() {
            return mIsPersonalPhoto;
        }

        public long getContestId() {
            return mContestId;
        }

        public long getAlbumId() {
            return mAlbumId;
        }
    }

    class PhotoUploadSuccess {
        private final ActionWrapper mActionWrapper;
        private final long mContestId;
        private final long mAlbumId;
        private final long mLoadingTime;

        public PhotoUploadSuccess(ActionWrapper actionWrapper, long contestId, long albumId, long loadingTime) {
            mActionWrapper = actionWrapper;
            this.mContestId = contestId;
            this.mAlbumId = albumId;
            this.mLoadingTime = loadingTime;
        }

        public ActionWrapper getActionWrapper() {
            return mActionWrapper;
        }

        public long getContestId() {
            return mContestId;
        }

        public long getAlbumId() {
            return mAlbumId;
        }

        public long getLoadingTime() {
            return mLoadingTime;
        }
    }

    class PhotoUploadError {
        private final Throwable mException;

        public PhotoUploadError(Throwable exception) {
            this.mException = exception;
        }

        /**
         * Returns the stored Throwable under a getter named for a spice exception; it is whatever
         * the constructor received, of any Throwable type.
         */
        public Throwable getSpiceException() {
            return mException;
        }
    }

    /**
     * Cancel request; pairs the file path with an int notification id.
     */
    class PhotoUploadCancel {
        private final String mRealPath;
        private final int mNotifyId;

        public PhotoUploadCancel(String realPath, int notifyId) {
            mRealPath = realPath;
            mNotifyId = notifyId;
        }

        public String getRealPath() {
            return mRealPath;
        }

        public int getNotifyId() {
            return mNotifyId;
        }
    }
}
