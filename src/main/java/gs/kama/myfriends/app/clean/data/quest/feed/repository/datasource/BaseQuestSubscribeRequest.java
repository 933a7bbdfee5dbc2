/*
 * Shared base for the subscribe and unsubscribe network requests. Subclasses only perform the API
 * call. This class writes the returned Boolean into the stored quest whose id equals the contest
 * id given to the constructor, then signals that quest data changed.
 */
package gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource;

import android.content.ContentResolver;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.network.request.BaseDbRequest;
import gs.kama.myfriends.app.api.network.service.QuestApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

public abstract class BaseQuestSubscribeRequest extends BaseDbRequest<Boolean, QuestApiService> {

    private final long mContestId;

    public BaseQuestSubscribeRequest(long contestId) {
        super(Boolean.class, QuestApiService.class);
        mContestId = contestId;
    }

    protected long getContestId() {
        return mContestId;
    }

    @Override
    protected Class<?> getSavedClass() {
        return Quest.class;
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, Boolean subscribed) throws Exception {
        super.save(helper, subscribed);
        // A null server answer leaves the database untouched.
        if (subscribed == null) {
            return;
        }

        final Dao<Quest, ?> dao = helper.getDao(Quest.class);
        final QueryBuilder<Quest, ?> queryBuilder = dao.queryBuilder();
        // Looks up the stored quest by _id; if no row matches, nothing is written.
        queryBuilder.where().eq("_id", mContestId);
        final Quest storedQuest = queryBuilder.queryForFirst();
        if (storedQuest != null) {
            storedQuest.setSubscribed(subscribed);
            Quest.save(helper, storedQuest);
        }
    }

    @Override
    protected void saved(ContentResolver contentResolver, Boolean data) {
        // Notifies observers of the full quests URI so anything watching it sees the updated flag.
        DbUtils.notifyChange(DefaultContract.Quest.QUESTS_FULL_URI);
    }

}
