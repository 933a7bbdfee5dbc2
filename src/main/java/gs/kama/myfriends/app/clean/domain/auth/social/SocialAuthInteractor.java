/*
 * Forwards each social sign-in call for a SocialNetworkType to the ISocialRepository passed in,
 * adding no logic of its own. socialNetworkClick and login both end in the repository's login call
 * and differ only in whether its boolean result is returned.
 */
package gs.kama.myfriends.app.clean.domain.auth.social;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.ISocialRepository;

import java.util.Observable;

public class SocialAuthInteractor implements ISocialAuthInteractor {
    private ISocialRepository mRepository;

    public SocialAuthInteractor(ISocialRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable createSocail(SocialNetworkType socialNetworkType) {
        return mRepository.createSocailApi(socialNetworkType);
    }

    @Override
    public boolean socialNetworkClick(SocialNetworkType socialNetworkType) {
        // The click result is the repository login's boolean.
        return mRepository.login(socialNetworkType);
    }

    @Override
    public void login(SocialNetworkType socialNetworkType) {
        // Same repository call as socialNetworkClick, with its result dropped.
        mRepository.login(socialNetworkType);
    }

    @Override
    public void logout(SocialNetworkType socialNetworkType) {
        mRepository.logout(socialNetworkType);
    }

    @Override
    public void destroySocial() {
        mRepository.destroySocial();
    }
}
