/*
 * Implements Dagger's MembersInjector for SocialFragment: it keeps a provider of ISocialPresenter
 * and writes provider.get() into the fragment's mSocialPresenter field. The create factory and the
 * static injectMSocialPresenter helper give two more ways to make the same assignment.
 */
package gs.kama.myfriends.app.clean.presentation.auth.social.view;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.auth.social.presenter.ISocialPresenter;

import javax.inject.Provider;

public final class SocialFragment_MembersInjector implements MembersInjector<SocialFragment> {
  private final Provider<ISocialPresenter> mSocialPresenterProvider;

  public SocialFragment_MembersInjector(Provider<ISocialPresenter> mSocialPresenterProvider) {
    this.mSocialPresenterProvider = mSocialPresenterProvider;
  }

  public static MembersInjector<SocialFragment> create(
      Provider<ISocialPresenter> mSocialPresenterProvider) {
    return new SocialFragment_MembersInjector(mSocialPresenterProvider);
  }

  @Override
  public void injectMembers(SocialFragment instance) {
    // A null fragment throws at once instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSocialPresenter = mSocialPresenterProvider.get();
  }

  public static void injectMSocialPresenter(
      SocialFragment instance, Provider<ISocialPresenter> mSocialPresenterProvider) {
    instance.mSocialPresenter = mSocialPresenterProvider.get();
  }
}
