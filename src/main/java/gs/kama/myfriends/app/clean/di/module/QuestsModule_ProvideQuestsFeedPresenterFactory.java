/*
 * Produces IQuestFeedPresenter objects by passing an interactor from interactorProvider to
 * QuestsModule.provideQuestsFeedPresenter, and refuses a null return.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.quest.feed.IQuestsInteractor;
import gs.kama.myfriends.app.clean.presentation.quest.feed.presenter.IQuestFeedPresenter;

import javax.inject.Provider;

public final class QuestsModule_ProvideQuestsFeedPresenterFactory
    implements Factory<IQuestFeedPresenter> {
  private final QuestsModule module;

  /**
   * It is asked for an interactor on every get(), so the presenter's dependency is resolved at
   * each call rather than at construction.
   */
  private final Provider<IQuestsInteractor> interactorProvider;

  public QuestsModule_ProvideQuestsFeedPresenterFactory(
      QuestsModule module, Provider<IQuestsInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IQuestFeedPresenter get() {
    return Preconditions.checkNotNull(
        module.provideQuestsFeedPresenter(interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that only stores both arguments; neither is used until get() runs.
   */
  public static Factory<IQuestFeedPresenter> create(
      QuestsModule module, Provider<IQuestsInteractor> interactorProvider) {
    return new QuestsModule_ProvideQuestsFeedPresenterFactory(module, interactorProvider);
  }
}
