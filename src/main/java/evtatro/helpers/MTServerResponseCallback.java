/*
 * Callback whose single method receives a server request's ServerResponse.
 */
package evtatro.helpers;

public interface MTServerResponseCallback {
    void onReceived(ServerResponse response);
}
