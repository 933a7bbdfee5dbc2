/*
 * Sets SplashActivity's mMetadataInteractor field from a Dagger Provider. injectMembers rejects a
 * null activity with a NullPointerException, while the static injectMMetadataInteractor assigns
 * the same field for a given instance without that check.
 */
package gs.kama.myfriends.app.ui.activity;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<IMetadataInteractor> mMetadataInteractorProvider;

  public SplashActivity_MembersInjector(Provider<IMetadataInteractor> mMetadataInteractorProvider) {
    this.mMetadataInteractorProvider = mMetadataInteractorProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<IMetadataInteractor> mMetadataInteractorProvider) {
    return new SplashActivity_MembersInjector(mMetadataInteractorProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider for an interactor, so the provider's own scoping decides whether
    // instances are shared.
    instance.mMetadataInteractor = mMetadataInteractorProvider.get();
  }

  public static void injectMMetadataInteractor(SplashActivity instance,
      Provider<IMetadataInteractor> mMetadataInteractorProvider) {
    instance.mMetadataInteractor = mMetadataInteractorProvider.get();
  }
}
