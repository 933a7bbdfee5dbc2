/*
 * Database quest source using ORMLite through the shared DefaultDatabaseHelper. Each operation
 * runs on a new MFExecutor: the first lambda does the database work, and the second receives its
 * result and notifies the returned MfObservable. Exceptions are printed and turned into a null
 * result. saveQuests and release do nothing.
 */
package gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource;

import com.j256.ormlite.dao.Dao;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.data.utils.executor.MFExecutor;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.List;

class QuestsLocalDataSource implements IQuestsDataSource {

    @Override
    public MfObservable loadQuests() {
        final MfObservable observable = new MfObservable();

        final MFExecutor executor = new MFExecutor();

        executor.submit(() -> {
            try {
                final DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(App.getAppContext());
                final Dao<Quest, ?> dao = helper.getDao(Quest.class);
                // An empty table yields an empty Quest.List rather than null, so a read with no
                // rows differs from a failed read.
                final List<Quest> list = dao.queryForAll();
                if (list == null) {
                    return null;
                }

                if (list == null || list.isEmpty()) {
                    return new Quest.List();
                }

                // Copies the rows into a Quest.List, the type QuestsRepository casts load results
                // to.
                final Quest.List res = new Quest.List();
                res.addAll(list);

                return res;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }, data -> {
            observable.setChanged();
            observable.notifyObservers(data);
        });

        return observable;
    }

    @Override
    public MfObservable subscribeOrUnsubscribe(final Quest quest) {
        final MfObservable observable = new MfObservable();

        final MFExecutor executor = new MFExecutor();

        executor.submit(() -> {
            try {
                final DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(App.getAppContext());
                final Dao<Quest, ?> dao = helper.getDao(Quest.class);
                // Inserts the quest when its id is not stored, otherwise updates the row,
                // persisting the subscription flag the repository has already flipped.
                final Dao.CreateOrUpdateStatus status = dao.createOrUpdate(quest);
                final boolean res = status.isUpdated();
                // Returns the quest's flag after an update and false after an insert. For example,
                // updating a quest now marked subscribed yields true.
                return res ? quest.isSubscribed() : false;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }, data -> {
            observable.setChanged();
            observable.notifyObservers(data);
        });

        return observable;
    }

    @Override
    public void saveQuests(Quest.List quests) {
    }

    @Override
    public void release() {
    }

}
