/*
 * Handler interfaces for ProfileEvent messages; each declares a single method with the same name,
 * told apart by its parameter type, so a component implements only what it listens for.
 */
package gs.kama.myfriends.app.event.profile;

public interface ProfileEventListener {

    interface UnfollowEvent {
        void onEventMainThread(ProfileEvent.UnfollowEvent event);
    }

    interface FollowEvent {
        void onEventMainThread(ProfileEvent.FollowEvent event);
    }

    interface NicknameUpdatedEvent {
        void onEventMainThread(ProfileEvent.NicknameUpdatedEvent event);
    }

    interface VerificationNotified {
        void onEventMainThread(ProfileEvent.VerificationNotifiedEvent event);
    }

    interface ProfileUpdated {
        void onEventMainThread(ProfileEvent.ProfileUpdatedEvent event);
    }

    interface ProfileSelfUpdated {
        void onEventMainThread(ProfileEvent.ProfileSelfUpdatedEvent event);
    }

    interface AvatarUpdated {
        void onEventMainThread(ProfileEvent.AvatarUpdatedEvent event);
    }


    /*
        these events notify that
        a profile info request is complete
     */

    interface ProfileInfoError {
        /**
         * Implement this together with ProfileInfoReceived to hear both outcomes of a profile info
         * request; each event names its SocialNetworkType.
         */
        void onEventMainThread(ProfileEvent.ProfileInfoErrorEvent event);
    }

    interface ProfileInfoReceived {
        void onEventMainThread(ProfileEvent.ProfileInfoReceivedEvent event);
    }

    /**
     * UserCoinsRequest handles the empty request, while UserCoinsRequested below handles the reply
     * that carries the coin count; the two names differ only by the final d.
     */
    interface UserCoinsRequest {
        void onEventMainThread(ProfileEvent.UserCoinsRequestEvent event);
    }

    interface UserCoinsRequested {
        void onEventMainThread(ProfileEvent.UserCoinsRequestedEvent event);
    }

}
