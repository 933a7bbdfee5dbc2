/*
 * Screen state that hides the content, empty and error views and shows the loading view. Every
 * other method is a no-op, so only showLoadingState has any effect on it.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.screen;

import androidx.annotation.Nullable;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.IQuestFeedView;

class LoadingState implements IQuestFeedViewState {
    @Override
    public void showLoadingState(@Nullable final IQuestFeedView view) {
        // With a null view nothing changes; the loading view is made visible only after the other
        // three are hidden.
        if(view != null) {
            view.setContentViewVisible(false);
            view.setEmptyViewVisible(false);
            view.setErrorViewVisible(false);
            view.setLoadingViewVisible(true);
        }
    }

    @Override
    public void showContentState(@Nullable final IQuestFeedView view, @Nullable final Quest.List data) {
        //no need stub
    }

    @Override
    public void showErrorState(@Nullable final IQuestFeedView view) {
        //no need stub
    }

    @Override
    public void showEmptyState(@Nullable final IQuestFeedView view) {
        //no need stub
    }

    @Override
    public void release() {
        //stab
    }
}
