/*
 * Binds the quest feed chain: an IQuestsRepository is wrapped in a QuestsInteractor, which is then
 * wrapped in a QuestFeedPresenter.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.quest.feed.repository.IQuestsRepository;
import gs.kama.myfriends.app.clean.domain.quest.feed.IQuestsInteractor;
import gs.kama.myfriends.app.clean.domain.quest.feed.QuestsInteractor;
import gs.kama.myfriends.app.clean.presentation.quest.feed.presenter.IQuestFeedPresenter;
import gs.kama.myfriends.app.clean.presentation.quest.feed.presenter.QuestFeedPresenter;

@dagger.Module
public class QuestsModule {
    /**
     * Carries no scope, so each injection of the presenter gets a new QuestFeedPresenter and,
     * through its unscoped dependency, a new interactor.
     */
    @Provides
    public final IQuestFeedPresenter provideQuestsFeedPresenter(IQuestsInteractor interactor) {
        return new QuestFeedPresenter(interactor);
    }

    @Provides
    public final IQuestsInteractor provideQuestsInteractor(IQuestsRepository repository) {
        return new QuestsInteractor(repository);
    }
}
