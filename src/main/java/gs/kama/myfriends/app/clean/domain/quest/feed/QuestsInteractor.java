/*
 * Passes quest feed loading and subscription toggling straight to a repository, and each call
 * returns that repository's MfObservable. After release() drops the repository, both calls return
 * a new MfObservable that this class never notifies.
 */
package gs.kama.myfriends.app.clean.domain.quest.feed;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.data.quest.feed.repository.IQuestsRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

public class QuestsInteractor implements IQuestsInteractor {

    private IQuestsRepository mRepository;

    public QuestsInteractor(IQuestsRepository pRepository) {
        mRepository = pRepository;
    }

    @Override
    public MfObservable loadQuests(boolean pRefresh) {
        MfObservable result;
        if (mRepository != null) {
            result = mRepository.loadQuests(pRefresh);
        } else {
            result = new MfObservable();
        }
        return result;
    }

    @Override
    public MfObservable subscribeOrUnsubscribe(Quest pQuest) {
        MfObservable result;
        if (mRepository != null) {
            result = mRepository.subscribeOrUnsubscribe(pQuest);
        } else {
            result = new MfObservable();
        }
        return result;
    }

    @Override
    public void release() {
        // Only the reference is dropped, and the repository's own cleanup is not called, unlike
        // RateUsInteractor.release().
        mRepository = null;
    }
}
