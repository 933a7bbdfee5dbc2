/*
 * Drives the quest feed screen: binding a view starts a quest load whose observed result moves a
 * state machine into the loading, error, empty or content state. Button and item clicks are
 * forwarded to the view for routing or to the interactor for subscribing, and most also send an
 * analytics statistic chosen by the quest's contest type. release drops the view and releases the
 * interactor and state machine, after which late callbacks find nulls and change nothing.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.presenter;

import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.quest.ContestType;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.domain.quest.feed.IQuestsInteractor;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.IQuestFeedView;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.screen.QuestFeedViewStateMachine;

public class QuestFeedPresenter implements IQuestFeedPresenter{
    private IQuestFeedView mView;
    private IQuestsInteractor mInteractor;

    /**
     * Owned by this presenter: it is created in the constructor and released in release, and every
     * screen-state change goes through it with the current mView.
     */
    private QuestFeedViewStateMachine mStateMachine;

    public QuestFeedPresenter(IQuestsInteractor interactor){
        mInteractor = interactor;
        mStateMachine = new QuestFeedViewStateMachine();
    }


    @Override
    public void bindView(IQuestFeedView view) {
        mView = view;
        // Loading starts on each bind, so binding again requests the quests again.
        loadData();
    }

    private void loadData(){
        if(mStateMachine != null){
            // The loading state is set before the request, so it stays up until the observer
            // delivers a result.
            mStateMachine.showLoadingState(mView);
        }

        if(mInteractor != null){
            // The observer's arg is cast to Quest.List and handed to showResult, where a null arg
            // becomes the error state.
            mInteractor.loadQuests(false).addObserver((o, arg) -> {
                Quest.List items = (Quest.List)arg;
                showResult(items);

            });
        }
    }

    /**
     * Maps a load result to exactly one screen state: null to error, an empty list to empty,
     * anything else to content with the list. Every branch checks mStateMachine because release
     * sets it to null, so a result arriving after release does nothing.
     */
    private final void showResult(Quest.List result) {
        if(result == null){
            if(mStateMachine != null){
                mStateMachine.showErrorState(mView);
            }
        }else if(result.isEmpty()){
            if(mStateMachine != null){
                mStateMachine.showEmptyState(mView);
            }
        }else{
            if(mStateMachine != null){
                mStateMachine.showContentState(mView, result);
            }

        }
    }

    @Override
    public void handleNotifyButtonClick(Quest quest){
        if(mView != null){
            // The per-quest progress indicator is turned on before the request and turned off
            // first in the callback, whatever the outcome.
            mView.setQuestSubscribeProgressVisible(quest, true);
        }

        if(mInteractor != null){
            mInteractor.subscribeOrUnsubscribe(quest).addObserver((o, arg) -> {
                if(mView != null){
                    mView.setQuestSubscribeProgressVisible(quest, false);
                }

                // A null result means the subscribe toggle failed; any non-null value counts as
                // success.
                if(arg == null){
                    if(mView != null){
                        mView.showQuestSubscribeError(quest);
                    }
                }else{
                    if(mView != null){
                        mView.showQuestSubscribeSuccess(quest);
                    }
                }
            });
        }

        // Only FUTURE quests log a statistic here. The name depends on quest.isSubscribed() as
        // read after the request was started: subscribed logs the unfollow name, not subscribed
        // logs the follow name.
        if(quest.getContestType().equals(ContestType.FUTURE)){
            if(quest.isSubscribed()){
                Grafana.sendUIControlStatistic("do_unfollow_quest_quests", String.valueOf(quest.getPrimaryId()), "tap");
            }else{
                Grafana.sendUIControlStatistic("do_follow_quest_quests", String.valueOf(quest.getPrimaryId()), "tap");
            }
        }
    }

    @Override
    public void handleParticipateButtonClick(Quest quest){
        // Routing happens only while a view is bound, but the statistic below is still sent, and
        // only for ACTIVE quests.
        if(mView != null){
            mView.routeToCreatePhoto(quest);
        }
        if(quest.getContestType().equals(ContestType.ACTIVE)){
            Grafana.sendUIControlStatistic("open_image_picker_quests", String.valueOf(quest.getPrimaryId()), "tap");
        }
    }

    @Override
    public void handleRatingButtonClick(Quest quest){
        if(mView != null){
            mView.routeToQuestRatings(quest);
        }
        // FUTURE quests are routed but log nothing.
        if(quest.getContestType().equals(ContestType.ACTIVE)){
            Grafana.sendUIControlStatistic("open_quest_leaders_active_quests", String.valueOf(quest.getPrimaryId()), "tap");
        }else if(quest.getContestType().equals(ContestType.PAST)){
            Grafana.sendUIControlStatistic("open_quest_leaders_old_quests", String.valueOf(quest.getPrimaryId()), "tap");
        }
    }

    @Override
    public void handleQuestItemClick(Quest quest){
        if(mView != null){
            mView.routeToQuest(quest);
        }
        // ACTIVE, FUTURE and PAST each log their own statistic name; any other contest type logs
        // none.
        if(quest.getContestType().equals(ContestType.ACTIVE)){
            Grafana.sendUIControlStatistic("open_quest_contest_active_quests", String.valueOf(quest.getPrimaryId()), "tap");
        }else if(quest.getContestType().equals(ContestType.FUTURE)){
            Grafana.sendUIControlStatistic("open_quest_contest_new_quests", String.valueOf(quest.getPrimaryId()), "tap");
        }else if(quest.getContestType().equals(ContestType.PAST)){
            Grafana.sendUIControlStatistic("open_quest_contest_old_quests", String.valueOf(quest.getPrimaryId()), "tap");
        }
    }

    @Override
    public void release() {
        mView = null;

        if(mInteractor != null){
            mInteractor.release();
        }
        mInteractor = null;
        if(mStateMachine != null){
            mStateMachine.release();
        }
        mStateMachine = null;
    }
}
