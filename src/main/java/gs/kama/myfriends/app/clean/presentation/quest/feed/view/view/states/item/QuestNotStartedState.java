/*
 * Fills a row for a contest that has not begun. It sets cover, tag and title, shows a single
 * bottom button about start notifications in place of the button pair, and shows a timer set to
 * the contest's start time.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.item;

import androidx.annotation.NonNull;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.QuestFeedItemView;

class QuestNotStartedState implements IRowState {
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
        view.setQuestStateText("$quest.start.in.label");
        view.setSingleBottomButtonVisible(true);

        view.setBottomButtonsVisible(false);

        // Both branches set the same icon; only the button label depends on isSubscribed, and it
        // is recomputed on each bind.
        if(quest.isSubscribed()) {
            view.setSingleBottomButtonIcon(R.drawable.ic_quest_page_notify);
            view.setSingleBottomButtonText("$quest.future.btn.do_not_notify");
        } else {
            view.setSingleBottomButtonIcon(R.drawable.ic_quest_page_notify);
            view.setSingleBottomButtonText("$quest.future.btn.notify");
        }

        // As in the other row states, the header is set visible or hidden on every bind, so
        // recycled rows do not keep a stale header.
        view.setHeaderVisible(showHeader);
        if(showHeader) {
            view.setHeaderText("$quest.future.header");
            view.setHeaderIcon(R.drawable.ic_clock_white);
        }

        view.setTimerVisible(true);
        view.setTime(quest.getContest().getStartTime());
    }
}
