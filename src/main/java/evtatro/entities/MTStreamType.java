/*
 * Two media kinds of a stream, each mapped onto the protocol's CommType.
 */
package evtatro.entities;

import protos.CommType;

public enum MTStreamType {
    AUDIO,
    VIDEO;

    public CommType toCommType() {
        return this == AUDIO ? CommType.AUDIO : CommType.VIDEO;
    }
}
