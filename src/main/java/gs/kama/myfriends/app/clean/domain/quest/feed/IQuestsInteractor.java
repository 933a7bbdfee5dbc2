/*
 * Contract for loading the quest feed, toggling a quest subscription, and dropping held resources.
 */
package gs.kama.myfriends.app.clean.domain.quest.feed;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

public interface IQuestsInteractor {

    MfObservable loadQuests(boolean pRefresh);

    MfObservable subscribeOrUnsubscribe(Quest pQuest);

    void release();
}
