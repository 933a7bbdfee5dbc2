/*
 * Chooses the network request class for albums, photos and photo counts. An empty or null userId
 * means the current user's own data, and any other value means another user's. An albumId of -1
 * means no particular album.
 */
package gs.kama.myfriends.app.util;

import android.text.TextUtils;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.request.photo.PhotosCountRequest;
import gs.kama.myfriends.app.api.network.request.photo.PhotosRequest;
import gs.kama.myfriends.app.api.network.request.photo.SelfAlbumPhotosCountRequest;
import gs.kama.myfriends.app.api.network.request.photo.SelfAlbumPhotosRequest;
import gs.kama.myfriends.app.api.network.request.photo.SelfAlbumsRequest;
import gs.kama.myfriends.app.api.network.request.photo.SelfPhotosCountRequest;
import gs.kama.myfriends.app.api.network.request.photo.SelfPhotosRequest;
import gs.kama.myfriends.app.api.network.request.photo.UserAlbumPhotosCountRequest;
import gs.kama.myfriends.app.api.network.request.photo.UserAlbumPhotosRequest;
import gs.kama.myfriends.app.api.network.request.photo.UserAlbumsRequest;
import gs.kama.myfriends.app.api.network.request.photo.UserPhotosCountRequest;

public class RequestFactory {

    public static final String EXTRA_KEY_ALBUM_ID = "EXTRA_KEY_ALBUM_ID";
    public static final String EXTRA_KEY_USER_ID = "EXTRA_KEY_USER_ID";

    /**
     * Blocks instances, so the class is used only through its static methods.
     */
    private RequestFactory() {

    }

    public static BaseRequest getAlbumsRequest(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return new SelfAlbumsRequest();
        } else {
            return new UserAlbumsRequest(userId);
        }
    }

    /**
     * For the current user, -1 asks for all own photos and any other id asks for that album. For
     * another user, -1 is replaced by the FEED_PHOTO album's id, so photos come from that album.
     * With the same arguments, getPhotosCountRequest asks for the user's overall count instead.
     */
    public static PhotosRequest getPhotosRequest(String userId, long albumId) {
        if (TextUtils.isEmpty(userId)) {
            if (albumId == -1) {
                return new SelfPhotosRequest();
            } else {
                return new SelfAlbumPhotosRequest(albumId);
            }
        } else {
            if (albumId == -1) {
                return new UserAlbumPhotosRequest(userId, Album.AlbumType.FEED_PHOTO.getId());
            } else {
                return new UserAlbumPhotosRequest(userId, albumId);
            }
        }
    }

    /**
     * Covers the same four cases as getPhotosRequest, each mapped to its count request.
     */
    public static PhotosCountRequest getPhotosCountRequest(String userId, long albumId) {
        if (TextUtils.isEmpty(userId)) {
            if (albumId == -1) {
                return new SelfPhotosCountRequest();
            } else {
                return new SelfAlbumPhotosCountRequest(albumId);
            }
        } else {
            if (albumId == -1) {
                return new UserPhotosCountRequest(userId);
            } else {
                return new UserAlbumPhotosCountRequest(userId, albumId);
            }
        }
    }
}
