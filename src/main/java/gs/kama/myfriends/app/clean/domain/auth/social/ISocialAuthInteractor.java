/*
 * Contract for social-network sign-in: creating a network's social API as an Observable, handling
 * a network click, login, logout and teardown.
 */
package gs.kama.myfriends.app.clean.domain.auth.social;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;

import java.util.Observable;

public interface ISocialAuthInteractor {
    Observable createSocail(SocialNetworkType socialNetworkType);
    boolean socialNetworkClick(SocialNetworkType socialNetworkType);
    void login(SocialNetworkType socialNetworkType);
    void logout(SocialNetworkType socialNetworkType);
    void destroySocial();
}
