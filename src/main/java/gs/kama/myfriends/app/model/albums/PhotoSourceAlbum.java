/*
 * Common shape of an album from any source: a string id, a title, a photo count and a thumbnail
 * link.
 */
package gs.kama.myfriends.app.model.albums;

public interface PhotoSourceAlbum {
    String getId();

    String getTitle();

    int getPhotosCount();

    String getThumbnailLink();
}
