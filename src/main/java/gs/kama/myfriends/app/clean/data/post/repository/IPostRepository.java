/*
 * Contract for starting a photo post upload with its comment, privacy, promotion, contest and
 * album choices.
 */
package gs.kama.myfriends.app.clean.data.post.repository;

import android.net.Uri;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.quest.Contest;

public interface IPostRepository {

    void uploadPhoto(String realPath,
                     Uri photoUri,
                     String userComment,
                     boolean personalPhoto,
                     boolean promotePostToRecommended,
                     Contest questContest,
                     Album newAlbum);
}
