/*
 * Contract for the call data sources, covering server operations, cached permission status and
 * recording ended calls. The cloud and database implementations each serve only part of it and
 * throw UnsupportedOperationException for the rest.
 */
package gs.kama.myfriends.app.clean.data.calls.datasource;

import gs.kama.myfriends.app.api.model.calls.CallStateResult;
import gs.kama.myfriends.app.calls.CallData;

import java.util.ArrayList;
import java.util.Observable;

public interface ICallsDataSource {

    Observable setCallPermissions(long ourId, long opponentId, String state);

    Observable requestCallPermissionsStatus(String token, String platformId, String appId, long userId, long opponentUserId);

    Observable onLogin(String login);

    Observable saveCallStateResult(CallStateResult callStateResult);

    Observable updatePermissionForUser(long userId, ArrayList<String> permissions);

    Observable getCallPermissionStatusForUser(long userId);

    void callDidEnded(CallData callData);
}
