/*
 * create wraps a presenter provider, and each injectMembers call asks the provider for an
 * IFeedPresenter and stores it in the given fragment's mPresenter, rejecting a null fragment with
 * NullPointerException.
 */
package gs.kama.myfriends.app.ui.fragment.feed;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.feed.interesting.presenter.IFeedPresenter;

import javax.inject.Provider;

/**
 * Sets FeedListFragment's mPresenter from the provider, so that field cannot be private.
 */
public final class FeedListFragment_MembersInjector implements MembersInjector<FeedListFragment> {
  private final Provider<IFeedPresenter> mPresenterProvider;

  public FeedListFragment_MembersInjector(Provider<IFeedPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FeedListFragment> create(Provider<IFeedPresenter> mPresenterProvider) {
    return new FeedListFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FeedListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per injection, so whether fragments share a presenter depends on the
    // provider.
    instance.mPresenter = mPresenterProvider.get();
  }
}
