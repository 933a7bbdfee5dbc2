/*
 * Screen state that shows the quest list. It hides the empty, error and loading views, hands the
 * data to the view and then makes the content view visible. Its other show methods do nothing.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.screen;

import androidx.annotation.Nullable;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.IQuestFeedView;

class ContentState implements IQuestFeedViewState {

    @Override
    public void showLoadingState(@Nullable final IQuestFeedView view) {
        //no need stub
    }

    @Override
    public void showContentState(@Nullable final IQuestFeedView view, @Nullable final Quest.List data) {
        // A null view makes the call a no-op, while data is forwarded as given, even when null.
        if(view != null) {
            view.setEmptyViewVisible(false);
            view.setErrorViewVisible(false);
            view.setLoadingViewVisible(false);
            view.showResult(data);
            view.setContentViewVisible(true);
        }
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
