/*
 * Maps a SocialNetworkType to a newly created data source for that network, giving callers a fresh
 * instance on every call.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;

public class SocialDataSourceFactory {

    public final ISocialDataSource createSocialDataSource(SocialNetworkType networkType) {
        // A null networkType throws NullPointerException at this switch.
        switch (networkType) {
            case VK :
                return new VKSocialDataSource();
            case FACEBOOK :
                return new FacebookSocialDataSource();
            case INSTAGRAM :
                return new InstagramSocialDataSource();
            case ODNOKLASSNIKI :
                return new OdnoklassnikiSocialDataSource();
            case GOOGLE :
                return new GoogleSocialDataSource();
        }
        // Reached only for a type with no case above; callers then receive null.
        return null;
    }

}
