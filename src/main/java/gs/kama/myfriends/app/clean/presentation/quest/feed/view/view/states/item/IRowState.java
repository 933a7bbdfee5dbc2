/*
 * Contract for filling one QuestFeedItemView from a quest, with a flag saying whether that row
 * shows its section header.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.item;

import androidx.annotation.NonNull;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.QuestFeedItemView;

public interface IRowState {
    void setQuestData(@NonNull QuestFeedItemView view, @NonNull Quest quest, boolean showHeader);
}
