/*
 * Contract for a quest detail screen presenter: it is set up with a contest, loads the quest, runs
 * a countdown timer, pages through the quest's photos on scroll, toggles the subscription, and
 * answers questions about timing and paging.
 */
package gs.kama.myfriends.app.clean.presentation.quest.detail.presenter;

import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.model.quest.ContestType;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.IQuestDetailView;

public interface IQuestDetailPresenter extends BasePresenter<IQuestDetailView>
{
    void init(Contest contest);
    void loadQuest();
    void bindTimer();
    void loadNextPhotos(long lastPhotosId);
    void toggleQuestSubscription();
    void onScrolled(int dy, int loadMoreThreshold, int lastVisibleItem);
    void setContestType(ContestType contestType);

    boolean isFuture();
    boolean isExpired(Quest quest);
    boolean hasMorePhotos();
    Quest getQuest();
}
