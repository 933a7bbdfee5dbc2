/*
 * Contract for social login sources: login, logout, cleanup and a result Observable.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import java.util.Observable;

public interface ISocialDataSource {
    Observable getObservable();

    void login();

    void logout();

    void clear();
}
