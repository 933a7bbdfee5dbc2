/*
 * Network request for quests of the given contest types, sent as one comma-separated string. Its
 * save step replaces the stored quests table with the result and then signals that quest data
 * changed.
 */
package gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource;

import android.content.ContentResolver;

import com.j256.ormlite.table.TableUtils;

import gs.kama.myfriends.app.api.model.quest.ContestType;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.network.request.BaseDbRequest;
import gs.kama.myfriends.app.api.network.service.QuestApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

public class QuestsRequest extends BaseDbRequest<Quest.List, QuestApiService> {

    protected final String mContestTypes;

    /**
     * By default only active and future quests are requested.
     */
    public QuestsRequest() {
        this(ContestType.ACTIVE + "," + ContestType.FUTURE);
    }

    /**
     * Sends the enum constant's name, so exactly one type is requested.
     */
    public QuestsRequest(ContestType contestType) {
        this(contestType.name());
    }

    public QuestsRequest(final String contestTypes) {
        super(Quest.List.class, QuestApiService.class);
        mContestTypes = contestTypes;
    }

    @Override
    public Quest.List loadData() throws Exception {
        return getService().getQuests(mContestTypes).get();
    }

    @Override
    protected Class<?> getSavedClass() {
        return Quest.class;
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, Quest.List quests) throws Exception {
        super.save(helper, quests);
        // A null result skips clearing, so the stored quests survive a failed fetch.
        if (quests == null) {
            return;
        }

        // Clearing first makes the table mirror the fetched list, so quests missing from the
        // response are deleted.
        TableUtils.clearTable(helper.getConnectionSource(), Quest.class);

        for (final Quest quest : quests) {
            Quest.save(helper, quest);
        }
    }

    @Override
    protected void saved(ContentResolver contentResolver, Quest.List data) {
        DbUtils.notifyChange(DefaultContract.Quest.QUESTS_FULL_URI);
    }

}
