/*
 * Declares the remote user calls the repository forwards to, each answering through a returned
 * java.util.Observable.
 */
package gs.kama.myfriends.app.clean.data.user.repository.datasource;

import java.util.ArrayList;
import java.util.Observable;

public interface IUserApiServiceDataSource {

    Observable requestVerify(String userId);

    Observable requestVerifySelf();

    Observable requestVerificationSeen(String id);

    Observable requestOnlineStatus(ArrayList<String> userIds);
}
