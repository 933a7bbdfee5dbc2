/*
 * Contract for quest detail data: the quest, its participant rating and photo pages from local or
 * network storage, plus subscription changes, each returning an Observable.
 */
package gs.kama.myfriends.app.clean.data.quest.card.repository;

import java.util.Observable;

public interface IQuestDetailRepository {

    Observable loadQuestFromLocal(long id);

    Observable loadQuestFromCloud(long id);

    Observable loadRatingFromLocal(long id);

    Observable loadRatingFromCloud(long id);

    Observable loadPhotos(long id, long lastId, int limit);

    Observable subscribeQuest(long id);

    Observable unSubscribeQuest(long id);
}
