/*
 * Supplies the presenter that a PostActivity needs, through Dagger's MembersInjector contract. The
 * injector holds one Provider and, on each injection, writes the value that provider returns
 * straight into the activity's mPostPresenter field.
 */
package gs.kama.myfriends.app.ui.post;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.post.presenter.IPostPresenter;

import javax.inject.Provider;

/**
 * Injects the IPostPresenter dependency into a PostActivity; one instance can serve any number of
 * activities because it keeps only the provider.
 */
public final class PostActivity_MembersInjector implements MembersInjector<PostActivity> {

    private final Provider<IPostPresenter> mPostPresenterProvider;

    public PostActivity_MembersInjector(Provider<IPostPresenter> mPostPresenterProvider) {
        this.mPostPresenterProvider = mPostPresenterProvider;
    }

    @Override
    public void injectMembers(PostActivity instance) {
        // Rejects a null target with an explicit message before touching its field.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mPostPresenter = mPostPresenterProvider.get();
    }

    public static MembersInjector<PostActivity> create(Provider<IPostPresenter> mPostPresenterProvider) {
        return new PostActivity_MembersInjector(mPostPresenterProvider);
    }

    /**
     * Static variant taking the provider per call; unlike injectMembers it does not check the
     * instance for null first.
     */
    public static void injectMPostPresenter(PostActivity instance, Provider<IPostPresenter> mPostPresenterProvider) {
        instance.mPostPresenter = mPostPresenterProvider.get();
    }

}
