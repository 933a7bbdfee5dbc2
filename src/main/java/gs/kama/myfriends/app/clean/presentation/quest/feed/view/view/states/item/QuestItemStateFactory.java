/*
 * Picks a row state by comparing the contest's times with the current time, returning a new
 * instance on each call. The finished check runs first, so a contest whose finish time has passed
 * is shown as finished whatever its start time.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gs.kama.myfriends.app.api.model.quest.Quest;

public class QuestItemStateFactory {

    @NonNull
    public static final IRowState getRowState(@Nullable final Quest quest) {
        if (quest != null) {
            if (isFinished(quest)) {
                return new QuestFinishedState();
            }

            return isNotStarted(quest)
                    ? new QuestNotStartedState()
                    : new QuestInProgressState();
        }
        // A null quest falls back to the in-progress state.
        return new QuestInProgressState();
    }

    private static final boolean isFinished(@NonNull final Quest quest) {
        return quest.getContest().getFinishTime().isBeforeNow();
    }

    private static final boolean isNotStarted(@NonNull final Quest quest) {
        return quest.getContest().getStartTime().isAfterNow();
    }
}
