/*
 * Sets the injectable mSynchronizeInteractor field of a MetadataInteractor from a provider, either
 * through the instance method or the static helper.
 */
package gs.kama.myfriends.app.clean.domain.metadata;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.domain.synchronize.ISynchronizeInteractor;

import javax.inject.Provider;

public final class MetadataInteractor_MembersInjector
    implements MembersInjector<MetadataInteractor> {
  private final Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider;

  public MetadataInteractor_MembersInjector(
      Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
    this.mSynchronizeInteractorProvider = mSynchronizeInteractorProvider;
  }

  public static MembersInjector<MetadataInteractor> create(
          Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
    return new MetadataInteractor_MembersInjector(mSynchronizeInteractorProvider);
  }

  @Override
  public void injectMembers(MetadataInteractor instance) {
		// A null instance fails fast with a NullPointerException before the provider is called.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
    instance.mSynchronizeInteractor = mSynchronizeInteractorProvider.get();
  }

  /**
   * Static variant for setting the field directly; unlike injectMembers it has no explicit null
   * check, so a null instance throws when the field is assigned.
   */
  public static void injectMSynchronizeInteractor(
          MetadataInteractor instance, Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
    instance.mSynchronizeInteractor = mSynchronizeInteractorProvider.get();
  }
}
