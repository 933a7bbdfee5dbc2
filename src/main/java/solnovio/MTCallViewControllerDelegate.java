/*
 * Callbacks through which a call view controller reports call state and asks for nicknames,
 * avatars and hidden notifications; the interface also exposes the list of call view controllers.
 */
package solnovio;

import java.lang.ref.WeakReference;
import java.util.List;

import evtatro.services.MTCallController;

public interface MTCallViewControllerDelegate {

    /**
     * Shared mutable list: MTCallsActivity appends to it and treats its last entry as the active
     * controller.
     */
    List<WeakReference<MTCallViewController>> getCallViewControllers();

    void callViewControllerHideNotifications();

    void callViewControllerProvideNickForUid(long uid, MTNickCallback nickCallback);

    void callViewControllerProvideAvatarForUid(long uid, MTAvatarCallback avatarCallback);

    void callViewControllerDuringCall(long startTime, MTCallController callController);

    void callViewControllerPeerNotSupportCalls();

    void callViewControllerCallDidStarted();

    void callViewControllerCalling(MTCallController callController);

    void callViewControllerCallDidEnded(MTCallController callController);

    void callViewControllerInviteWindowDidRequested(MTCallController callController);

    boolean callViewControllerIsDebug();
}
