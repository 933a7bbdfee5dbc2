/*
 * Holds one call's state: ids, peers, encryption keys and the audio and video sessions.
 * updateFromCallData is the main entry point. It turns proto peers into MTPeer objects and
 * compares them with the current ones to report added and removed peers and uids. It then replaces
 * the peer collections and, once our peer and at least one other are connected in an active call,
 * records when the call was established. uidsArray and peersDict are kept in step by setPeers, and
 * lookups by uid go through peersDict.
 */
package evtatro.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import evtatro.audio.MTAudioSession;
import evtatro.helpers.MTPeer;
import evtatro.video.MTVideoSession;

import protos.Call;
import protos.CallLinkRequest;
import protos.CallState;
import protos.EndCallReason;
import protos.Peer;
import protos.PeerState;

public class MTCall {
    public long callId;
    public UUID callUuid;
    public String peerSecret;
    public long groupId;
    public long authorUid;
    public EndCallReason endCallReason;
    public CallState status;
    /**
     * Starts as the constructor's list; after setPeers it holds the uids of the peer list in
     * order.
     */
    public final List<Long> uidsArray = new ArrayList<>();
    /**
     * Keyed by uid; if a peer list repeats a uid, the later peer wins here while uidsArray keeps
     * both entries.
     */
    private final ConcurrentHashMap<Long, MTPeer> peersDict = new ConcurrentHashMap<>();
    private final long ourUid;
    /**
     * True when the call was built with a non-empty uid list.
     */
    private final boolean isOurCall;
    public MTAudioSession audioSession;
    public MTVideoSession videoSession;
    /**
     * Empty means unencrypted, which is what isEncrypted checks.
     */
    public byte[] encryptionKeyId = new byte[0];
    public byte[] personalWireEncryptionKey;
    public byte[] personalEncryptionKey;
    /**
     * Wall-clock milliseconds, 0 until the call counts as established.
     */
    private long establishedTime;

    public MTCall(List<Long> uidsArr, long ourUid, long groupId) {
        this.status = CallState.ACTIVE;
        this.uidsArray.addAll(uidsArr);
        this.groupId = groupId;
        this.ourUid = ourUid;
        this.isOurCall = uidsArr.size() > 0;
    }

    public boolean isEncrypted() {
        return (this.encryptionKeyId.length > 0);
    }

    public float callDuration() {
        if (this.establishedTime == 0) return 0;
        // Seconds since establishment: 2500 ms ago gives 2.5.
        return (float)(System.currentTimeMillis() - this.establishedTime) / 1000.0f;
    }

    public long getStartTime() {
        return this.establishedTime;
    }

    public void updateCallId(long updatedCallId) {
        if (this.callId != updatedCallId) {
            // The call id forms the high 64 bits of the UUID; the low bits are 0.
            this.callUuid = new UUID(updatedCallId, 0);
            this.callId = updatedCallId;
        }
    }

    private MTPeer peerFromProto(Peer data) {
        MTPeer peer = new MTPeer(data.uid, data.nick, data.publicId, data.streamId, data.inviterUid);
        peer.deviceId = data.deviceId;
        peer.peerState = data.callState;
        // The proto's personal key is kept as the peer's wire encryption key.
        peer.wireEncryptionKey = data.personalKey.toByteArray();
        return peer;
    }

    private List<MTPeer> callPeersFromCallData(Call data) {
        List<MTPeer> peers = new ArrayList<MTPeer>();
        for (Peer peer : data.peers) {
            peers.add(this.peerFromProto(peer));
        }
        return peers;
    }

    private boolean uidInCall(long uid) {
        return this.uidsArray.contains(uid);
    }

    public static class UpdateResult {
        final public List<MTPeer> addedPeers;
        final public List<MTPeer> removedPeers;
        final public List<Long> removedUids;

        UpdateResult(List<MTPeer> addedPeers, List<MTPeer> removedPeers, List<Long> removedUids) {
            this.addedPeers = addedPeers;
            this.removedPeers = removedPeers;
            this.removedUids = removedUids;
        }
    }

