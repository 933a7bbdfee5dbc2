/*
 * Subscribe variant of the quest subscription request: it calls the API's subscribe with the
 * contest id and returns its Boolean answer.
 */
package gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource;

public class QuestSubscribeRequest extends BaseQuestSubscribeRequest {

    public QuestSubscribeRequest(long contestId) {
        super(contestId);
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().subscribe(getContestId()).get();
    }

}
