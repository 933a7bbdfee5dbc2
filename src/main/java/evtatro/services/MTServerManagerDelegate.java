/*
 * Callbacks from MTServerManager: credentials are asked through a callback, and it reports
 * connection established or lost, an incoming call, a link request response, errors,
 * authentication failure and whether video calls are enabled.
 */
package evtatro.services;

import evtatro.helpers.MTServerResponse;

import protos.Call;

/**
 * Callbacks from MTServerManager.
 */
interface MTServerManagerDelegate {
    void serverManagerProvideAuthCreds(MTServerManager serverManager, MTServiceCredentionalsCallback callback);

    void serverManagerConnectionDidEstablished(MTServerManager serverManager);

    void serverManagerConnectionDidLost(MTServerManager serverManager);

    void serverManagerDidReceiveCallRequest(MTServerManager serverManager, Call callData);

    void serverManagerDidReceiveLinkRequest(MTServerManager serverManager, MTServerResponse resp);

    void serverManagerError(String errorString);

    void serverManagerAuthError();

    void setVideoCallEnabled(boolean value);
}
