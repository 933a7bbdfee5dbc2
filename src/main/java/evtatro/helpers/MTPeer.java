package evtatro.helpers;

import protos.PeerState;

/**
 * One participant of a call as the engine keeps it. Two peers are equal when uid and stream id
 * match.
 */
public class MTPeer {
    public final long uid;
    public final String nick;
    public final String publicId;
    public final int streamId;
    /**
     * 0 when the server gave no inviter.
     */
    public final long inviterUid;
    public Long deviceId;
    public PeerState peerState = PeerState.UNKNOWN;
    public byte[] wireEncryptionKey = new byte[0];
    public byte[] encryptionKey = new byte[0];

    public MTPeer(long uid, String nick, String publicId, int streamId, Long inviterUid) {
        this.uid = uid;
        this.nick = nick;
        this.publicId = publicId;
        this.streamId = streamId;
        this.inviterUid = inviterUid != null ? inviterUid : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MTPeer)) return false;
        MTPeer other = (MTPeer) o;
        return uid == other.uid && streamId == other.streamId;
    }

    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32)) * 31 + streamId;
    }

    @Override
    public String toString() {
        return "MTPeer{uid=" + uid + ", nick=" + nick + ", streamId=" + streamId + ", state=" + peerState + '}';
    }
}
