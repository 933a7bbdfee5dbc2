package evtatro.services;

import java.util.ArrayList;
import java.util.List;

import evtatro.helpers.CancelledResponse;

/**
 * The logged-in state of one server connection: our uid and device, the group limit, the request
 * sequence counter and the requests still waiting for an answer.
 */
public class MTServerSession {
    public long uid;
    public long deviceId;
    public int maxGroupSize;

    private int seq;
    private final List<MTServerRequest> pending = new ArrayList<>();

    synchronized int nextSeq() {
        seq++;
        // 0 marks a server notification, so it is never given to a request.
        if (seq == 0) {
            seq = 1;
        }
        return seq;
    }

    synchronized void addRequestToPending(MTServerRequest request) {
        pending.add(request);
    }

    synchronized MTServerRequest removeRequestFromPendingBySeqNo(int seqNo) {
        for (int i = 0; i < pending.size(); i++) {
            if (pending.get(i).seqNo() == seqNo) {
                return pending.remove(i);
            }
        }
        return null;
    }

    /**
     * Every pending request's callback gets a CancelledResponse.
     */
    void cancelAll() {
        List<MTServerRequest> cancelled;
        synchronized (this) {
            cancelled = new ArrayList<>(pending);
            pending.clear();
        }
        for (MTServerRequest request : cancelled) {
            request.runCallbackWithResponse(new CancelledResponse(request.seqNo(), request.requestType()));
        }
    }
}
