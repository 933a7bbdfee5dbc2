/*
 * Common shape of the cloud, database and memory quest sources. Loads and subscription toggles
 * report their results asynchronously through MfObservable.
 */
package gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

public interface IQuestsDataSource {

    MfObservable loadQuests();

    MfObservable subscribeOrUnsubscribe(Quest quest);

    void saveQuests(Quest.List quests);

    void release();

}
