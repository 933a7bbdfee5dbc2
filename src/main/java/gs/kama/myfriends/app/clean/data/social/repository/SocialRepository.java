/*
 * Keeps at most one social data source per network type, creating it lazily in createSocailApi and
 * reusing it afterward. login and logout act only on sources already created there, and
 * destroySocial clears and forgets all of them, so the next create builds fresh ones.
 */
package gs.kama.myfriends.app.clean.data.social.repository;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.ISocialDataSource;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.SocialDataSourceFactory;

import java.util.LinkedHashMap;
import java.util.Observable;

public class SocialRepository implements ISocialRepository
{
    /**
     * Only non-null sources are put here, and insertion order decides the order in which
     * destroySocial clears them.
     */
    private LinkedHashMap<SocialNetworkType, ISocialDataSource> mDataSources;

    private SocialDataSourceFactory mFactory;

    public SocialRepository()
    {
        mDataSources = new LinkedHashMap<>();
        mFactory = new SocialDataSourceFactory();
    }

    @Override
    public Observable createSocailApi( SocialNetworkType aInType )
    {
        ISocialDataSource socialApi = null;

        // A second call for the same type returns the cached source's observable instead of
        // building another.
        if ( mDataSources.containsKey( aInType ) )
        {
            socialApi = mDataSources.get( aInType );
            return socialApi.getObservable();
        }
        else
        {
            socialApi = mFactory.createSocialDataSource( aInType );
            // If the factory gives null, nothing is cached and null is returned, so a later call
            // asks the factory again.
            if ( socialApi != null )
            {
                mDataSources.put( aInType, socialApi );
                return socialApi.getObservable();
            }
        }

        return null;
    }

    @Override
    public boolean login( SocialNetworkType aInType )
    {
        ISocialDataSource socialApi = null;

        // Returns false, without logging in, when createSocailApi has not yet built a source for
        // this type.
        if ( mDataSources.containsKey( aInType ) )
        {
            socialApi = mDataSources.get( aInType );
            if ( socialApi != null )
            {
                socialApi.login();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean logout( SocialNetworkType aInType )
    {
        ISocialDataSource socialApi = null;

        if ( mDataSources.containsKey( aInType ) )
        {
            socialApi = mDataSources.get( aInType );
            if ( socialApi != null )
            {
                socialApi.logout();
                return true;
            }
        }

        return false;
    }

    @Override
    public void destroySocial()
    {
        for ( ISocialDataSource dataSource : mDataSources.values() )
        {
            if ( dataSource != null )
            {
                dataSource.clear();
            }
        }

        mDataSources.clear();
    }
}
