package gs.kama.myfriends.app.api.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;

import java.util.HashMap;
import java.util.Map;

public class DefaultContract {
    //     =================================== Path ====================================
    private static final String PART_PATH_COMMENT = "comments";
    /**
     * Single path segment used by Feed.getFeedUri; it equals the first segment of PATH_FEED, so a
     * built URI such as .../feed/42 has the shape of that pattern.
     */
    private static final String PART_PATH_FEED = "feed";
    /**
     * Used by Profile.getProfileUri and equal to the first segment of PATH_PROFILE, whose "*"
     * wildcard accepts any text, so profile ids are strings rather than numbers.
     */
    private static final String PART_PATH_PROFILE = "profile";

    /**
     * In Android's UriMatcher convention "#" matches one segment made only of digits, so this
     * pattern covers a single feed item addressed by a numeric id.
     */
    public static final String PATH_FEED = "feed/#";
    /**
     * Plain segment with no wildcard; Feed.FEED_FULL_URI is built from it, and that URI is also
     * listed in NOTIFICATION_FEED_URI.
     */
    public static final String PATH_FEED_FULL = "feed_full";
    /**
     * Built into Comment.FEED_WITH_COMMENTS_URI rather than into a Feed constant, even though it
     * starts with "feed".
     */
    public static final String PATH_FEED_WITH_COMMENTS = "feed_comments";
    /**
     * Same literal as FeedWrapper.TABLE; FeedWrapper.FEED_WRAPPER_URI is built from it.
     */
    public static final String PATH_FEED_WRAPPER = "feed_wrapper";
    /**
     * Built into Subscription.SUBSCRIPTIONS_PROFILE_URI, one of the two URIs every profile-related
     * entry in NOTIFICATION_MAP points to.
     */
    public static final String PATH_SUBSCRIPTIONS_PROFILE = "subscriptions_profile";
    /**
     * Built into Subscription.SUBSCRIPTIONS_PROFILE_FILTERED_URI, the second URI in
     * NOTIFICATION_PROFILE_URI.
     */
    public static final String PATH_SUBSCRIPTIONS_PROFILE_FILTERED = "subscriptions_profile_filtered";
    /**
     * Built into Subscription.SUBSCRIPTIONS_URI, which is not part of any NOTIFICATION_MAP entry.
     */
    public static final String PATH_SUBSCRIPTIONS = "subscriptions";

    /**
     * Pattern for one comment by numeric id; Comment.getCommentUri(7) yields .../comments/7, which
     * has this shape and not the shape of the bare PATH_COMMENTS collection path.
     */
    public static final String PATH_COMMENT = "comments/#";
    /**
     * Collection path with the same text as PART_PATH_COMMENT and Comment.TABLE;
     * Comment.COMMENTS_URI is built from it.
     */
    public static final String PATH_COMMENTS = "comments";
    /**
     * Unlike the other id patterns this uses "*", so non-numeric ids fit, matching the String
     * parameter of Profile.getProfileUri.
     */
    public static final String PATH_PROFILE = "profile/*";
    /**
     * Numeric id pattern for one chat; the full chat list uses the separate PATH_CHATS_FULL
     * segment rather than this prefix.
     */
    public static final String PATH_CHAT = "chat/#";
    /**
     * Singular "quest" for one item while the list path is "quests_full", so the id form is not
     * the list URI plus a segment.
     */
    public static final String PATH_QUEST = "quest/#";
    /**
     * Built into Quest.QUESTS_FULL_URI.
     */
    public static final String PATH_QUESTS_FULL = "quests_full";
    /**
     * Numeric id pattern for one participant; the list form is PATH_PARTICIPANTS_FULL.
     */
    public static final String PATH_PARTICIPANT = "participant/#";
    /**
     * Built into Participant.PARTICIPANT_FULL_URI.
     */
    public static final String PATH_PARTICIPANTS_FULL = "participants_full";

    /**
     * Plural collection path built into ChatMessage.CHAT_MESSAGES_URI, while one message uses the
     * singular "message/#", so appending an id to the collection URI does not produce the
     * single-message form.
     */
    public static final String PATH_MESSAGES = "messages";
    public static final String PATH_MESSAGE = "message/#";
    /**
     * Built into Chat.CHATS_FULL_URI.
     */
    public static final String PATH_CHATS_FULL = "chats_full";

