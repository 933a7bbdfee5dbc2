/*
 * Builds a new quest data source on every call. The memory cache therefore persists only because
 * QuestsRepository keeps the one it creates.
 */
package gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource;

public class QuestsDataSourceFactory {

    public static final IQuestsDataSource createLocalDataSource() {
        return new QuestsLocalDataSource();
    }

    public static final IQuestsDataSource createCloudDataSource() {
        return new QuestsCloudDataSource();
    }

    public static final IQuestsDataSource createMemoryCacheDataSource() {
        return new QuestsMemoryDataSource();
    }


}
