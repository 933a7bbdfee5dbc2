/*
 * Creates new chat folder data sources of each kind, leaving reuse to the caller.
 */
package gs.kama.myfriends.app.clean.data.chat.folders.repository.datasource;

public class ChatFoldersDataSourceFactory {

    public final IChatFoldersDataSource createMemoryCacheDataSource() {

        return new ChatFoldersMemoryCacheDataSource();
    }

    public final IChatFoldersDataSource createCloudDataSource() {

        return new ChatFoldersCloudDataSource();
    }

    public final IChatFoldersDataSource createLocalDataSource() {

        return new ChatFoldersLocalDataSource();
    }
}
