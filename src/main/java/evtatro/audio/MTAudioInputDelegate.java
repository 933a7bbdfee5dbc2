/*
 * Receives each PCM block that an MTAudioInput delivers.
 */
package evtatro.audio;

import evtatro.helpers.MTFramesData;

public interface MTAudioInputDelegate {
    void inputEntityDataDidReceived(MTAudioInput input, MTFramesData data);
}
