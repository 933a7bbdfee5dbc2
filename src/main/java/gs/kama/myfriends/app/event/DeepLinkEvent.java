/*
 * Immutable messages that carry what a user tapped: a profile together with the screen it was
 * opened from, a post by action id, or a photo by owner, album and photo id. The outer interface
 * only groups them. Each class stores its constructor values and hands them back through getters
 * with no checks, so a null profile id or a zero id passes through unchanged.
 */
package gs.kama.myfriends.app.event;

import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;

public interface DeepLinkEvent
{
    class ProfileClickedEvent
    {
        private final String mProfileId;
        private final AbstractProfileFragment.ProfileViewSource mViewSource;

        public ProfileClickedEvent(String profileId, AbstractProfileFragment.ProfileViewSource viewSource)
        {
            mProfileId = profileId;
            mViewSource = viewSource;
        }

        public String getProfileId()
        {
            return mProfileId;
        }

        public AbstractProfileFragment.ProfileViewSource getViewSource()
        {
            return mViewSource;
        }
    }

    class PostClickedEvent
    {
        private final long mActionId;

        public PostClickedEvent(long actionId)
        {
            mActionId = actionId;
        }

        public long getActionId()
        {
            return mActionId;
        }
    }

    class PhotoClickedEvent
    {
        private final String mProfileId;
        /**
         * Album and photo ids are independent longs; nothing here checks that the photo belongs to
         * the album.
         */
        private final long mAlbumId;
        private final long mPhotoId;

        public PhotoClickedEvent(String profileId, long albumId, long photoId)
        {
            mProfileId = profileId;
            mAlbumId = albumId;
            mPhotoId = photoId;
        }

        public String getProfileId()
        {
            return mProfileId;
        }

        public long getAlbumId()
        {
            return mAlbumId;
        }

        public long getPhotoId()
        {
            return mPhotoId;
        }
    }
}
