/*
 * Collects the relative URL templates that the service interfaces use in their Retrofit
 * annotations, grouped by feature in nested interfaces. Fields declared in an interface are
 * implicitly public static final compile-time constants, which is what lets them appear as
 * annotation values. Each brace segment such as {contestId} is a placeholder that Retrofit fills
 * from an @Path parameter of the same name. Renaming a placeholder therefore means renaming the
 * matching @Path in every method that uses it. Paths are resolved against the endpoint of
 * whichever RestAdapter builds the service.
 */
package gs.kama.myfriends.app.api.network.service;

/**
 * Nested interfaces are implicitly static, so constants are read as UrlRequestHolder.Group.NAME
 * without any instance.
 */
public interface UrlRequestHolder {

    interface Auth {
        String LOGIN = "/auth/login";

        /**
         * {socialNetwork} is filled on each call, so one template serves every social network
         * login.
         */
        String SOCIAL = "/v2/auth/{socialNetwork}/mobile";

        String REGISTER = "/auth/register";

        String VALIDATION = "/auth/validation";

        String CHANGE = "/v2/auth/validation/change";

        String RESEND = "/v2/auth/validation/resend";

        String TOKEN = "/auth/token";

        /**
         * {login} puts the account login into the path, where Retrofit 1 URL-encodes it by
         * default.
         */
        String PASSWORD_VALIDATE = "/auth/password/{login}/validate";

        String CONFIRM_PRIROVEL_JWT = "/auth/prirovel/confirm";

        String PASSWORD_CHANGE = "/auth/password/{login}/change";

        String PASSWORD_RECOVER = "/auth/password/recover";

        String GET_PRIROVEL_JWT = "/auth/prirovel/jwt";

        String SOCIAL_PROFILE = "/profiles/social/{socialNetwork}/mobile";
    }

    interface User {
        String BAN = "/users/{userId}/ban";

        String ONLINE_STATUS = "/users/online-statuses";

        String PING = "/users/self/ping";

        String LOCATION = "/users/self/location";

        String VERIFY_SELF = "/users/self/verify";

        String VERIFY = "/users/{userId}/verify";

        String VERIFICATION_NOTIFIED = "/users/{userId}/verificationNotified";

        String BLOCK_DETAILS = "/users/block";

        String CHECK_NICKNAME = "/v2/users/check";
    }

    interface Payments {
        String BALANCE = "/users/self/balance";

        /**
         * INIT_BUY_GOLD_PACKS and RECHARGE hold the same path string, so any difference between
         * those requests lies in the HTTP method or body of the methods that use them.
         */
        String INIT_BUY_GOLD_PACKS = "/android/users/self/balance";

        String GOLD_PACKS = "/gold/packs";

        String COMPLETE_BUY_GOLD_PACKS = "/payments/transactions/{transactionId}/complete";

        String SUBSCRIPTION_TYPE = "/android/vip/subscriptionTypes";

        String COMPLETE_BUY_SUBSCRIPTION = "/android/users/self/vip/subscriptions/recharge";

        String RECHARGE = "/android/users/self/balance";
    }

    interface Profile {
        String PROFILE = "/profiles/{id}";

        String BASE = "/profiles/base";

        String ADVANCED_OPTIONS = "/profiles/advancedOptions";

        String ADVANCED = "/profiles/advanced";

        String PASSWORD = "/profiles/password";

        String DEVICE = "/profiles/device";

        String SUBSCRIBE_DEVICE = "/profiles/device/subscribe";

        String UNSUBSCRIBE_DEVICE = "/profiles/device/unsubscribe";

        String PROPERTIES = "/profiles/properties";

        String DELETE = "/profiles/self/delete";

        String RECOVER = "/profiles/self/recover";

        String PROFILES_SEARCH_BY_NICKNAME = "/search/searchByNickname";

        String PROFILES_SEARCH_BY_NAME = "/search/searchByName";

        String PROFILES = "/v2/profiles";
    }

    interface Action {

        String FEED_SELECTION = "/v2/feed/posts";

        String ACTIONS = "/activities";

        String USER_FEED = "/v2/users/{userId}/feed";

        String OWN_FEED = "/v2/users/{userId}/ownFeed";

