/*
 * Profile source contract; each call returns an Observable that later notifies with a Profile or
 * null.
 */
package gs.kama.myfriends.app.clean.data.profile.repository.datasource;

import gs.kama.myfriends.app.api.model.profile.Profile;

import java.util.Observable;

public interface IProfileDataSource {
    Observable saveProfile(Profile profile);

    Observable getProfileById(String profileId);
}
