/*
 * Assigns the two injectable interactor fields of SignUpViewModel from Dagger providers. The
 * fields are package-private, which lets this class in the same package set them directly.
 * injectMembers fills both fields and rejects a null target, while each static helper fills one
 * field from its provider.
 */
package gs.kama.myfriends.app.ui.auth.sign_up;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.domain.prirovel.ITelesingInteractor;

import javax.inject.Provider;

public final class SignUpViewModel_MembersInjector implements MembersInjector<SignUpViewModel> {
  private final Provider<ITelesingInteractor> mPrirovelInteractorProvider;

  private final Provider<IMetadataInteractor> mMetadataInteractorProvider;

  public SignUpViewModel_MembersInjector(
      Provider<ITelesingInteractor> mPrirovelInteractorProvider,
      Provider<IMetadataInteractor> mMetadataInteractorProvider) {
    this.mPrirovelInteractorProvider = mPrirovelInteractorProvider;
    this.mMetadataInteractorProvider = mMetadataInteractorProvider;
  }

  public static MembersInjector<SignUpViewModel> create(
      Provider<ITelesingInteractor> mPrirovelInteractorProvider,
      Provider<IMetadataInteractor> mMetadataInteractorProvider) {
    return new SignUpViewModel_MembersInjector(
        mPrirovelInteractorProvider, mMetadataInteractorProvider);
  }

  @Override
  public void injectMembers(SignUpViewModel instance) {
    // A null target fails at once with a clear message instead of at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether instances are shared depends on how the
    // providers are scoped, not on this class.
    instance.mPrirovelInteractor = mPrirovelInteractorProvider.get();
    instance.mMetadataInteractor = mMetadataInteractorProvider.get();
  }

  /**
   * Static single-field setters; each reads its provider once per call.
   */
  public static void injectMPrirovelInteractor(
      SignUpViewModel instance, Provider<ITelesingInteractor> mPrirovelInteractorProvider) {
    instance.mPrirovelInteractor = mPrirovelInteractorProvider.get();
  }

  public static void injectMMetadataInteractor(
      SignUpViewModel instance, Provider<IMetadataInteractor> mMetadataInteractorProvider) {
    instance.mMetadataInteractor = mMetadataInteractorProvider.get();
  }
}