        String ACTION = "/v2/activities/{activityId}";

        String ACTION_HIDE = "/activities/{activityId}/hide";

        /**
         * COMMENTS and COMMENTS_CREATE are identical strings under /v3, while COMMENTS_DELETE and
         * COMMENTS_COUNT stay on the unversioned /activities path.
         */
        String COMMENTS = "/v3/activities/{activityId}/comments";

        String COMMENTS_DELETE = "/activities/{activityId}/comments/{commentId}";

        String COMMENTS_COUNT = "/activities/{activityId}/comments/count";

        String COMMENTS_CREATE = "/v3/activities/{activityId}/comments";

        String OWN_FEED_COUNT = "/users/{userId}/ownFeedCount";

        String POST_SUBSCRIPTION = "/activities/{activityId}/subscription";

        String ACTION_DELETE = "/activities/{activityId}";

        String RECOMMENDED_FEED = "/v2/recommendedFeed";

        String SELF_FEED = "/v2/users/self/feed";
    }


    interface Tags {
        String SEARCH = "/tags/{tag}/activities";

        /**
         * Used by TagsApiService.getTags, which appends prefix and limit as query parameters.
         */
        String TAGS = "/v2/tags";

        String RECOMMENDED = "/tags/recommended";

    }

    interface Photo {
        String USER_PHOTOS = "/users/{id}/photos";

        String USER_PHOTOS_COUNT = "/users/{id}/photosCount";

        String AVATAR = "/photos/{id}/avatar";

        String PHOTO_ALBUM_ADD = "/albums/{albumId}/add";

        String PHOTO_ALBUM_REMOVE = "/albums/{albumId}/delete";

        String PHOTO_ALBUMS = "/photos/{photoId}/albums";

        String SELF_ALBUMS = "/users/self/albums";

        String SELF_ALBUM_PHOTOS = "/users/self/albums/{albumId}/photos";

        String USER_ALBUMS = "/users/{userId}/albums";

        String USER_ALBUM_PHOTOS = "/users/{userId}/albums/{albumId}/photos";

        String USER_ALBUM_PHOTOS_COUNT = "/users/{userId}/albums/{albumId}/photosCount";

        String SELF_ALBUM_PHOTOS_COUNT = "/users/self/albums/{albumId}/photosCount";

        String SELF_PHOTOS = "/users/self/photos";

        String REMOVE_PHOTO = "/photos/{photoId}";

        String SELF_PHOTOS_COUNT = "/users/self/photosCount";
    }

    interface Search {
        /**
         * Used by SearchApiService.search. All of its filters travel as query parameters, so the
         * template has no placeholders.
         */
        String SEARCH_BY_ZONE = "/searchByZone";

        String AGE_PRESET = "/search/agePresets";
    }

    interface Like {
        /**
         * The first segment is itself a placeholder, so one template covers likes on any resource
         * kind named by the {endpoint} argument.
         */
        String LIKE = "/{endpoint}/{objectId}/like";
    }

    interface Wish {
        String WISH_ADD = "/v2/wishes";

        /**
         * Used by WishApiService.getVenues, which sends coordinates, wish type, query text, city
         * and limit as query parameters.
         */
        String WISH_FOURSQUARE_VENUES = "/v2/locations/venues";

        String WISHES = "/wishes";

        String WISH_ADD_AVAILABLE = "/wishes/creationAvailable";

        String WISH_DELETE = "/wishes/{wishId}";

        String WISH_JOIN = "/wishes/{wishId}/reply";

        String WISH_TYPES = "/v2/wishes/types";
    }

    interface Complaint {
        /**
         * {type} selects the resource kind and {id} the object, so one template serves complaints
         * about any kind.
         */
        String COMPLAINT = "/{type}/{id}/complaint";
    }

    interface Comet {
        String COMET_SERVER = "/comet/{id}";
    }

    interface Subscription {
        String FRIENDS = "/users/{id}/friends";

        String FOLLOWINGS = "/users/{id}/followings";

        String FOLLOW = "/users/{id}/follow";

        String UNFOLLOW = "/users/{id}/unfollow";

        String FOLLOWERS = "/users/{id}/followers";
    }

