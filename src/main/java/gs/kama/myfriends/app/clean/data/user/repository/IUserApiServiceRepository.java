/*
 * Declares the user API operations, each returning a java.util.Observable that later delivers the
 * server's answer.
 */
package gs.kama.myfriends.app.clean.data.user.repository;

import java.util.ArrayList;
import java.util.Observable;

public interface IUserApiServiceRepository {

    Observable verifyUser(String userId);

    Observable verifySelf();

    Observable markStatusSeen(String userId);

    Observable requestOnlineStatus(ArrayList<String> users);
}
