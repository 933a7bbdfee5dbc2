/*
 * Contract the quest feed view uses to report user actions; each handler takes the clicked Quest,
 * while binding and releasing a view come from BasePresenter.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.presenter;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.IQuestFeedView;

/**
 * Interface for "Quest List Feed"-scene's Presenter
 */
public interface IQuestFeedPresenter extends BasePresenter<IQuestFeedView> {
    public void handleParticipateButtonClick(Quest quest);
    public void handleNotifyButtonClick(Quest quest);
    public void handleRatingButtonClick(Quest quest);
    public void handleQuestItemClick(Quest quest);
}
