/*
 * Fills a row for a quest whose contest has ended. It sets the cover image, tag and title and a
 * finished icon, shows one rating button in place of the button pair, and hides the timer.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.item;

import androidx.annotation.NonNull;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.QuestFeedItemView;

class QuestFinishedState implements IRowState {

    @Override
    public void setQuestData(
            @NonNull final QuestFeedItemView view,
            @NonNull final Quest quest,
            final boolean showHeader
    ) {
        view.setQuestImage(quest.getContest().getCoverStorageId());
        view.setHashtag(quest.getContest().getTag());
        view.setQuestTitle(quest.getContest().getTitle());
        view.setQuestStateIcon(R.drawable.ic_quest_finished);
        view.setSingleBottomButtonVisible(true);
        view.setSingleBottomButtonIcon(R.drawable.ic_quest_page_rating);
        view.setSingleBottomButtonText("$quest.finished.btn.rating");

        view.setBottomButtonsVisible(false);

        // The header is set visible or hidden on every bind, so a recycled row never keeps a
        // header from an earlier quest; text and icon are set only when it is shown.
        view.setHeaderVisible(showHeader);
        if(showHeader) {
            view.setHeaderText("$quest.finished.header");
            view.setHeaderIcon(R.drawable.ic_quest_finished);
        }

        view.setQuestStateText("$quest.ended");
        view.setTimerVisible(false);

    }
}
