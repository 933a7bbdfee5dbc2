/*
 * Passes photo uploads straight through to the cloud data source made by the factory. It keeps no
 * state besides that source. No result comes back from it, so callers cannot tell here whether the
 * upload succeeded.
 */
package gs.kama.myfriends.app.clean.data.post.repository;

import android.net.Uri;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.clean.data.post.repository.datasource.IPostDataSource;
import gs.kama.myfriends.app.clean.data.post.repository.datasource.PostDataSourceFactory;

public class PostRepository implements IPostRepository {

    private IPostDataSource mCloudDataSource;

    public PostRepository() {
        mCloudDataSource = PostDataSourceFactory.createPostCloudDataSource();
    }

    @Override
    public void uploadPhoto(String realPath,
                            Uri photoUri,
                            String userComment,
                            boolean personalPhoto,
                            boolean promotePostToRecommended,
                            Contest questContest,
                            Album newAlbum) {
        // Arguments keep their order; a null contest or album is passed along unchanged.
        mCloudDataSource.uploadPhoto(realPath,
                photoUri,
                userComment,
                personalPhoto,
                promotePostToRecommended,
                questContest,
                newAlbum);
    }
}
