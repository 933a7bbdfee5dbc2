package evtatro.helpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import protos.CommType;
import protos.DataPacket;

/**
 * Keeps the latest sent packets, up to a capacity, so that a peer can ask for some of them again.
 */
public class MTPacketsStorage {
    private final int capacity;
    private final ArrayDeque<DataPacket> packets = new ArrayDeque<>();

    public MTPacketsStorage(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void addPacket(DataPacket packet) {
        packets.addLast(packet);
        while (packets.size() > capacity) {
            packets.removeFirst();
        }
    }

    /**
     * The stored packets of the given type and sequence whose sub-sequence is in subSeqs.
     */
    public synchronized List<DataPacket> getPackets(CommType type, int seqNo, Set<Integer> subSeqs) {
        List<DataPacket> result = new ArrayList<>();
        for (Iterator<DataPacket> it = packets.iterator(); it.hasNext(); ) {
            DataPacket p = it.next();
            if (p.streamType == type && p.seqNo == seqNo && subSeqs.contains(p.subSeqNo)) {
                result.add(p);
            }
        }
        return result;
    }
}
