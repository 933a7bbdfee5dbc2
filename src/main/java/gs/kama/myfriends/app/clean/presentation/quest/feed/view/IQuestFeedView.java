/*
 * Contract the presenter drives: switching the loading, error, empty and content panels, showing
 * loaded quests, reporting per-quest subscribe progress and outcome, and opening the quest, rating
 * and photo pages.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view;

import gs.kama.myfriends.app.api.model.quest.Quest;

/**
 * Interface for "Quest List Feed"-scene's view
 */
public interface IQuestFeedView {
    public void showResult(Quest.List result);
    public void setErrorViewVisible(boolean visible);
    public void setContentViewVisible(boolean visible);
    public void setLoadingViewVisible(boolean visible);
    public void setEmptyViewVisible(boolean visible);
    /**
     * A start of true shows the quest's subscribe progress, and false hides it.
     */
    public void setQuestSubscribeProgressVisible(Quest item, boolean start);
    public void showQuestSubscribeError(Quest item);
    public void showQuestSubscribeSuccess(Quest item);
    public void routeToQuest(Quest quest);
    public void routeToQuestRatings(Quest quest);
    public void routeToCreatePhoto(Quest quest);
}
