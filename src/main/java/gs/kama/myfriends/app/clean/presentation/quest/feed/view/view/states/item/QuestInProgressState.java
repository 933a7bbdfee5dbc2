/*
 * Fills a row for a running contest. It sets cover, tag and title, shows the button pair in place
 * of the single button, and shows a timer set to the contest's finish time, which the adapter's
 * per-second re-bind applies again each tick.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.item;

import androidx.annotation.NonNull;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.QuestFeedItemView;

class QuestInProgressState implements IRowState {
    @Override
    public void setQuestData(
            @NonNull final QuestFeedItemView view,
            @NonNull final Quest quest,
            final boolean showHeader
    ) {
        view.setQuestImage(quest.getContest().getCoverStorageId());
        view.setHashtag(quest.getContest().getTag());
        view.setQuestTitle(quest.getContest().getTitle());
        view.setQuestStateIcon(R.drawable.ic_clock_white);
        view.setQuestStateText("$quest.ends");
        view.setSingleBottomButtonVisible(false);
        view.setBottomButtonsVisible(true);

        view.setHeaderVisible(showHeader);
        if(showHeader) {
            view.setHeaderText("$quest.progress.header");
            view.setHeaderIcon(R.drawable.ic_quest_page_active);
        }

        // The timer gets the finish time here, while QuestNotStartedState gives it the start time.
        view.setTimerVisible(true);
        view.setTime(quest.getContest().getFinishTime());
    }
}
