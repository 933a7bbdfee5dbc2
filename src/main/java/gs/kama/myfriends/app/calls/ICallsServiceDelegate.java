/*
 * Callbacks a call service uses to report an error message, an established connection, and
 * outgoing or incoming calls with their MTCallController.
 */
package gs.kama.myfriends.app.calls;

import evtatro.services.MTCallController;

public interface ICallsServiceDelegate {

    public void callServiceErrorDidOccurred(MTCallService service, String error);
    public void callServiceConnectionDidEstablished(MTCallService service);
    public void callServicePresentOutgoingCall(MTCallService service, MTCallController controller);
    public void callServiceProcessIncomingCall(MTCallService service, MTCallController controller);
}
