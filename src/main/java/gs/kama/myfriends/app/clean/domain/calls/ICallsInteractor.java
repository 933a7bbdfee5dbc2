/*
 * Contract for call features: set ids with init, change and query call permissions as Observables,
 * report login and logout, and receive call start and end events.
 */
package gs.kama.myfriends.app.clean.domain.calls;

import gs.kama.myfriends.app.calls.CallData;

import java.util.Observable;

public interface ICallsInteractor {
    void init(String platformId, String appId, long userId, long deviceId);
    Observable setCallPermission(long targetId, int callPermission);
    Observable requestCallPermissionsStatus();
    Observable onLogin(String deviceRegistrationId);
    void onLogout();
    Observable getLocalCallPermissionStatusForUser(long userId);
    void callDidStarted();
    void callDidEnded(CallData callData);
}
