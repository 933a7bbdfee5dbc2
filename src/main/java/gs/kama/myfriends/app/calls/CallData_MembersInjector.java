/*
 * Sets CallData's synchronize interactor field from a provider. The provider's get() is called on
 * every injection, so whether instances are shared depends on the provider.
 */
package gs.kama.myfriends.app.calls;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.domain.synchronize.ISynchronizeInteractor;

import javax.inject.Provider;

public final class CallData_MembersInjector implements MembersInjector<CallData> {
  private final Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider;

  public CallData_MembersInjector(
      Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
    this.mSynchronizeInteractorProvider = mSynchronizeInteractorProvider;
  }

  public static MembersInjector<CallData> create(
      Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
    return new CallData_MembersInjector(mSynchronizeInteractorProvider);
  }

  @Override
  public void injectMembers(CallData instance) {
    // Rejects null explicitly, so a missing target fails before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSynchronizeInteractor = mSynchronizeInteractorProvider.get();
  }

  /**
   * Static variant that assigns the field directly, without the null check.
   */
  public static void injectMSynchronizeInteractor(
      CallData instance, Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
    instance.mSynchronizeInteractor = mSynchronizeInteractorProvider.get();
  }
}
