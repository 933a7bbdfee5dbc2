/*
 * Dagger Factory for PostPresenter: each get call builds a new presenter with the interactor the
 * provider returns at that moment, and create wraps a provider in a new factory.
 */
package gs.kama.myfriends.app.clean.presentation.post.presenter;

import dagger.internal.Factory;

import gs.kama.myfriends.app.clean.domain.post.IPostInteractor;

import javax.inject.Provider;

public final class PostPresenter_Factory implements Factory<PostPresenter> {
  private final Provider<IPostInteractor> interactorProvider;

  public PostPresenter_Factory(Provider<IPostInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public PostPresenter get() {
    return new PostPresenter(interactorProvider.get());
  }

  public static Factory<PostPresenter> create(Provider<IPostInteractor> interactorProvider) {
    return new PostPresenter_Factory(interactorProvider);
  }
}
