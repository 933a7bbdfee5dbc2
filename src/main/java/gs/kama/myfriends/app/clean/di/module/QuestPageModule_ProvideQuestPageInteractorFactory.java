/*
 * Supplies IQuestInteractor instances by passing a repository from repositoryProvider into
 * QuestPageModule.provideQuestPageInteractor, and rejects a null result.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.quest.card.repository.IQuestDetailRepository;
import gs.kama.myfriends.app.clean.domain.quest.IQuestInteractor;

import javax.inject.Provider;

public final class QuestPageModule_ProvideQuestPageInteractorFactory
    implements Factory<IQuestInteractor> {
  private final QuestPageModule module;

  /**
   * This provider is queried once per get() call, so the interactor receives whatever repository
   * the provider yields at that moment.
   */
  private final Provider<IQuestDetailRepository> repositoryProvider;

  public QuestPageModule_ProvideQuestPageInteractorFactory(
      QuestPageModule module, Provider<IQuestDetailRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Keeps no instance, so every call builds a new interactor through the module; a null return
   * throws NullPointerException with the given message.
   */
  @Override
  public IQuestInteractor get() {
    return Preconditions.checkNotNull(
        module.provideQuestPageInteractor(repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IQuestInteractor> create(
      QuestPageModule module, Provider<IQuestDetailRepository> repositoryProvider) {
    return new QuestPageModule_ProvideQuestPageInteractorFactory(module, repositoryProvider);
  }
}
