/*
 * Contract for loading the quest list and toggling a quest's subscription. Each answer arrives
 * asynchronously through the returned MfObservable, and release frees held resources.
 */
package gs.kama.myfriends.app.clean.data.quest.feed.repository;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

public interface IQuestsRepository {

    MfObservable loadQuests(boolean useCache);

    MfObservable subscribeOrUnsubscribe(Quest quest);

    void release();

}
