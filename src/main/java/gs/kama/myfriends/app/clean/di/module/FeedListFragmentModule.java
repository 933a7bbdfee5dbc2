/*
 * Builds the feed presenter for injection: a FeedPresenter is created around the given
 * IQuestInteractor and exposed only as IFeedPresenter.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.domain.quest.IQuestInteractor;
import gs.kama.myfriends.app.clean.presentation.feed.interesting.presenter.FeedPresenter;
import gs.kama.myfriends.app.clean.presentation.feed.interesting.presenter.IFeedPresenter;

@dagger.Module
public class FeedListFragmentModule {
    @Provides
    public IFeedPresenter provideFeedPresenter(IQuestInteractor questInteractor) {
        return new FeedPresenter(questInteractor);
    }
}
