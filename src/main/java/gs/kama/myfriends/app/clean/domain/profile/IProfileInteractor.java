/*
 * Contract for loading a profile, checking and toggling its favorites status, and releasing held
 * dependencies.
 */
package gs.kama.myfriends.app.clean.domain.profile;

import java.util.Observable;

public interface IProfileInteractor {

    Observable checkProfileIsInFavorites(String id);
    Observable addOrRemoveFromFavorites(String id);
    Observable getProfileById(String id);
    void release();
}
