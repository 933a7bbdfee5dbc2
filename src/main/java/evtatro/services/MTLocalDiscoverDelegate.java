/*
 * Receives our endpoints to publish, and news that a stream's direct path works.
 */
package evtatro.services;

import java.util.List;

import protos.ClientEndpoint;

interface MTLocalDiscoverDelegate {
    void localDiscoverPublishOurEndpoints(MTLocalDiscover discover, List<ClientEndpoint> endpoints);

    void localDiscoverDirectStreamingDidAvailable(MTLocalDiscover discover, int streamId);
}
