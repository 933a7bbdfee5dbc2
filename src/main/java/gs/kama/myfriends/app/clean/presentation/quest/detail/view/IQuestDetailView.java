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
     * The current time is passed in rather than read here, so the caller decides which clock
     * drives the timer.
     */
    void updateTimer(DateTime now);

    void showPastQuestState();

    void showFutureQuestState();

    void toggleCreatePostButtonVisibility(int créatePostVisibility);

    void restoreState(Quest quest, List<Participant> participants);

    long getLastPhotoId();

    void setVisibleControllerState(ContentVisibleState visible);

    int getColumnsCount();

    int getRowsCount();
}
