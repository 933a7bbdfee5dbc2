/*
 * Common contract for the database and network sources; each side implements only its own
 * operations and throws UnsupportedOperationException for the rest.
 */
package gs.kama.myfriends.app.clean.data.quest.card.repository.datasource;

import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;

import java.util.Observable;

public interface IQuestDetailDataSource {

    Observable loadQuest(long id);

    Observable saveQuest(Quest quest);

    /**
     * Changes only the stored subscription flag of a quest found by id, not the whole quest.
     */
    Observable saveQuest(long questId, Boolean isSubscribed);

    Observable loadPhotos(long id, long lastId, int limit);

    Observable savePhotos(long id, ActionWrapper.List data);

    Observable loadRating(long id);

    Observable saveRating(long id, Participant.List data);

    Observable subscribeQuest(long id);

    Observable unSubscribeQuest(long id);
}
