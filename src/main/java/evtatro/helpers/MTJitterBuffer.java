package evtatro.helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import protos.DataPacket;

/**
 * Orders the received packets of one stream by sequence and sub-sequence number, drops copies
 * and packets older than the last one taken out, and holds at most a fixed number of packets.
 */
public class MTJitterBuffer {
    private final int capacity;
    private final TreeMap<Long, DataPacket> packets = new TreeMap<>();
    private int lastTakenSeqNo = 0;

    public MTJitterBuffer(int capacity) {
        this.capacity = capacity;
    }

    private static long key(int seqNo, int subSeqNo) {
        return ((long) seqNo << 32) | (subSeqNo & 0xffffffffL);
    }

    /**
     * False for a copy of a packet already held or for one older than what was taken out.
     */
    public synchronized boolean add(DataPacket packet) {
        if (lastTakenSeqNo != 0 && packet.seqNo <= lastTakenSeqNo) {
            return false;
        }
        long k = key(packet.seqNo, packet.subSeqNo);
        if (packets.containsKey(k)) {
            return false;
        }
        packets.put(k, packet);
        while (packets.size() > capacity) {
            Map.Entry<Long, DataPacket> first = packets.pollFirstEntry();
            lastTakenSeqNo = Math.max(lastTakenSeqNo, first.getValue().seqNo);
        }
        return true;
    }

    /**
     * The lowest sequence number held, or 0 when empty.
     */
    public synchronized int firstSeqNo() {
        return packets.isEmpty() ? 0 : packets.firstEntry().getValue().seqNo;
    }

    /**
     * All packets held for one sequence number, in sub-sequence order.
     */
    public synchronized List<DataPacket> packetsForSeqNo(int seqNo) {
        return new ArrayList<>(packets.subMap(key(seqNo, 0), true, key(seqNo, -1), true).values());
    }

    /**
     * Removes every packet up to and including seqNo.
     */
    public synchronized void takeUpTo(int seqNo) {
        packets.headMap(key(seqNo, -1), true).clear();
        lastTakenSeqNo = Math.max(lastTakenSeqNo, seqNo);
    }

    public synchronized int lastTakenSeqNo() {
        return lastTakenSeqNo;
    }

    public synchronized int count() {
        return packets.size();
    }

    public int reservedPacketsCount() {
        return capacity;
    }

    /**
     * The held sequence numbers, e.g. "[12 13 15]".
     */
    public synchronized String debugFillingString() {
        StringBuilder sb = new StringBuilder("[");
        int last = -1;
        for (DataPacket p : packets.values()) {
            if (p.seqNo != last) {
                if (sb.length() > 1) sb.append(' ');
                sb.append(p.seqNo);
                last = p.seqNo;
            }
        }
        return sb.append(']').toString();
    }
}