    public UpdateResult updateFromCallData(Call data) {
        List<MTPeer> newPeers = this.callPeersFromCallData(data);
        this.updateCallId(data.callId);
        this.authorUid = data.authorId;
        if (this.groupId != data.groupId) {
            this.groupId = data.groupId;
        }
        if (data.endCallReason != null) {
            this.endCallReason = data.endCallReason;
        }
        List<MTPeer> addedPeers = new ArrayList<MTPeer>();
        List<MTPeer> removedPeers = new ArrayList<MTPeer>();
        List<Long> removedUids = new ArrayList<Long>();
        for (MTPeer peer : newPeers) {
            // A peer counts as added when its uid is absent from the list before replacement.
            if (!this.uidInCall(peer.uid)) {
                addedPeers.add(peer);
            }
        }
        for (MTPeer peer : this.peers()) {
            // Relies on MTPeer equals, unlike the removedUids loop below, which compares uids
            // only.
            if (!newPeers.contains(peer)) {
                removedPeers.add(peer);
            }
        }
        for (Long uid : this.uidsArray) {
            boolean contains = false;
            for (MTPeer peer : newPeers) {
                if (peer.uid == uid) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                removedUids.add(uid);
            }
        }

        // Replaced only after all three diffs, since they read the old state.
        this.setPeers(newPeers);
        this.status = data.state;

        // Our peer CONNECTED plus one other CONNECTED gives 2 and marks the time, provided the
        // state just set is ACTIVE.
        if (isOurPeerConnected() && this.activePeers().size() > 1) {
            this.markAsEstablishedTimeIfNeeded();
        }

        return new UpdateResult(addedPeers, removedPeers, removedUids);
    }

    public void updateFromLinkData(CallLinkRequest data) {
        this.peerSecret = data.peerSecret;
    }

    /**
     * Synchronized with peerForStreamId; both collections are cleared and refilled from the same
     * list, so they match on return.
     */
    synchronized private void setPeers(List<MTPeer> peers) {
        this.peersDict.clear();
        this.uidsArray.clear();
        for (MTPeer peer : peers) {
            this.peersDict.put(peer.uid, peer);
            this.uidsArray.add(peer.uid);
        }
    }

    public boolean active() {
        // True while an audio or video session is attached.
        return (this.audioSession != null || this.videoSession != null);
    }

    public boolean ourCall() {
        MTPeer ourPeer = this.getOurPeer();
        // Ours if created with uids, or if our own peer's inviter is us.
        return this.isOurCall || (ourPeer != null && this.ourUid == ourPeer.inviterUid);
    }

    public List<MTPeer> peers() {
        // A copy, so callers can iterate while setPeers clears the map.
        return new ArrayList<MTPeer>(this.peersDict.values());
    }

    public MTPeer getOurPeer() {
        return this.peersDict.get(this.ourUid);
    }

    private boolean isOurPeerConnected() {
        MTPeer ourPeer = this.getOurPeer();
        return (ourPeer != null && ourPeer.peerState == PeerState.CONNECTED);
    }

    public int getOurStreamId() {
        MTPeer ourPeer = this.peersDict.get(this.ourUid);
        // 0 when our peer is not in the call.
        if (ourPeer == null)
            return 0;
        else
            return ourPeer.streamId;
    }

    public boolean answered() {
        return this.isOurPeerConnected();
    }


    private List<MTPeer> peersWithState(PeerState state) {
        List<MTPeer> result = new ArrayList<MTPeer>();
        for (MTPeer peer : this.peers()) {
            if (peer.peerState == state) {
                result.add(peer);
            }
        }
        return result;
    }

    public List<MTPeer> activePeers() {
        return peersWithState(PeerState.CONNECTED);
    }

    public List<MTPeer> ringingPeers() {
        return peersWithState(PeerState.RINGING);
    }

    public MTPeer peerForUid(long uid) {
        return this.peersDict.get(uid);
    }

    /**
     * Linear scan returning the first match, or null if none.
     */
    synchronized public MTPeer peerForStreamId(int streamId) {
        for (MTPeer peer : this.peersDict.values()) {
            if (peer.streamId == streamId) {
                return peer;
            }
        }
        return null;
    }

    public MTPeer author() {
        return this.peerForUid(this.authorUid);
    }

    private void markAsEstablishedTimeIfNeeded() {
        // Set only once; later updates keep the first time.
        if (this.status == CallState.ACTIVE && this.establishedTime == 0) {
            this.establishedTime = System.currentTimeMillis();
        }
    }

    public void associatePeersWithSessionsIfNeeded() {
        for (MTPeer peer : this.peers()) {
            // Only peers with a key other than ourselves are associated, with whichever sessions
            // exist; each field is read once into a local.
            if (peer.encryptionKey.length != 0 && peer.uid != this.ourUid) {
                MTAudioSession audioSession = this.audioSession;
                if (audioSession != null) {
                    audioSession.associateStreamWithPeer(peer);
                }
                MTVideoSession videoSession = this.videoSession;
                if (videoSession != null) {
                    videoSession.associateStreamWithPeer(peer);
                }
            }
        }
    }

    public void markEndStateAsBusy() {
        // Marks the call ended as busy locally, without server data.
        this.endCallReason = EndCallReason.BUSY;
        this.status = CallState.ENDED;
    }

    @Override
    public String toString() {
        return "MTCall{" +
                "callId=" + callId +
                ", callUuid=" + callUuid +
                ", peerSecret=" + peerSecret +
                ", authorUid=" + authorUid +
                ", groupId=" + groupId +
                '}';
    }

}
