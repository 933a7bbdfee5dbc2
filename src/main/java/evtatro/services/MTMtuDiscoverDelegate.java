/*
 * Receives each increase of a stream's discovered MTU size.
 */
package evtatro.services;

interface MTMtuDiscoverDelegate {
    void mtuDiscoverMtuSizeDidAvailable(MTMtuDiscover discover, int mtuSize, int streamId);
}