    /**
     * Built into Album.ALBUM_WITH_PHOTOS_URI.
     */
    public static final String PATH_ALBUM_WITH_PHOTOS = "album_photos";
    /**
     * Built into Photo.PHOTOS_URI.
     */
    public static final String PATH_PHOTOS = "photos";

    // Content Authority, providers part of URI.
    public static final String CONTENT_AUTHORITY = "gs.kama.myfriends.authority";
    public static final Uri BASE_CONTENT_URI =
            new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(CONTENT_AUTHORITY).build();

    /*
        Defines map of entity (class) and affected resource URIs
     */
    public static final Map<Class<?>, Uri[]> NOTIFICATION_MAP = new HashMap<>();

    //NOTIFICATION_MAP related path
    private static final Uri[] NOTIFICATION_PROFILE_URI =
            { Subscription.SUBSCRIPTIONS_PROFILE_URI, Subscription.SUBSCRIPTIONS_PROFILE_FILTERED_URI };
    /**
     * Changes to Action map to the full feed list and the feed-with-comments list; reading these
     * constants initializes the Feed and Comment nested classes at this point.
     */
    private static final Uri[] NOTIFICATION_FEED_URI =
            { Feed.FEED_FULL_URI, Comment.FEED_WITH_COMMENTS_URI };

    static {
        //changes by those entity notify those uri
        NOTIFICATION_MAP.put(gs.kama.myfriends.app.api.model.profile.Profile.class, NOTIFICATION_PROFILE_URI);
        // The model classes are written with full package names because this contract's own nested
        // Profile and ProfileWrapper would otherwise shadow those simple names. Profile,
        // ProfileWrapper and SubscribedProfile all map to the same array instance, so a change to
        // that array would affect all three entries.
        NOTIFICATION_MAP.put(gs.kama.myfriends.app.api.model.profile.ProfileWrapper.class, NOTIFICATION_PROFILE_URI);
        NOTIFICATION_MAP.put(SubscribedProfile.class, NOTIFICATION_PROFILE_URI);
        // Action is the only key mapped to the feed URIs.
        NOTIFICATION_MAP.put(Action.class, NOTIFICATION_FEED_URI);
    }

    // Empty constructor to prevent someone from accidentally instantiating the contract class, make it private.
    private DefaultContract() {
    }

    // ==============================
    // ======== Integers
    // ==============================
    public static class IntegerWrapper implements BaseColumns {
        /**
         * Like every nested class here it inherits the BaseColumns names _ID ("_id") and _COUNT;
         * TABLE is the table name and the other constants are column names.
         */
        public static final String TABLE = "integer_wrapper";
        public static final String VALUE = "value";
    }

    // ==============================
    // ======== Metadata
    // ==============================
    public static class Metadata implements BaseColumns {
        /**
         * The keys below mix dotted, camelCase and snake_case spellings; each is a literal string,
         * so changing even its case or separator yields a different key.
         */
        public static final String TABLE = "metadata";
        public static final String PUBLIC_STORAGE_URL = "mdfs.public.url";
        public static final String PRIVATE_STORAGE_URL = "mdfs.private.url";
        public static final String COMMENT_MAX_LENGTH = "comment.maximum.length";
        /**
         * The key text itself states the unit as seconds, unlike PUSH_IN_APP_DELAY_MS below, which
         * is in milliseconds.
         */
        public static final String GIFT_ROTATION_PERIOD = "gift.rotation.period.in.seconds";
        public static final String GIFT_ROTATION_COUNT = "gift.rotation.count";
        /**
         * Also in seconds per its key text, in contrast to the millisecond delay key below.
         */
        public static final String COMMENT_EDITABLE_SECONDS = "comment.editable.time.seconds";
        public static final String UPLOAD_PHOTO_MIN_SIZE = "upload.photo.min.size";
        public static final String TIME_ZONE_INFO = "timeZoneInfo";
        public static final String WISH_EXPIRATION_TYPES = "wishExpirationTypes";
        public static final String WISH_TYPES = "wishTypes";
        //post max length
        public static final String POST_MAX_LENGTH = "post.maximum.length";
        //List of available languages in system
        public static final String LANGUAGES = "locale.languages";
        //User default interface language
        public static final String LOCALIZATION_LANGUAGE = "localization.language";
        //Contest information
        public static final String CONTEST = "contest";
        //Interval of updating data for comet connector.
        public static final String COMET_HISTORY_PERIOD = "socket_time";
        /**
         * The comet keys use snake_case, while COMET_HISTORY_PERIOD above maps to the different
         * literal "socket_time".
         */
        public static final String COMET_PING_INTERVAL = "comet_ping_interval";
        public static final String COMET_TIMEOUT_INTERVAL = "comet_timeout_interval";
        /**
         * A dotted key under a "presets" prefix, unlike the flat snake_case keys around it.
         */
        public static final String AGE_RESTRICTION = "presets.age";
        /**
         * Separate from LOCALIZATION_LANGUAGE and LANGUAGES; the three are distinct keys.
         */
        public static final String LOCALIZATION_VERSION = "localization.version";
        public static final String REGIONAL_SETTINGS = "regionalSettings";
        public static final String UPDATE_INFO = "update_info";

