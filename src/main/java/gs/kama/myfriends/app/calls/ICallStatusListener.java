/*
 * Receives events when a call starts and when a call ends with its data.
 */
package gs.kama.myfriends.app.calls;

public interface ICallStatusListener {
    void callDidStarted();
    void callDidEnded(CallData callData);
}
