/*
 * Creates the two sources QuestDetailRepository uses, returning a new local or network instance on
 * each call.
 */
package gs.kama.myfriends.app.clean.data.quest.card.repository.datasource;

public class QuestDetailDataSourceFactory {

    public IQuestDetailDataSource createLocalDataSource() {
        return new QuestDetailLocalDataSource();
    }

    public IQuestDetailDataSource createCloudDataSource() {
        return new QuestDetailCloudDataSource();
    }
}
