/*
 * Contract for loading a contest quest, its rating and paged photos, and for subscribing or
 * unsubscribing, with a page size set through setLimit and read by getLimit.
 */
package gs.kama.myfriends.app.clean.domain.quest;

import java.util.Observable;

public interface IQuestInteractor {

    Observable loadQuest(long contestId);

    Observable updateQuest(long contestId);

    Observable loadQuestPhotos(long contestId, long offset);

    Observable loadQuestRating(long contestId);

    Observable subscribeQuest(long contestId);

    Observable unSubscribeQuest(long contestId);

    void setLimit(int limit);

    int getLimit();
}
