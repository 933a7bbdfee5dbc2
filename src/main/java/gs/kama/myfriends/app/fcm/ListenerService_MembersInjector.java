/*
 * Injects the localization interactor into a ListenerService by setting its package-visible field
 * from a provider. The instance method rejects null with a NullPointerException; the static helper
 * assigns the field without that check. Each call asks the provider again, so whether instances
 * share one interactor depends on the provider.
 */
package gs.kama.myfriends.app.fcm;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.domain.localization.ILocalizationInteractor;

import javax.inject.Provider;

public final class ListenerService_MembersInjector implements MembersInjector<ListenerService> {
  private final Provider<ILocalizationInteractor> mInteractorProvider;

  public ListenerService_MembersInjector(
      Provider<ILocalizationInteractor> mInteractorProvider) {
    this.mInteractorProvider = mInteractorProvider;
  }

  public static MembersInjector<ListenerService> create(
      Provider<ILocalizationInteractor> mInteractorProvider) {
    return new ListenerService_MembersInjector(mInteractorProvider);
  }

  @Override
  public void injectMembers(ListenerService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mInteractor = mInteractorProvider.get();
  }

  public static void injectMInteractor(
      ListenerService instance, Provider<ILocalizationInteractor> mInteractorProvider) {
    instance.mInteractor = mInteractorProvider.get();
  }
}