        public static final String BONUS_CONFIGURATION = "bonus_configuration";
        /**
         * Current price of Promote post.
         */
        public static final String PROMOTE_POST_PRICE = "promote_post_price";
        /**
         * дополнительная информация для тестировщиков для работы с графаной
         */
        public static final String GRAFANA_URLS = "grafana_urls";
        public static final String GIPHY = "giphy";
        /*
            количество фотографий, который можно прислать в чат
         */
        public static final String CHAT_MESSAGE_MAX_PHOTO_COUNT = "chat_message_max_photo_count";

        //Подключить обработку пуш уведомлений в приложении
        public static final String PUSH_IN_APP_ENABLED = "push_in_app_enabled";

        //Задержка для пуш уведомлений (в мс)
        public static final String PUSH_IN_APP_DELAY_MS = "push_in_app_delay_ms";

        //Стоимость верификации анкеты
        public static final String VERIFICATION_PRICE = "verification_price";

    }

    // ==============================
    // ======== Advance
    // ==============================
    public static class ProfileAdvance implements BaseColumns {
        /**
         * Columns here are camelCase, unlike the snake_case columns of most other tables in this
         * contract.
         */
        public static final String TABLE = "profile_advance";
        public static final String DRINKING_HABIT = "drinkingHabit";
        public static final String EDUCATION = "education";
        public static final String LANGUAGES = "languages";
        public static final String INCOME = "income";
        public static final String WEIGHT = "weight";
        public static final String WEIGHT_MEASUREMENT = "weightMeasurement";
        public static final String BODY_TYPE = "bodyType";
        public static final String SMOKING_HABIT = "smokingHabit";
        public static final String PROFESSION = "profession";
        public static final String WEED_HABIT = "weedHabit";
        public static final String MARITAL_STATUS = "maritalStatus";
        public static final String HEIGHT = "height";
        /**
         * Height and weight each have a separate measurement column next to the value column.
         */
        public static final String HEIGHT_MEASUREMENT = "heightMeasurement";
    }

    public static class AdvancedOptions implements BaseColumns {
        /**
         * Most columns are the ProfileAdvance name plus an "Options" suffix (drinkingHabit becomes
         * drinkingHabitOptions), but LANGUAGES becomes the singular "languageOptions", and
         * INTERESTS, LOCALE_LANGUAGES and PROFESSION_GROUPS have no ProfileAdvance counterpart.
         */
        public static final String TABLE = "advanced_options";
        public static final String DRINKING_HABIT = "drinkingHabitOptions";
        public static final String EDUCATION = "educationOptions";
        public static final String LANGUAGES = "languageOptions";
        public static final String INCOME = "incomeOptions";
        public static final String BODY_TYPE = "bodyTypeOptions";
        public static final String SMOKING_HABIT = "smokingHabitOptions";
        public static final String PROFESSION = "professionOptions";
        public static final String WEED_HABIT = "weedHabitOptions";
        public static final String INTERESTS = "interestsOptions";
        public static final String MARITAL_STATUS = "maritalStatusOptions";
        public static final String LOCALE_LANGUAGES = "localeLanguageOptions";
        public static final String PROFESSION_GROUPS = "professionGroupOptions";
    }