    interface Notification {
        /**
         * LIST and READ are the same path, as are Guest.LIST and Guest.READ. Calls that use them
         * are told apart only by what the annotated methods add.
         */
        String LIST = "/notifications";

        String READ = "/notifications";

        String READ_ALL = "/notifications/all";
    }

    interface Guest {
        String LIST = "/guests";

        String READ = "/guests";

        String READ_ALL = "/guests/all";

    }

    interface Counter {
        String COUNTERS = "/counters";
    }

    interface Chats {
        String CHATS = "/chats";

        String CHATS_SEEN = "/chats/seen";

        String CHATS_UNSEEN = "/chats/unseen";

        String CHATS_DELIVERED = "/chats/delivered";

        String CHATS_MESSAGE_STATUSES = "/chats/message-statuses";

        String CHATS_GET_NEWER_THEN_UPDATED_AT = "/chats/new";

        String CHATS_GET_NEW_MESSAGES = "/chats/new-messages";

        String CHATS_OPPONENT_RECENT = "/chats/{opponentId}/recent";

        String CHATS_NEW = "/chats/{opponentId}/new";

        String CHATS_NEW_MESSAGE = "/chats/{opponentId}/message";

        String CHATS_DELETE_FOLDER = "/chats/folders/delete";

        String CHATS_DELETE = "/chats/history/delete";

        String CHATS_MESSAGES_DELETE = "/chats/{opponentId}/messages/delete";

        /**
         * CHATS_MESSAGE_DELETE and CHATS_OPPONENT both match /chats/ followed by one segment. Only
         * the placeholder name differs, so the path string alone does not tell a message id from
         * an opponent id.
         */
        String CHATS_MESSAGE_DELETE = "/chats/{messageId}";

        String CHATS_WRITING = "/chats/writing";

        String CHATS_GIPHY = "/chats/{opponentId}/giphy";

        String CHATS_PHOTO = "/chats/{opponentId}/photo";

        String CHATS_FOLDERS = "/chats/folders";

        String CHATS_FOLDER = "/chats/folders/{folderId}/";

        String CHATS_OPPONENT = "/chats/{opponentId}";
    }

    interface Settings {
        String SUPPORT = "/support";

        String SUPPORT_PROBLEMS = "/support/problems";
    }

    interface Giphy {
        String TRENDING = "/v1/gifs/trending";

        String SEARCH = "/v1/gifs/search";
    }

    interface Gift {
        String CATEGORIES = "/gifts/categories";

        String GIFTS_BY_CATEGORY = "/gifts/categories/{categoryId}";

        String GIFT_USER = "/users/{userId}/gifts";

        String PRESENT_GIFT = "/users/{recipientId}/gifts";

        String ANONYMOUS = "/gifts/{giftId}/anonymous";
    }

    interface Stat {
        String ACTIVITY_OPEN = "/statistics/activities/open";

        String ACTIVITY_SEEN = "/statistics/activities/seen";
    }

    interface Location {
        String CITIES = "/locations/countries/{country}/cities";

        String COUNTRIES = "/locations/countries";

        String CITY = "/locations/cities/{city}";

        String SEARCH = "/locations/cities";

        String BOUND_CITY = "/locations/boundCity";

        String NEAREST = "/locations/nearestCity";
    }

    interface Common {
        String METADATA = "/metadata";

        String BATCH = "/batch";

        String LOCALIZATION_VERSION = "/localization/version";

        String LOCALIZATION = "/localization/android/{lang}/{version}";
    }

    /**
     * QuestApiService fills {contestId} from its questId arguments. It uses SUBSCRIBE with PUT and
     * UNSUBSCRIBE with DELETE, on separate paths rather than one path with two verbs.
     */
    interface Quest {

        String QUESTS = "/contest";

        String QUEST = "/contest/{contestId}";

        String PHOTOS = "/contest/{contestId}/activities";

        String SUBSCRIBE = "/contest/{contestId}/subscribe";

        String UNSUBSCRIBE = "/contest/{contestId}/unsubscribe";

        String PARTICIPANTS = "/contest/{contestId}/participants";
    }

    interface Bonus {
        String BONUS = "/bonuses/{bonusId}";
    }
}
