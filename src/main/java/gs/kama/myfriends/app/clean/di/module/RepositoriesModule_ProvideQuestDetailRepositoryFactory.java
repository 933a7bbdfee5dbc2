/*
 * Makes RepositoriesModule.provideQuestDetailRepository available as a Factory of
 * IQuestDetailRepository, guarding against a null result.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.quest.card.repository.IQuestDetailRepository;

public final class RepositoriesModule_ProvideQuestDetailRepositoryFactory
    implements Factory<IQuestDetailRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideQuestDetailRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  /**
   * The module binding is unscoped and this method also keeps nothing, so each call gives a new
   * QuestDetailRepository from the module.
   */
  @Override
  public IQuestDetailRepository get() {
    return Preconditions.checkNotNull(
        module.provideQuestDetailRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only captures the module.
   */
  public static Factory<IQuestDetailRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideQuestDetailRepositoryFactory(module);
  }
}
