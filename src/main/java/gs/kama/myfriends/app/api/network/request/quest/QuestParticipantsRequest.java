/*
 * Fetches the participants of one contest page by page and mirrors them into the local Participant
 * table. loadData calls the quest API with the inherited from and limit; if the call fails because
 * there is no network, it answers from the cached rows instead. save then replaces the cache on a
 * first page or appends on later pages, and saved notifies observers of the participant URI.
 * getUrl and getName give the request's path and fixed name.
 */
package gs.kama.myfriends.app.api.network.request.quest;

import android.content.ContentResolver;

import com.blandware.android.atleap.AppContext;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.octo.android.robospice.exception.NoNetworkException;

import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.network.request.BaseQueryDbRequest;
import gs.kama.myfriends.app.api.network.service.QuestApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

import java.sql.SQLException;

public class QuestParticipantsRequest extends BaseQueryDbRequest<Participant.List, QuestApiService> {

    private final long mContestId;
    /**
     * Fixed name returned by getName, the same for every instance whatever the contest.
     */
    private static final String REQUEST_PARTICIPANTS = "REQUEST_PARTICIPANTS";

    public QuestParticipantsRequest(long contestId) {
        super(Participant.List.class, QuestApiService.class);
        mContestId = contestId;
    }

    public String getUrl() {
        // The path carries the contest id and the limit but not from, e.g. contest 7 with limit 20
        // gives /contest/7/participants?limit=20.
        String url = "/contest/{contestId}/participants";
        String res = url.replace("{contestId}", Long.toString(mContestId));
        res += "?limit=" + getLimit();
        return res;
    }

    @Override
    public Participant.List loadData() throws Exception {
        try {
            return getService().getParticipants(mContestId, getFrom(), getLimit()).get();
        } catch (Exception e) {
            // Only a no-network cause switches to the cache; any other failure is rethrown to the
            // caller.
            if (e.getCause() instanceof NoNetworkException) {
                return loadFromDb();
            } else {
                throw e;
            }
        }
    }

    private Participant.List loadFromDb() throws SQLException {
        // This returns the contest's cached Participant rows, without applying from/limit.
        final Dao<Participant, ?> dao = DefaultDatabaseHelper.getInstance(AppContext.getContext()).getDao(Participant.class);
        final Participant.List result = new Participant.List();
        result.addAll(dao.queryForEq("contest_id", mContestId));
        return result;
    }

    @Override
    protected Class<?> getSavedClass() {
        return Participant.class;
    }

    @Override
    public void save(DefaultDatabaseHelper helper, Participant.List data) throws Exception {
        super.save(helper, data);
        if (data == null) return;

        // A null from marks the first page, so the contest's old rows are deleted before writing
        // and participants the server no longer lists do not linger; later pages only add rows.
        if (getFrom() == null) {
            deleteLegacy(helper);
        }

        for (Participant part : data) {
            Participant.save(helper, part);
        }
    }

    private void deleteLegacy(DefaultDatabaseHelper helper) throws Exception {
        final Dao<Participant, ?> dao = helper.getDao(Participant.class);
        final DeleteBuilder<Participant, ?> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("contest_id", mContestId);
        dao.delete(deleteBuilder.prepare());
    }

    @Override
    public void saved(ContentResolver resolver, Participant.List data) {
        DbUtils.notifyChange(DefaultContract.Participant.PARTICIPANT_FULL_URI);
    }

    public String getName() {
        return REQUEST_PARTICIPANTS;
    }
}
