/*
 * Contract for putting the feed screen into one of four modes, loading, content, error or empty,
 * on a view that may be null, plus a release step.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.screen;

import androidx.annotation.Nullable;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.IQuestFeedView;

/**
 * In the concrete states each show method acts only in its own state, and release does nothing.
 */
public interface IQuestFeedViewState {
    void showLoadingState(@Nullable IQuestFeedView view);
    void showContentState(@Nullable final IQuestFeedView view, @Nullable final Quest.List data);
    void showErrorState(@Nullable final IQuestFeedView view);
    void showEmptyState(@Nullable final IQuestFeedView view);
    void release();
}
