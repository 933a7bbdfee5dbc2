/*
 * Routes each screen request to the matching state object and records it in mCurrentState.
 * Repeated loading, error or empty requests therefore cause no extra view updates. The four state
 * objects are created once with the machine and reused. After release nulls them, every show
 * method is skipped and the view stays as it was.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view.states.screen;

import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.IQuestFeedView;

public class QuestFeedViewStateMachine implements IQuestFeedViewState {

    /**
     * Null until the first show call, so the first request of any kind is applied.
     */
    private IQuestFeedViewState mCurrentState;

    private IQuestFeedViewState mLoadingState = new LoadingState();
    private IQuestFeedViewState mContentState = new ContentState();
    private IQuestFeedViewState mErrorState = new ErrorState();
    private IQuestFeedViewState mEmptyState = new EmptyState();

    @Override
    public void showLoadingState(final IQuestFeedView view) {
        // Asking for the current state again is ignored, except for showContentState, which
        // passes each new data list to the view.
        if(mLoadingState != null && mCurrentState != mLoadingState) {
            mCurrentState = mLoadingState;
            mLoadingState.showLoadingState(view);
        }
    }

    @Override
    public void showContentState(final IQuestFeedView view, Quest.List data) {
        if(mContentState != null) {
            mCurrentState = mContentState;
            mContentState.showContentState(view, data);
        }
    }

    @Override
    public void showErrorState(final IQuestFeedView view) {
        // Comparing against mCurrentState means a second error request in a row changes nothing on
        // the view.
        if(mErrorState != null && mCurrentState != mErrorState) {
            mCurrentState = mErrorState;
            mErrorState.showErrorState(view);
        }
    }

    @Override
    public void showEmptyState(final IQuestFeedView view) {
        if(mEmptyState != null && mCurrentState != mEmptyState) {
            mCurrentState = mEmptyState;
            mEmptyState.showEmptyState(view);
        }
    }

    @Override
    public void release() {
        // Only the state references are cleared. mCurrentState still points at the last state
        // shown, and release is not called on the states themselves.
        mLoadingState = null;
        mContentState = null;
        mEmptyState = null;
        mErrorState = null;
        mContentState = null;
    }
}
