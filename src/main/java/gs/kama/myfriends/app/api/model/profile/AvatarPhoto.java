/*
 * Photo model for the user's avatar: the album is always the personal-photo album, the author is
 * always the profile from ProfileWrapper.current(), and both ids are settable.
 */
package gs.kama.myfriends.app.api.model.profile;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.Photo;

public class AvatarPhoto extends Photo {

    private static final long serialVersionUID = 8806034892564335719L;

    @Override
    public long getAlbumId() {
        return Album.AlbumType.PERSONAL_PHOTO.getId();
    }

    @Override
    public String getAuthorId() {
        return ProfileWrapper.current().getId();
    }

    public void setId(long id) {
        mPhotoId = id;
    }

    public void setStorageId(long id) {
        mStorageId = id;
    }
}
