/*
 * Lists the social networks and registration methods offered for sign-in, read from JSON and
 * stored serialized inside Metadata. Both getters fall back to built-in defaults when the server
 * sent no list, and the registration getter is overridden by a forced type from Config.
 */
package gs.kama.myfriends.app.api.model.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.Config;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class RegionalSettings implements Serializable
{
    private static final long serialVersionUID = 565848416984207271L;

    /**
     * LinkedHashSet keeps the server's order, so sign-in options come out in the order they were
     * received.
     */
    @JsonProperty("socialTypes")
    private LinkedHashSet<SocialNetworkType> mSocialTypes;
    @JsonProperty("registrationTypes")
    private LinkedHashSet<RegistrationType> mRegistrationTypes;

    public Set<SocialNetworkType> getSocialTypes()
    {
        if (mSocialTypes == null) {
            // With no server list, each call builds a new set, filled through an instance
            // initializer, holding Facebook, VK, Odnoklassniki and Instagram in that order; Google
            // is not among the defaults.
            return new LinkedHashSet<SocialNetworkType>() {
                private static final long serialVersionUID = 5771542275849295761L;
                {
                    add(SocialNetworkType.FACEBOOK);
                    add(SocialNetworkType.VK);
                    add(SocialNetworkType.ODNOKLASSNIKI);
                    add(SocialNetworkType.INSTAGRAM);
                }
            };
        }
        return mSocialTypes;
    }

    public Set<RegistrationType> getRegistrationTypes()
    {
        if (Config.Auth.FORCE_AUTHORIZATION_TYPE != null) {
            // A forced authorization type overrides the server-provided list
            final Set<RegistrationType> types = new HashSet<RegistrationType>();
            types.add(Config.Auth.FORCE_AUTHORIZATION_TYPE);
            return types;
        }
        // Server-provided types, phone by default
        LinkedHashSet<RegistrationType> res = mRegistrationTypes;
        // When there is no server list, phone alone is returned; this set is not stored, so each
        // call builds a new one.
        if (res == null)
        {
            res = new LinkedHashSet<>();
            res.add(RegistrationType.PHONE);
        }
        return res;
    }

    @Override
    public String toString()
    {
        return "RegionalSettings{" +
               "socialTypes=" + mSocialTypes +
               ", registrationTypes=" + mRegistrationTypes +
               '}';
    }
}
