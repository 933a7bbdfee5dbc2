/*
 * Supplies an IQuestDetailPresenter by getting an IQuestInteractor from interactorProvider and
 * passing it to QuestPageModule.provideQuestDetailPresenter. Nothing is cached, so each get()
 * resolves the interactor again and receives a new QuestDetailPresenter from the module.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.quest.IQuestInteractor;
import gs.kama.myfriends.app.clean.presentation.quest.detail.presenter.IQuestDetailPresenter;

import javax.inject.Provider;

public final class QuestPageModule_ProvideQuestDetailPresenterFactory implements Factory<IQuestDetailPresenter> {
    private final QuestPageModule module;
    private final Provider<IQuestInteractor> interactorProvider;

    public QuestPageModule_ProvideQuestDetailPresenterFactory(QuestPageModule module, Provider<IQuestInteractor> interactorProvider) {
        this.module = module;
        this.interactorProvider = interactorProvider;
    }

    /**
     * A null from the module is rejected with a NullPointerException and the message below.
     */
    @Override
    public IQuestDetailPresenter get() {
        return Preconditions.checkNotNull(module.provideQuestDetailPresenter(interactorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Stores its arguments unchecked, so a null one fails later, in get().
     */
    public static Factory<IQuestDetailPresenter> create(QuestPageModule module, Provider<IQuestInteractor> interactorProvider) {
        return new QuestPageModule_ProvideQuestDetailPresenterFactory(module, interactorProvider);
    }
}
