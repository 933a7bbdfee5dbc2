/*
 * Builds the social-auth presenter and its interactor. The presenter method needs an
 * ISocialAuthInteractor, which the second method creates from an ISocialRepository, plus an
 * IMetadataInteractor that this module does not supply itself.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.social.repository.ISocialRepository;
import gs.kama.myfriends.app.clean.domain.auth.social.ISocialAuthInteractor;
import gs.kama.myfriends.app.clean.domain.auth.social.SocialAuthInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.presentation.auth.social.presenter.ISocialPresenter;
import gs.kama.myfriends.app.clean.presentation.auth.social.presenter.SocialPresenter;

@dagger.Module
public class SocialFragmentModule {
    /**
     * Unscoped, so each request constructs a separate SocialPresenter over the two interactors
     * passed in.
     */
    @Provides
    public ISocialPresenter provideSocialFragmentPresenter(ISocialAuthInteractor interactor, IMetadataInteractor metadataInteractor) {
        return new SocialPresenter(interactor, metadataInteractor);
    }

    /**
     * Each call wraps the given repository in a new SocialAuthInteractor; this is the binding the
     * presenter method receives.
     */
    @Provides
    public ISocialAuthInteractor provideSocialAuthInteractor(ISocialRepository repository) {
        return new SocialAuthInteractor(repository);
    }
}
