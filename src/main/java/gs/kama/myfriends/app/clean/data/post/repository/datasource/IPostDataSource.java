/*
 * Source contract for starting a photo upload with its post options.
 */
package gs.kama.myfriends.app.clean.data.post.repository.datasource;

import android.net.Uri;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.quest.Contest;

public interface IPostDataSource {

    void uploadPhoto(String realPath,
                     Uri photoUri,
                     String userComment,
                     boolean personalPhoto,
                     boolean promotePostTpRecommended,
                     Contest contest,
                     Album album);
}
