/*
 * Callback for a photo tap, giving the tapped view and the photo's id.
 */
package gs.kama.myfriends.app.adapter.photo;

import android.view.View;

public interface OnPhotoClickListener {

    void onPhotoClick(View view, long photoId);
}