    // ==============================
    // ======== Profile
    // ==============================
    public static class Profile implements BaseColumns {
        /**
         * Singular table name "profile", distinct from ProfileWrapper's "profiles".
         */
        public static final String TABLE = "profile";
        public static final String ACCOUNT_TYPE = "accountType";
        public static final String NAME = "name";
        public static final String NICKNAME = "nickname";
        public static final String SURNAME = "surname";
        public static final String BIRTH_DATE = "birthDate";
        public static final String DISTANCE = "distance";
        public static final String ROLE = "role";
        public static final String GENDER = "sex";
        /**
         * The constant name and the column text differ: GENDER is stored under "sex".
         */
        public static final String RESIDENCE = "residence";
        public static final String PROPERTIES = "properties";
        public static final String ONLINE_STATE = "onlineState";
        public static final String CONNECTION_TYPE = "connectionType";
        public static final String USER_STATE = "userState";
        public static final String AGE = "age";
        public static final String INTERFACE_LANGUAGE = "interfaceLanguage";
        /**
         * Another name mismatch: ZONE is the column "socialZoneId".
         */
        public static final String ZONE = "socialZoneId";
        public static final String VERIFICATION_STATUS = "verificationStatus";
        public static final String AVATAR_STORAGE_ID = "avatarStorageId";
        public static final String AVATAR_CANDIDATE_STORAGE_ID = "avatarCandidateStorageId";
        public static final String VERIFICATION_ENABLED = "verificationEnabled";
        /**
         * Column names in this class are camelCase, as in ProfileAdvance.
         */
        public static final String BASE_FIELDS_MODIFIED = "baseFieldsModified";
        //how much time to complete delete profile
        public static final String WILL_COMPLETE_DELETED_AT = "willCompletelyDeletedAt";
        public static final String DELETED_AT = "deletedAt";
        public static final String CURRENT_CITY = "currentCity";
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        public static final String AVAILABLE_CHANGES = "availableChanges";
        public static final String VERIFICATION_NOTIFIED = "verificationNotified";

        public static Uri getProfileUri(String id) {
            return DefaultContract.BASE_CONTENT_URI.buildUpon()
                    .appendPath(PART_PATH_PROFILE)
                    .appendPath(id)
                    .build();
        }
    }

    public static class ProfileWrapper implements BaseColumns {
        /**
         * Plural table name; its columns are snake_case except KEY_FIELDS ("keyFields").
         */
        public static final String TABLE = "profiles";
        public static final String PROFILE_ID = "profile_id";
        public static final String VIP_SETTINGS = "vip_settings";
        public static final String PROFILE_ADVANCED_ID = "profile_advanced_id";
        public static final String BALANCE = "balance";
        public static final String KEY_FIELDS = "keyFields";
        public static final String WISHES = "wishes";
        public static final String AVATAR = "avatar";
        public static final String AVATAR_CANDIDATE = "avatar_candidate";
        public static final String INTERESTS = "interests";
        public static final String BANNED_BY_CURRENT = "banned_by_current";
        public static final String BANNED_CURRENT = "banned_current";
        /**
         * BANNED_BY_CURRENT and BANNED_CURRENT are two separate flags; Chat uses
         * "banned_by_current" and "banned" instead.
         */
        public static final String SUBSCRIPTION_PROFILE_INFO = "subscription_profile_info";
    }

    // ==============================
    // ======== Subscription
    // ==============================
    public static class Subscription implements BaseColumns {
        /**
         * Same literal as PATH_SUBSCRIPTIONS, but here it names the table, not a URI path.
         */
        public static final String TABLE = "subscriptions";

