/*
 * Builds the cloud post data source.
 */
package gs.kama.myfriends.app.clean.data.post.repository.datasource;

public class PostDataSourceFactory {

    public static IPostDataSource createPostCloudDataSource() {
        return new PostCloudDataSource();
    }
}
