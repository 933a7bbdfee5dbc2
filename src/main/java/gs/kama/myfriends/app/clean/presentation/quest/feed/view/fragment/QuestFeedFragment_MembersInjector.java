/*
 * Assigns the fragment's presenter field from a Provider. create wraps the provider in an
 * injector, and injectMembers rejects a null fragment with a NullPointerException before calling
 * get() and storing the result in mPresenter. The static injectMPresenter makes the same
 * assignment from a given provider without the null check.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.fragment;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.quest.feed.presenter.IQuestFeedPresenter;

import javax.inject.Provider;

public final class QuestFeedFragment_MembersInjector implements MembersInjector<QuestFeedFragment> {
  private final Provider<IQuestFeedPresenter> mPresenterProvider;

  public QuestFeedFragment_MembersInjector(Provider<IQuestFeedPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<QuestFeedFragment> create(
      Provider<IQuestFeedPresenter> mPresenterProvider) {
    return new QuestFeedFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(QuestFeedFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(QuestFeedFragment instance,
      Provider<IQuestFeedPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
