package gs.kama.myfriends.app.clean.presentation.quest.detail.view;

import android.view.View;

import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;

import java.util.List;

import org.joda.time.DateTime;

/**
 * View side of the quest detail screen; the quest and its participant list are always passed
 * together to setAdapter, updateQuest and restoreState.
 */
public interface IQuestDetailView {
    void setAdapter(Quest quest, List<Participant> participants);

    void photosRequestSuccess();

    void photosRequestFailure();

    boolean isAdded();

    boolean isAdapterReadyToLoadMore();

    void showPhotoLoading();

    View getView();

    void toggleSubscribeResult(Boolean subscribeResult);

    void bindQuest(Quest quest);

    void updateQuest(Quest quest, List<Participant> participants);

    /**
     * The time the countdown runs to: the quest's start while it is in the future, otherwise its
     * finish. The presenter passes it on every tick.
     */
    void updateTimer(DateTime countdownEndTime);

    void showPastQuestState();

    void showFutureQuestState();

    void toggleCreatePostButtonVisibility(int dy);

    void restoreState(Quest quest, List<Participant> participants);

    long getLastPhotoId();

    void setVisibleControllerState(ContentVisibleState visible);

    int getColumnsCount();

    int getRowsCount();
}
