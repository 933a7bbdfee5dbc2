/*
 * Keeps call-permission state in memory and answers queries about it through observables.
 * saveCallStateResult replaces both stored lists: the per-user allowed call types and the ids of
 * users who granted us calls. updatePermissionForUser changes one user's entry. Both then emit
 * whether any user allows any call type. getCallPermissionStatusForUser combines a user's
 * audio/video bits with their granted flag. Every read or write of the two lists goes through a
 * private method synchronized on the instance. The remaining interface methods throw
 * UnsupportedOperationException, so callers must not route those calls to this source.
 */
package gs.kama.myfriends.app.clean.data.calls.datasource;

import gs.kama.myfriends.app.api.model.calls.CallPermissionsPayload;
import gs.kama.myfriends.app.api.model.calls.CallStateResult;
import gs.kama.myfriends.app.calls.CallData;
import gs.kama.myfriends.app.calls.CallPermissionStatus;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.ArrayList;
import java.util.Observable;

class LocalMemoryCacheCallsDataSource implements ICallsDataSource {

    /**
     * Per-user payloads of allowed call types; may hold null entries, which every loop skips.
     */
    private ArrayList<CallPermissionsPayload> mPermissions = new ArrayList<>();

    /**
     * Ids of users who gave us permission to call them; read by isHasRequestFromUser.
     */
    private ArrayList<Long> mGranted = new ArrayList<>();

    @Override
    public Observable setCallPermissions(long requestFrom, long targetId, String permissions) {
        throw new UnsupportedOperationException("no implementation");
    }

    @Override
    public Observable requestCallPermissionsStatus(String token, String platformId, String appId, long
            userId, long opponentUserId) {
        throw new UnsupportedOperationException("no implementation");
    }

    @Override
    public Observable onLogin(String myId) {
        throw new UnsupportedOperationException("no implementation");
    }

    /**
     * A null result leaves both lists untouched, while a result carrying null or empty lists
     * clears them. The emitted Boolean is computed after both lists are set, so it reflects the
     * new state.
     */
    @Override
    public Observable saveCallStateResult(CallStateResult callStateResult) {
        MfObservable observable = new MfObservable();


        if (callStateResult != null) {
            setGratned(callStateResult.getGranted());
            setPermissions(callStateResult.getPermissions());
        }

        observable.setChanged();
        observable.notifyObservers(MfObservable.DELAY_100, isCanSocketConnect());

        return observable;
    }

    /**
     * Emits the same Boolean as saveCallStateResult, recomputed after this user's entry is
     * replaced or appended.
     */
    @Override
    public Observable updatePermissionForUser(long userId, ArrayList<String> allowedList) {

        MfObservable observable = new MfObservable();

        updatePermissionForTarget(userId, allowedList);

        observable.setChanged();
        observable.notifyObservers(MfObservable.DELAY_100, isCanSocketConnect());

        return observable;
    }

    /**
     * The status carries -1 as permissions when the user has no payload. A user can have a granted
     * flag even with no payload, because the two lists are checked independently.
     */
    @Override
    public Observable getCallPermissionStatusForUser(long userId) {

        MfObservable observable = new MfObservable();

        observable.setChanged();

        int permissions = getPermissionCallForUser(userId);
        boolean hasRequest = isHasRequestFromUser(userId);

        observable.notifyObservers(MfObservable.DELAY_100, new CallPermissionStatus(permissions, hasRequest));

        return observable;
    }

    @Override
    public void callDidEnded(CallData callData) {
        throw new UnsupportedOperationException("no implementation");
    }

    /**
     * Сохраняет настройки звонков по пользователям
     */
    private synchronized void setPermissions(ArrayList<CallPermissionsPayload> permissions) {


        // A non-empty list is kept as the field itself, not copied, so later
        // updatePermissionForTarget calls add to the caller's list.
        if (permissions != null && !permissions.isEmpty()) {
            mPermissions = permissions;
        } else {
            mPermissions.clear();
        }

    }

    /**
     * Сеттить настройки от носителей которые дали нам добро звонить им
     */
    private synchronized void setGratned(ArrayList<Long> grantedUserIds) {

        if (grantedUserIds != null && !grantedUserIds.isEmpty()) {
            mGranted = grantedUserIds;
        } else {
            mGranted.clear();
        }

    }

    /**
     * Only the first payload with a matching user id is updated. If none matches, a new payload is
     * appended, so repeated calls for the same id never create duplicates.
     */
    private synchronized void updatePermissionForTarget(long userId, ArrayList<String> permissions) {
        for (CallPermissionsPayload payload : mPermissions) {
            if (payload != null) {
                if (payload.getUserId() == userId) {
                    payload.setmAllowed(permissions);
                    return;
                }
            }
        }

        CallPermissionsPayload payload = new CallPermissionsPayload();
        payload.setUserId(userId);
        payload.setmAllowed(permissions);

        mPermissions.add(payload);
    }

    /**
     * True when at least one non-null payload has a non-empty allowed list, whatever user it
     * belongs to.
     */
    private synchronized boolean isCanSocketConnect() {

        for (CallPermissionsPayload payload : mPermissions) {
            if (payload != null && !payload.getAllowed().isEmpty())
                return true;
        }

        return false;
    }

    private synchronized boolean isHasRequestFromUser(long userId) {

        for (Long id : mGranted) {
            // The Long from the list is unboxed for the comparison, so ids are compared by value.
            if (userId == id)
                return true;
        }

        return false;
    }

    /**
     * Returns -1 when no payload matches, 0 when the matching payload lists no known types, and
     * otherwise an OR of bits. For example, an allowed list of "Audio" and "VIDEO" gives 1 | 2 =
     * 3, because the match ignores case. Any other strings are ignored.
     */
    private synchronized int getPermissionCallForUser(long userId) {

        for (CallPermissionsPayload payload : mPermissions) {

            int callPermission = 0;

            if (payload != null && payload.getUserId() == userId) {

                // bit 2 = video, bit 1 = audio
                for (String permission : payload.getAllowed()) {
                    if ("video".equalsIgnoreCase(permission)) {
                        callPermission = callPermission | 2;
                    } else if ("audio".equalsIgnoreCase(permission)) {
                        callPermission = callPermission | 1;
                    }
                }

                return callPermission;

            }

        }

        return -1;
    }

}
