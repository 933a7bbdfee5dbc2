/*
 * Adapts FeedListFragmentModule.provideFeedPresenter to a Factory. It holds the module and a
 * quest-interactor Provider, and each get() passes one interactor into the module method.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.quest.IQuestInteractor;
import gs.kama.myfriends.app.clean.presentation.feed.interesting.presenter.IFeedPresenter;

import javax.inject.Provider;

public final class FeedListFragmentModule_ProvideFeedPresenterFactory implements Factory<IFeedPresenter> {
  private final FeedListFragmentModule module;

  /**
   * Asked for one interactor per get() call.
   */
  private final Provider<IQuestInteractor> interactorProvider;

  public FeedListFragmentModule_ProvideFeedPresenterFactory(
      FeedListFragmentModule module, Provider<IQuestInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IFeedPresenter get() {
    // The interactor is fetched first and then the module builds a new presenter; if the module
    // returned null, checkNotNull would throw NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideFeedPresenter(interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, typed as Factory<IFeedPresenter>.
   */
  public static Factory<IFeedPresenter> create(
      FeedListFragmentModule module, Provider<IQuestInteractor> interactorProvider) {
    return new FeedListFragmentModule_ProvideFeedPresenterFactory(module, interactorProvider);
  }
}
