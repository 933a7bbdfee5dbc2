/*
 * Unsubscribe variant of the quest subscription request: it calls the API's unsubscribe with the
 * contest id and returns its Boolean answer.
 */
package gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource;

public class QuestUnsubscribeRequest extends BaseQuestSubscribeRequest {

    public QuestUnsubscribeRequest(long contestId) {
        super(contestId);
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().unsubscribe(getContestId()).get();
    }

}
