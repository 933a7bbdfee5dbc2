/*
 * Loads one quest from the quest API by id and stores it locally through Quest.save, then signals
 * the quests URI so observers reload.
 */
package gs.kama.myfriends.app.api.network.request.quest;

import android.content.ContentResolver;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.network.request.BaseDbRequest;
import gs.kama.myfriends.app.api.network.service.QuestApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

public class QuestRequest extends BaseDbRequest<Quest, QuestApiService> {

    private final long mQuestId;
    private static final String REQUEST_QUEST = "REQUEST_QUEST";

    public QuestRequest(long questId) {
        super(Quest.class, QuestApiService.class);
        mQuestId = questId;
    }

    public String getUrl() {
        // The quest id fills the contestId slot, so id 42 yields /contest/42.
        String url = "/contest/{contestId}";
        return url.replace("{contestId}", Long.toString(mQuestId));
    }

    @Override
    public Quest loadData() throws Exception {
        return getService().getQuest(mQuestId).get();
    }

    @Override
    protected Class<?> getSavedClass() {
        return Quest.class;
    }

    @Override
    public void save(DefaultDatabaseHelper helper, Quest data) throws Exception {
        super.save(helper, data);
        // super.save runs even for a null result, but in that case nothing is written for the
        // quest itself.
        if (data != null) {
            Quest.save(helper, data);
        }
    }

    @Override
    public void saved(ContentResolver resolver, Quest data) {
        // Notifies the whole quests URI rather than one quest, so every observer of that URI is
        // told to refresh.
        DbUtils.notifyChange(DefaultContract.Quest.QUESTS_FULL_URI);
    }

    public String getName() {
        return REQUEST_QUEST;
    }
}
