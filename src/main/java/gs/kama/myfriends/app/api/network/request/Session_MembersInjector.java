/*
 * Dagger members injector that sets Session's package-visible mMetadataInteractor field from a
 * provider. injectMembers rejects a null Session with a NullPointerException. The static helper
 * assigns the field directly, with no null check.
 */
package gs.kama.myfriends.app.api.network.request;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;

import javax.inject.Provider;

public final class Session_MembersInjector implements MembersInjector<Session> {
  private final Provider<IMetadataInteractor> mMetadataInteractorProvider;

  public Session_MembersInjector(Provider<IMetadataInteractor> mMetadataInteractorProvider) {  
    this.mMetadataInteractorProvider = mMetadataInteractorProvider;
  }

  public static MembersInjector<Session> create(Provider<IMetadataInteractor> mMetadataInteractorProvider) {    return new Session_MembersInjector(mMetadataInteractorProvider);
  }

  @Override
  public void injectMembers(Session instance) {    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection, so whether Session instances share one interactor
    // depends on the provider's scope.
    instance.mMetadataInteractor = mMetadataInteractorProvider.get();
  }

  public static void injectMMetadataInteractor(Session instance, Provider<IMetadataInteractor> mMetadataInteractorProvider) {
    instance.mMetadataInteractor = mMetadataInteractorProvider.get();
  }
}
