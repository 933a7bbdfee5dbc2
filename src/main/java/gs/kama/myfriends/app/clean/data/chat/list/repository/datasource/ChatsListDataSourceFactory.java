/*
 * Creates a new local or cloud chat data source on every call; instances are never cached or
 * shared.
 */
package gs.kama.myfriends.app.clean.data.chat.list.repository.datasource;

public class ChatsListDataSourceFactory {

    public final IChatsListDataSource createLocal() {
        return new ChatsListLocalDataSource();
    }

    public final IChatsListDataSource createCloud() {
        return new ChatsListCloudDataSource();
    }
}
