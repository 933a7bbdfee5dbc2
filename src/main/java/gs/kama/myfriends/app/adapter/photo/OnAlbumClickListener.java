/*
 * Callback for a tap on a photo album, passing the album.
 */
package gs.kama.myfriends.app.adapter.photo;

import gs.kama.myfriends.app.api.model.Album;

public interface OnAlbumClickListener {

    void onAlbumClick(Album album);
}
