/*
 * Dagger factory that builds a new LocalizationInteractor on each get call, taking the repository
 * from its provider at that moment.
 */
package gs.kama.myfriends.app.clean.domain.localization;

import dagger.internal.Factory;

import gs.kama.myfriends.app.clean.data.localization.repository.ILocalizationRepository;

import javax.inject.Provider;

public final class LocalizationInteractor_Factory implements Factory<LocalizationInteractor> {
  private final Provider<ILocalizationRepository> repositoryProvider;

  public LocalizationInteractor_Factory(Provider<ILocalizationRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LocalizationInteractor get() {
    return new LocalizationInteractor(repositoryProvider.get());
  }

  /**
   * Static entry point that wraps the provider in a factory without calling the provider.
   */
  public static Factory<LocalizationInteractor> create(Provider<ILocalizationRepository> repositoryProvider) {
    return new LocalizationInteractor_Factory(repositoryProvider);
  }
}
