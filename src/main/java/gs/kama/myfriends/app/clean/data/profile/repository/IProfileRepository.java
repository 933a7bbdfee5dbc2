/*
 * Profile storage contract whose results arrive through java.util.Observable notifications, not as
 * return values.
 */
package gs.kama.myfriends.app.clean.data.profile.repository;

import gs.kama.myfriends.app.api.model.profile.Profile;

import java.util.Observable;

public interface IProfileRepository {

    Observable saveProfile(Profile profile);

    Observable getProfileById(String profileID);
}
