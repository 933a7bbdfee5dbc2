/*
 * Contract for managing per-network social data sources: creating one and exposing its observable,
 * logging in and out, and destroying all of them.
 */
package gs.kama.myfriends.app.clean.data.social.repository;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;

import java.util.Observable;

public interface ISocialRepository
{
    Observable createSocailApi( SocialNetworkType aInType );

    boolean login( SocialNetworkType aInType );

    boolean logout( SocialNetworkType aInType );

    void destroySocial();
}