        /**
         * Built once when Subscription is first initialized, which can happen during
         * DefaultContract's own static setup through NOTIFICATION_PROFILE_URI.
         */
        public static final Uri SUBSCRIPTIONS_PROFILE_URI =
                DefaultContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_SUBSCRIPTIONS_PROFILE).build();
        public static final Uri SUBSCRIPTIONS_PROFILE_FILTERED_URI =
                DefaultContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_SUBSCRIPTIONS_PROFILE_FILTERED).build();
        public static final Uri SUBSCRIPTIONS_URI =
                DefaultContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_SUBSCRIPTIONS).build();

        public static final String TYPE = "type";
        public static final String PROFILE_ID = "profile_id";
        public static final String OWNER = "owner";
        public static final String SORT_VALUE = "sort_value";
        /**
         * Chat also has a column with the literal "filtered".
         */
        public static final String FILTERED = "filtered";
    }

    // ==============================
    // ======== Feed
    // ==============================
    public static class Feed implements BaseColumns {
        /**
         * Table name equal to PART_PATH_FEED.
         */
        public static final String TABLE = "feed";
        public static final String CONTENT_TYPE = "content_type";
        public static final String DATE = "date";
        public static final String AUTHOR_ID = "author_id";
        public static final String LIKE_COUNT = "like_count";
        /**
         * Same literal as Comment.TABLE and PATH_COMMENTS, but here it is a column of the feed
         * table.
         */
        public static final String COMMENTS = "comments";
        public static final String PROFILE_ID = "profile_id";
        public static final String LIKED = "liked";
        public static final String CONTESTS = "contests";
        public static final String DESCRIPTION = "description";
        /**
         * FeedPayload uses the same column name "payload_id".
         */
        public static final String PAYLOAD_ID = "payload_id";

        /**
         * Listed in NOTIFICATION_FEED_URI, so it is among the URIs recorded for Action changes.
         */
        public static final Uri FEED_FULL_URI =
                DefaultContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEED_FULL).build();

        /**
         * Turns the id into text with Long.toString, so 42 gives .../feed/42; under UriMatcher's
         * "#" rule only digits match, so a negative id such as -5 gives "feed/-5", which does not
         * have the "feed/#" shape.
         */
        public static Uri getFeedUri(long feedId) {
            return DefaultContract.BASE_CONTENT_URI.buildUpon()
                    .appendPath(PART_PATH_FEED)
                    .appendPath(Long.toString(feedId))
                    .build();
        }
    }

    public static class FeedWrapper implements BaseColumns {
        /**
         * Table name is the same literal as PATH_FEED_WRAPPER.
         */
        public static final String TABLE = "feed_wrapper";
        public static final String OWNER = "owner";
        public static final String TYPE = "type";
        public static final String HASH_TAG = "hash_tag";
        public static final String QUEST = "quest";
        /**
         * ACTION_ID ("action_id") is also a column name in Snapshot, Comment and Photo.
         */
        public static final String ACTION_ID = "action_id";
        public static final String ADDED = "added";
        public static final String FOLLOWED = "followed";
        public static final String SUBSCRIBED = "subscribed";
        public static final String BANNED = "banned";

        /**
         * Not listed in NOTIFICATION_MAP, unlike Feed.FEED_FULL_URI.
         */
        public static final Uri FEED_WRAPPER_URI =
                DefaultContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEED_WRAPPER).build();
    }

    public static class Snapshot implements BaseColumns {
        /**
         * Holds two id columns, ACTION_ID and SNAPSHOT_ID, in addition to the inherited _ID.
         */
        public static final String TABLE = "feed_snapshot";
        public static final String ACTION_ID = "action_id";
        public static final String SNAPSHOT_ID = "snapshot_id";
    }

    public static class FeedPayload implements BaseColumns {
        public static final String TABLE = "feed_payload";
        /**
         * Same column name as Feed.PAYLOAD_ID.
         */
        public static final String PAYLOAD_ID = "payload_id";
        public static final String STORAGE_ID = "storage_id";
        public static final String ALBUMS = "albums";
        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";
        /**
         * A single comment column, distinct from the separate Comment table.
         */
        public static final String COMMENT = "comment";
    }

    public static class ActionDeferred implements BaseColumns {
        /**
         * Most columns are snake_case, but ALBUM_ID below is the camelCase "albumId".
         */
        public static final String TABLE = "actions_deferred";
        public static final String REQUEST_RESPONSE = "request_response";
        public static final String CREATE_TIMESTAMP = "create_timestamp";
        public static final String UPDATE_TIMESTAMP = "update_timestamp";
        public static final String PHOTO_PATH = "photo_path";
        public static final String SENT = "sent";
        /**
         * A column named for a retry count sits next to SENT and the create and update timestamps.
         */
        public static final String RETRY_COUNT = "retry_count";
        public static final String COMMENT = "comment";
        public static final String PERSONAL_PHOTO = "personal_photo";
        /**
         * Spelled "albumId", while Album and Photo use "album_id" for their column with the same
         * constant name.
         */
        public static final String ALBUM_ID = "albumId";
    }

    // ==============================
    // ======== Comment
    // ==============================
    public static class Comment implements BaseColumns {
        /**
         * Same literal as PATH_COMMENTS and PART_PATH_COMMENT; here it is the table name.
         */
        public static final String TABLE = "comments";
        public static final String COMMENT_TEXT = "comment_text";
        public static final String CREATION_DATE = "creation_date";
        public static final String UPDATES = "updates";
        public static final String PROFILE_ID = "profile_id";
        public static final String ACTION_ID = "action_id";
        /**
         * A per-comment hidden flag column.
         */
        public static final String HIDDEN = "hidden";

        /**
         * Collection URI .../comments; a single comment comes from getCommentUri instead.
         */
        public static final Uri COMMENTS_URI =
                DefaultContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_COMMENTS).build();

        /**
         * Declared in Comment although its path starts with "feed"; NOTIFICATION_FEED_URI reads
         * it, so Comment is initialized during DefaultContract's static setup.
         */
        public static final Uri FEED_WITH_COMMENTS_URI =
                DefaultContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEED_WITH_COMMENTS).build();

        public static Uri getCommentUri(long id) {
            return BASE_CONTENT_URI.buildUpon()
                    .appendPath(PART_PATH_COMMENT)
                    .appendPath(Long.toString(id))
                    .build();
        }
    }

    // ==============================
    // ======== Chat
    // ==============================
    public static class Chat implements BaseColumns {
        public static final String TABLE = "chat";
        /**
         * CHAT_ID is a separate column from the inherited _ID.
         */
        public static final String CHAT_ID = "chat_id";
        public static final String UNSEEN = "unseen";
        public static final String FILTERED = "filtered";
        public static final String UPDATED_AT = "updated_at";
        public static final String OPPONENT = "opponent";
        public static final String BANNED = "banned";
        public static final String BANNED_BY_CURRENT = "banned_by_current";
        /**
         * Same column name as ChatsFolders.FOLDER_ID.
         */
        public static final String FOLDER_ID = "folder_id";

        /**
         * Aggregate list URI, separate from the "chat/#" single-chat pattern.
         */
        public static final Uri CHATS_FULL_URI =
                DefaultContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_CHATS_FULL).build();
    }

    // ==============================
    // ======== ChatMessage
    // ==============================
    public static class ChatMessage implements BaseColumns {
        public static final String TABLE = "chat_message";
        /**
         * MESSAGE_ID and CORRELATION_ID are two separate identifier columns beside the inherited
         * _ID.
         */
        public static final String MESSAGE_ID = "message_id";
        public static final String CHAT_ID = "chat_id";
        public static final String CORRELATION_ID = "correlation_id";
        public static final String MESSAGE_STATE = "message_state";
        public static final String MESSAGE_TYPE = "message_type";
        public static final String FROM_USER_ID = "from_user_id";
        public static final String TO_USER_ID = "to_user_id";
        public static final String MESSAGE = "message";
        public static final String MESSAGE_PAYLOAD = "message_payload";
        public static final String CREATION_DATE = "creation_date";
        /**
         * Message can contain system message, dialog begin etc.
         */
        public static final String IS_HEADER = "is_header";
        /**
         * The constant says PATH but the column text says "message_photo_uri".
         */
        public static final String MESSAGE_PHOTO_PATH = "message_photo_uri";
        /**
         * The column text is just "filter", shorter than the constant name.
         */
        public static final String MESSAGE_FILTER = "filter";

        /**
         * Built from the plural "messages" path.
         */
        public static final Uri CHAT_MESSAGES_URI =
                DefaultContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_MESSAGES).build();
    }

    /**
     * Declared without static, unlike the others, but its fields are compile-time String
     * constants, so they are still read as DefaultContract.ChatsFolders.TABLE.
     */
    public class ChatsFolders implements BaseColumns {
        public static final String TABLE = "chats_folders";
        public static final String FOLDER_ID = "folder_id";
        public static final String FOLDER_NAME = "folder_name";
        public static final String FOLDER_TYPE = "folder_type";
        public static final String CHATS_COUNT = "chats_count";
    }

    // ==============================
    // ======== Quest
    // ==============================
    public static class Quest implements BaseColumns {
        /**
         * Table name equal to the first segment of PATH_QUEST.
         */
        public static final String TABLE = "quest";

        public static final String SUBSCRIBED = "subscribed";
        public static final String LEADER_PLACE = "leader_place";
        public static final String LEADER_POINTS = "leader_points";
        public static final String LEADER_ID = "leader_id";
        public static final String CURRENT_PLACE = "current_place";
        public static final String CURRENT_POINTS = "current_points";
        /**
         * Participant also has a "contest_id" column.
         */
        public static final String CONTEST_ID = "contest_id";
        public static final String CONTEST_TYPE = "contest_type";

        /**
         * Aggregate list URI built from "quests_full".
         */
        public static final Uri QUESTS_FULL_URI =
                DefaultContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_QUESTS_FULL).build();
    }

    // ==============================
    // ======== Participant
    // ==============================
    public static class Participant implements BaseColumns {
        /**
         * Table name equal to the first segment of PATH_PARTICIPANT.
         */
        public static final String TABLE = "participant";

        public static final String PLACE = "place";
        public static final String USER_ID = "user_id";
        public static final String POINTS = "points";
        public static final String CONTEST_ID = "contest_id";

        /**
         * Note the naming: the constant is PARTICIPANT_FULL_URI, while the path constant is
         * PATH_PARTICIPANTS_FULL.
         */
        public static final Uri PARTICIPANT_FULL_URI =
                DefaultContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_PARTICIPANTS_FULL).build();
    }

    // ==============================
    // ======== Contest
    // ==============================
    public static class Contest implements BaseColumns {
        /**
         * Table name reused as the text of Metadata.CONTEST ("contest"), which is a key rather
         * than a table.
         */
        public static final String TABLE = "contest";

        public static final String CODE = "code";
        public static final String TITLE = "title";
        public static final String RULES = "rules";
        public static final String START_DATE = "start_date";
        public static final String FINISH_DATE = "finish_date";
        public static final String ENABLED = "enabled";
        public static final String BACKGROUND_COLOR = "background_color";
        public static final String TEXT_COLOR = "text_color";
        /**
         * A sort order column next to the background and text color columns.
         */
        public static final String SORT_ORDER = "sort_order";
        public static final String COVER_STORAGE_ID = "cover_storage_id";
        public static final String DESCRIPTION = "description";
        public static final String TAG = "tag";
    }

    // ==============================
    // ======== Album
    // ==============================
    public static class Album implements BaseColumns {
        /**
         * ALBUM_ID is a separate column from the inherited _ID.
         */
        public static final String TABLE = "album";
        public static final String ALBUM_ID = "album_id";
        public static final String NAME = "name";
        public static final String USER_ID = "user_id";
        public static final String TYPE = "type";
        public static final String LAST_PHOTO = "last_photo";
        public static final String TOTAL_PHOTOS_COUNT = "total_photos_count";

        /**
         * Built from "album_photos".
         */
        public static final Uri ALBUM_WITH_PHOTOS_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_ALBUM_WITH_PHOTOS).build();
    }

    // ==============================
    // ======== Photo
    // ==============================
    public static class Photo implements BaseColumns {
        /**
         * Has both ALBUMS ("albums") and ALBUM_ID ("album_id") columns.
         */
        public static final String TABLE = "photo";
        public static final String PHOTO_ID = "photo_id";
        public static final String ALBUMS = "albums";
        public static final String USER_ID = "user_id";
        public static final String STORAGE_ID = "storage_id";
        public static final String PHOTO_STATE = "photo_state";
        public static final String CONTENT_TYPE = "content_type";
        public static final String USER_COMMENT = "user_comment";
        public static final String ALBUM_ID = "album_id";
        public static final String ACTION_ID = "action_id";

        /**
         * Collection URI .../photos.
         */
        public static final Uri PHOTOS_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_PHOTOS).build();
    }

    // ==============================
    // ======== Google analytics
    // ==============================
    public static class FeedGoogleAnalyticsWrapper implements BaseColumns {
        /**
         * Defines no columns of its own beyond the inherited BaseColumns names.
         */
        public static final String TABLE = "feed_google_analytics_wrapper";
    }

    // ==============================
    // ======== Grafana
    // ==============================
    public static class Grafana implements BaseColumns {
        public static final String TABLE = "grafana";
        /**
         * The constant says JSON but the column text is just "event".
         */
        public static final String EVENT_JSON = "event";
    }
}
