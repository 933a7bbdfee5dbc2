/*
 * Sets PingHandler's injected synchronize interactor field from a provider, either through an
 * injector instance or through the static helper. Both read the provider again on each call.
 */
package gs.kama.myfriends.app.service.handler;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.domain.synchronize.ISynchronizeInteractor;

import javax.inject.Provider;

public final class PingHandler_MembersInjector implements MembersInjector<PingHandler> {
  private final Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider;

  public PingHandler_MembersInjector(
      Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
    this.mSynchronizeInteractorProvider = mSynchronizeInteractorProvider;
  }

  public static MembersInjector<PingHandler> create(
      Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
    return new PingHandler_MembersInjector(mSynchronizeInteractorProvider);
  }

  @Override
  public void injectMembers(PingHandler instance) {
    if (instance == null) {
      // A null target is rejected with an exception rather than skipped.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSynchronizeInteractor = mSynchronizeInteractorProvider.get();
  }

  /**
   * Does the same assignment as injectMembers but without the null check, so a null instance
   * throws on the field write.
   */
  public static void injectMSynchronizeInteractor(PingHandler instance,
      Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
    instance.mSynchronizeInteractor = mSynchronizeInteractorProvider.get();
  }
}
