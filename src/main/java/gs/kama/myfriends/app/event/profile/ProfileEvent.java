/*
 * Profile messages for follow state, nickname, verification, profile reloads, per-network profile
 * info loading, coin balance and avatar changes. Each class stores its constructor arguments for
 * receivers to read back, and the empty classes act as plain signals. A profile info load ends in
 * either ProfileInfoErrorEvent or ProfileInfoReceivedEvent. Both are tagged with their
 * SocialNetworkType, so a receiver tracking several networks can match each reply to its request.
 */
package gs.kama.myfriends.app.event.profile;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileInfo;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;

public interface ProfileEvent {

    class LogoutEvent {
    }

    class UnfollowEvent {

        /**
         * A String id, matching FollowEvent, so one receiver can update a user's follow state in
         * either direction.
         */
        private final String mUserId;

        public UnfollowEvent(String userId) {
            mUserId = userId;
        }

        public final String getUserId() {
            return mUserId;
        }
    }

    class FollowEvent {

        private final String mUserId;

        public FollowEvent(String userId) {
            mUserId = userId;
        }

        public final String getUserId() {
            return mUserId;
        }
    }

    class NicknameUpdatedEvent {
        private final String mNickname;

        public NicknameUpdatedEvent(String nickname) {
            mNickname = nickname;
        }

        public String getNickname() {
            return mNickname;
        }
    }

    class VerificationNotifiedEvent {

        private Profile mProfile;

        public VerificationNotifiedEvent(Profile profile) {
            mProfile = profile;
        }

        public Profile getProfile() {
            return mProfile;
        }
    }

    class ProfileUpdatedEvent {

        private Profile mProfile;

        public ProfileUpdatedEvent(Profile profile) {
            mProfile = profile;
        }

        public Profile getProfile() {
            return mProfile;
        }
    }

    class ProfileSelfUpdatedEvent {

        /**
         * Unlike ProfileUpdatedEvent, this carries a ProfileWrapper rather than a bare Profile.
         */
        private ProfileWrapper mProfileWrapper;

        public ProfileSelfUpdatedEvent(ProfileWrapper profileWrapper) {
            mProfileWrapper = profileWrapper;
        }

        public ProfileWrapper getProfileWrapper() {
            return mProfileWrapper;
        }
    }

    /*
        this event should be sent if an error occurs while loading profile info
     */
    class ProfileInfoErrorEvent {
        /**
         * Sentinel passed as errorId when no specific error id applies; receivers compare against
         * it before treating the id as meaningful.
         */
        public static final int ERROR_ID_UNSET = -1;
        private final SocialNetworkType mSocialNetworkType;
        /**
         * Holds either a real error id or ERROR_ID_UNSET; the constructor accepts any int without
         * checking it.
         */
        private final int mErrorId;

        public ProfileInfoErrorEvent(SocialNetworkType socialNetworkType, int errorId) {
            mSocialNetworkType = socialNetworkType;
            mErrorId = errorId;
        }

        public SocialNetworkType getSocialNetworkType() {
            return mSocialNetworkType;
        }

        public final int getErrorId() {
            return mErrorId;
        }
    }

    class ProfileInfoReceivedEvent {

        private final SocialNetworkType mSocialNetworkType;
        private final ProfileInfo mProfileInfo;

        public ProfileInfoReceivedEvent(SocialNetworkType socialNetworkType, ProfileInfo profileInfo) {
            mSocialNetworkType = socialNetworkType;
            mProfileInfo = profileInfo;
        }

        public ProfileInfo getProfileInfo() {
            return mProfileInfo;
        }

        public SocialNetworkType getSocialNetworkType() {
            return mSocialNetworkType;
        }

    }

    class UserCoinsRequestedEvent {

        /**
         * A boxed Integer, so it can be null and a reply can carry no balance; it is
         * package-private and not final, so code in this package can change it after construction.
         */
        Integer mCoins;

        public UserCoinsRequestedEvent(Integer coins) {
            mCoins = coins;
        }

        public Integer getCoins() {
            return mCoins;
        }
    }

    /**
     * The request counterpart of UserCoinsRequestedEvent; it has no fields, so the balance arrives
     * only in that reply.
     */
    class UserCoinsRequestEvent {
    }

    class AvatarUpdatedEvent {
        /**
         * True when the avatar was set from a post and false otherwise; only the constructor
         * writes it.
         */
        private boolean isAvatarByPost;

        public AvatarUpdatedEvent(boolean isAvatarByPost) {
            this.isAvatarByPost = isAvatarByPost;
        }

        public boolean isAvatarByPost() {
            return isAvatarByPost;
        }
    }

}
