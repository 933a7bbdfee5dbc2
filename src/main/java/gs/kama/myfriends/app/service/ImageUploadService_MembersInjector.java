/*
 * Fills ImageUploadService's injected mInteractor from a Provider. injectMembers rejects a null
 * service with a NullPointerException, while the static injectMInteractor makes the same
 * assignment without that check.
 */
package gs.kama.myfriends.app.service;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.domain.image.upload.IImageUploadInteractor;

import javax.inject.Provider;

public final class ImageUploadService_MembersInjector
    implements MembersInjector<ImageUploadService> {
  private final Provider<IImageUploadInteractor> mInteractorProvider;

  public ImageUploadService_MembersInjector(Provider<IImageUploadInteractor> mInteractorProvider) {
    this.mInteractorProvider = mInteractorProvider;
  }

  public static MembersInjector<ImageUploadService> create(
      Provider<IImageUploadInteractor> mInteractorProvider) {
    return new ImageUploadService_MembersInjector(mInteractorProvider);
  }

  @Override
  public void injectMembers(ImageUploadService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider.get is called on each injection, so whether services share one interactor depends
    // on the provider's scope.
    instance.mInteractor = mInteractorProvider.get();
  }

  public static void injectMInteractor(ImageUploadService instance,
      Provider<IImageUploadInteractor> mInteractorProvider) {
    instance.mInteractor = mInteractorProvider.get();
  }
}
