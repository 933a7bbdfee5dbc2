package evtatro.audio;

import android.util.SparseArray;

import evtatro.helpers.MTFramesData;

import protos.DataPacket;

public interface MTAudioSessionDelegate {
    /**
     * A packet of ours with its payload still unencrypted.
     */
    void audioSessionDidGeneratePacket(MTAudioSession audioSession, DataPacket.Builder packet);

    /**
     * The last played block of each stream, by stream id.
     */
    void audioSessionSignalDidChanged(SparseArray<MTFramesData> framesData);
}
