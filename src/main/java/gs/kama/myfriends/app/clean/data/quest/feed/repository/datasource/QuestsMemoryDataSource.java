/*
 * In-memory quest cache holding the last non-empty list. loadQuests reports that list or null, and
 * release clears it.
 */
package gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

class QuestsMemoryDataSource implements IQuestsDataSource {

    private Quest.List mQuests;

    @Override
    public MfObservable loadQuests() {
        final MfObservable observable = new MfObservable();

        observable.setChanged();
        // The notification is issued inside this method, before the caller can attach an observer,
        // so delivery to the caller relies on the DELAY_100 overload.
        observable.notifyObservers(MfObservable.DELAY_100, mQuests);

        return observable;
    }

    @Override
    public MfObservable subscribeOrUnsubscribe(Quest quest) {
        // Returns null; QuestsRepository calls this without using the result.
        return null;
    }

    @Override
    public void saveQuests(Quest.List quests) {
        // Null or empty lists never overwrite an existing cache.
        if (quests != null && !quests.isEmpty()) {
            mQuests = quests;
        }
    }

    @Override
    public void release() {
        mQuests = null;
    }

}
