/*
 * Snapshot of a finished call taken from an MTCall: ids, duration, end reason and a timestamp. The
 * constructor injects the synchronize interactor before anything else because the timestamp needs
 * its synchronized time. If the interactor is missing or reports 0, the device clock is used
 * instead.
 */
package gs.kama.myfriends.app.calls;

import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.synchronize.ISynchronizeInteractor;

import javax.inject.Inject;

import evtatro.entities.MTCall;
import evtatro.helpers.MTPeer;

import org.joda.time.DateTime;

import protos.EndCallReason;

public class CallData {

    private final static int ZERO = 0;
    public final long mCallId;
    public final long mFromUserId;
    public final EndCallReason mEndCallReason;
    public final long mCallDuration;
    public final long mOurUserId;
    public final long mOpponentUserId;
    public final DateTime mDateTime;

    @Inject ISynchronizeInteractor mSynchronizeInteractor;

    public CallData(MTCall call) {
        DiManager.getSynchronizeComponent().inject(this);
        mCallId = call.callId;
        // The value from callDuration() is cast to long.
        mCallDuration = (long) call.callDuration();
        final long time = mSynchronizeInteractor != null ? mSynchronizeInteractor.getSynchronizedTime() : ZERO;
        mDateTime = (time != ZERO) ? new DateTime(time) : new DateTime();
        mFromUserId = call.authorUid;
        mOurUserId = getOurUserId(call);
        mOpponentUserId = getOpponentUserId(call);
        mEndCallReason = call.endCallReason;
    }

    /**
     * Returns 0 when the call has no own peer.
     */
    private static long getOurUserId(MTCall call) {
        final MTPeer ourPeer = call.getOurPeer();
        return ourPeer != null ? ourPeer.uid : ZERO;
    }

    /**
     * Picks the first non-null peer not equal to our peer, and returns 0 if there is none. When
     * our peer is null, the first non-null peer is chosen.
     */
    private static long getOpponentUserId(MTCall call) {
        long opponentId = ZERO;
        MTPeer ourPeer = call.getOurPeer();
        for (MTPeer peer: call.peers()) {
            if (peer != null && !peer.equals(ourPeer)) {
                opponentId = peer.uid;
                break;
            }
        }
        return opponentId;
    }
}
