/*
 * Network quest source built on RoboSpice. Each call creates and starts its own spice manager,
 * runs one request and stops the manager from the listener. Results are reported through a fresh
 * MfObservable: the quest list or the new subscription state on success, null on failure. The
 * class keeps no state, so saveQuests and release do nothing.
 */
package gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.quest.ContestType;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.network.robospice.DefaultSpiceManager;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

class QuestsCloudDataSource implements IQuestsDataSource {

    /**
     * Separator between contest types in the single string sent with the request.
     */
    private static final String DIVIDER = ",";

    @Override
    public MfObservable loadQuests() {
        final MfObservable observable = new MfObservable();

        final DefaultSpiceManager spiceManager = new DefaultSpiceManager(NetworkService.class);
        if (!spiceManager.isStarted()) {
            spiceManager.start(App.getAppContext());
        }

        // Requests active, future and past quests in one call, with the three type strings joined
        // by DIVIDER.
        final StringBuilder sb = new StringBuilder();
        sb.append(ContestType.ACTIVE).append(DIVIDER)
                .append(ContestType.FUTURE).append(DIVIDER)
                .append(ContestType.PAST);

        final QuestsRequest request = new QuestsRequest(sb.toString());

        spiceManager.execute(request, new RequestListener<Quest.List>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Failure is reported as null, which QuestsRepository treats as no data and does
                // not cache.
                DefaultSpiceManager.stopAfterListener(spiceManager);
                observable.setChanged();
                observable.notifyObservers(null);
            }

            @Override
            public void onRequestSuccess(Quest.List quests) {
                DefaultSpiceManager.stopAfterListener(spiceManager);
                observable.setChanged();
                observable.notifyObservers(quests);
            }
        });

        return observable;
    }

    @Override
    public MfObservable subscribeOrUnsubscribe(final Quest quest) {
        final MfObservable observable = new MfObservable();

        final DefaultSpiceManager spiceManager = new DefaultSpiceManager(NetworkService.class);
        if (!spiceManager.isStarted()) {
            spiceManager.start(App.getAppContext());
        }

        final BaseQuestSubscribeRequest request;
        // The current flag picks the opposite action: a subscribed quest is unsubscribed, any
        // other quest is subscribed.
        if (quest.isSubscribed()) {
            request = new QuestUnsubscribeRequest(quest.getPrimaryId());
        } else {
            request = new QuestSubscribeRequest(quest.getPrimaryId());
        }

        spiceManager.execute(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A null result makes the repository skip flipping the quest and leave the
                // database and cache alone.
                DefaultSpiceManager.stopAfterListener(spiceManager);
                observable.setChanged();
                observable.notifyObservers(null);
            }

            @Override
            public void onRequestSuccess(Boolean success) {
                DefaultSpiceManager.stopAfterListener(spiceManager);
                observable.setChanged();
                // Reports the new subscription state, not the server's answer
                observable.notifyObservers(request instanceof QuestSubscribeRequest);
            }
        });

        return observable;
    }

    /**
     * No-op, because this source has nothing of its own to store or release.
     */
    @Override
    public void saveQuests(Quest.List quests) {
    }

    @Override
    public void release() {
    }

}
