/*
 * Contract for call features: setting and querying call permissions with the server, logging in to
 * the call server, reading and updating cached permissions per user, and recording an ended call.
 * Results arrive through the returned Observable.
 */
package gs.kama.myfriends.app.clean.data.calls;

import gs.kama.myfriends.app.calls.CallData;

import java.util.ArrayList;
import java.util.Observable;

public interface ICallsRepository {
    public Observable setCallPermission(long ourUserId, long opponentUserId, String state);

    public Observable requestCallPermissionsStatus(String deviceToken, String platform, String appVersion, long userId,
                                                   long opponentUserId);
    public Observable onLogin(String login);

    public Observable updateLocalPermissionForUser(long userId, ArrayList<String> permissions);
    public Observable getLocalCallPermissionStatusForUser(long userId);

    public void callDidEnded(CallData callData);
}
