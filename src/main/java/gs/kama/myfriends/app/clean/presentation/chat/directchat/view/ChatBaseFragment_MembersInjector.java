/*
 * Dagger MembersInjector that fills ChatBaseFragment's mPresenter field from a Provider of
 * IChatBaseFragmentPresenter. create wraps a provider, and injectMembers writes the field on an
 * existing fragment. The class assigns the field directly, so mPresenter must stay visible within
 * this package.
 */
package gs.kama.myfriends.app.clean.presentation.chat.directchat.view;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.chat.directchat.presenter.IChatBaseFragmentPresenter;

import javax.inject.Provider;

public final class ChatBaseFragment_MembersInjector implements MembersInjector<ChatBaseFragment> {
    private final Provider<IChatBaseFragmentPresenter> mPresenterProvider;

    public ChatBaseFragment_MembersInjector(Provider<IChatBaseFragmentPresenter> mPresenterProvider) {
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<ChatBaseFragment> create(Provider<IChatBaseFragmentPresenter> mPresenterProvider) {
        return new ChatBaseFragment_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(ChatBaseFragment instance) {
        // A null fragment fails at once with a clear message instead of at the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get() again, so whether fragments share one presenter depends on
        // the provider's scope.
        instance.mPresenter = mPresenterProvider.get();
    }

    /**
     * Same field write as injectMembers but with a caller-supplied provider and without the null
     * check.
     */
    public static void injectMPresenter(ChatBaseFragment instance, Provider<IChatBaseFragmentPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
