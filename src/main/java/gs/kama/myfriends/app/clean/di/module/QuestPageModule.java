/*
 * Dagger module for the quest detail page: a quest detail repository builds a QuestInteractor, and
 * a quest interactor is wrapped by a QuestDetailPresenter.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.quest.card.repository.IQuestDetailRepository;
import gs.kama.myfriends.app.clean.domain.quest.IQuestInteractor;
import gs.kama.myfriends.app.clean.domain.quest.QuestInteractor;
import gs.kama.myfriends.app.clean.presentation.quest.detail.presenter.IQuestDetailPresenter;
import gs.kama.myfriends.app.clean.presentation.quest.detail.presenter.QuestDetailPresenter;

@dagger.Module
public class QuestPageModule {
    /**
     * Returns a new presenter on each call, built on the given interactor.
     */
    @Provides
    final public IQuestDetailPresenter provideQuestDetailPresenter(IQuestInteractor questInteractor) {
        return new QuestDetailPresenter(questInteractor);
    }

    /**
     * Each call creates a new QuestInteractor around the supplied repository.
     */
    @Provides
    final public IQuestInteractor provideQuestPageInteractor(IQuestDetailRepository questRepository) {
        return new QuestInteractor(questRepository);
    }
}
