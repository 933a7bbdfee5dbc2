/*
 * Fills SignInViewModel's @Inject field mMetadataInteractor from a Provider, following Dagger's
 * MembersInjector contract. Each injection calls get() once.
 */
package gs.kama.myfriends.app.ui.auth.sign_in;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;

import javax.inject.Provider;

public final class SignInViewModel_MembersInjector
    implements MembersInjector<SignInViewModel> {
  private final Provider<IMetadataInteractor> mMetadataInteractorProvider;

  public SignInViewModel_MembersInjector(
      Provider<IMetadataInteractor> mMetadataInteractorProvider) {
    this.mMetadataInteractorProvider = mMetadataInteractorProvider;
  }

  public static MembersInjector<SignInViewModel> create(
      Provider<IMetadataInteractor> mMetadataInteractorProvider) {
    return new SignInViewModel_MembersInjector(mMetadataInteractorProvider);
  }

  @Override
  public void injectMembers(SignInViewModel instance) {
    // A null target fails fast instead of failing at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is assigned directly, so it must stay non-private.
    instance.mMetadataInteractor = mMetadataInteractorProvider.get();
  }

  /**
   * Static form that takes the provider per call and skips the null check.
   */
  public static void injectMMetadataInteractor(SignInViewModel instance,
      Provider<IMetadataInteractor> mMetadataInteractorProvider) {
    instance.mMetadataInteractor = mMetadataInteractorProvider.get();
  }
}
