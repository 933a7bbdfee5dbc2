/*
 * Maps content URI paths to ORMLite model classes and to raw SQL table expressions, so one matcher
 * serves both plain tables and read-only joins. instantiate registers each path in turn: addClass
 * ties a path to a model class, and addTablesSQL ties it to a FROM clause built from the constants
 * here. Two of those constants are parenthesized subqueries containing ? placeholders, whose
 * values have to reach the query as selection arguments. The paths and table names come from
 * DefaultContract.
 */
package gs.kama.myfriends.app.api.provider;

import com.blandware.android.atleap.provider.ormlite.OrmLiteUriMatcher;

import gs.kama.myfriends.app.analytics.grafana.EventWrapper;
import gs.kama.myfriends.app.api.model.AdvancedOptions;
import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.IntegerWrapper;
import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionDeferred;
import gs.kama.myfriends.app.api.model.feed.ActionPayload;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.feed.Comment;
import gs.kama.myfriends.app.api.model.feed.FeedGoogleAnalyticsWrapper;
import gs.kama.myfriends.app.api.model.feed.Snapshot;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.model.profile.AdvancedProfile;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;

/**
 * The app's content URIs: one per table of the database, and the read-only joins that the lists
 * show. A table shared by several classes is registered once, through its fullest class
 * (FullProfile for "profile", ChatMessage for "chat_message"), since the registered classes
 * create and recreate the tables.
 */
public class DefaultUriMatcher extends OrmLiteUriMatcher {

    /**
     * Feed posts of a list (selected on feed_wrapper's type, owner, hash_tag and quest) with author,
     * author's profile flags and payload.
     */
    private static final String FEED_FULL_TABLES = "feed_wrapper"
            + " INNER JOIN feed ON feed_wrapper.action_id = feed._id"
            + " LEFT OUTER JOIN profile ON feed.profile_id = profile._id"
            + " LEFT OUTER JOIN profiles ON profiles.profile_id = profile._id"
            + " LEFT OUTER JOIN feed_payload ON feed.payload_id = feed_payload._id";

    /**
     * One post (first row, carrying the post's comments and contests) followed by its visible
     * comments, oldest first. Both arguments are the post id. storage_id is the author's avatar.
     */
    private static final String FEED_WITH_COMMENTS_TABLES = "(SELECT"
            + " feed._id AS _id, profile.avatarStorageId AS storage_id, feed_payload.comment AS description,"
            + " feed.like_count AS like_count, feed.liked AS liked, feed.date AS creation_date,"
            + " feed.profile_id AS author_id, profile.name AS name, profile.surname AS surname, profile.sex AS sex,"
            + " profile.avatarCandidateStorageId AS avatarCandidateStorageId, 'ACTION' AS content_type,"
            + " feed.comments AS comments, feed.contests AS contests, 0 AS row_group"
            + " FROM feed LEFT OUTER JOIN profile ON feed.profile_id = profile._id"
            + " LEFT OUTER JOIN feed_payload ON feed.payload_id = feed_payload._id"
            + " WHERE feed._id = ?"
            + " UNION ALL SELECT"
            + " comments._id, profile.avatarStorageId, comments.comment_text,"
            + " comments.like_count, comments.liked, comments.creation_date,"
            + " comments.profile_id, profile.name, profile.surname, profile.sex,"
            + " profile.avatarCandidateStorageId, 'COMMENT',"
            + " NULL, NULL, 1"
            + " FROM comments LEFT OUTER JOIN profile ON comments.profile_id = profile._id"
            + " WHERE comments.action_id = ? AND comments.hidden = 0"
            + " ORDER BY row_group ASC, creation_date ASC, _id ASC)";

    /**
     * A header row (the user's photo count) followed by each photo of the user once, newest
     * first. Both arguments are the user id.
     */
    private static final String ALBUM_WITH_PHOTOS_TABLES = "(SELECT"
            + " 0 AS _id, 0 AS photo_id, NULL AS storage_id,"
            + " (SELECT COUNT(DISTINCT photo.photo_id) FROM photo WHERE photo.user_id = ?) AS total_photos_count,"
            + " 'ALBUMS' AS content_type, 0 AS row_group"
            + " UNION ALL SELECT"
            + " MIN(photo._id), photo.photo_id, photo.storage_id, NULL, 'PHOTO', 1"
            + " FROM photo WHERE photo.user_id = ? GROUP BY photo.photo_id"
            + " ORDER BY row_group ASC, photo_id DESC)";

    /**
     * Each subscription row with the profile it points to; the LEFT OUTER join keeps subscriptions
     * whose profile_id has no profile row, with null profile columns.
     */
    private static final String SUBSCRIPTIONS_PROFILE_TABLES = "subscriptions"
            + " LEFT OUTER JOIN profile ON subscriptions.profile_id = profile._id";

    /**
     * Quests with their contest; a quest whose contest_id matches no contest row still appears,
     * with null contest columns.
     */
    private static final String QUESTS_FULL_TABLES = "quest"
            + " LEFT OUTER JOIN contest ON quest.contest_id = contest._id";

    /**
     * Quest participants with their profiles, joined on participant.user_id; participants without
     * a profile row keep null profile columns.
     */
    private static final String PARTICIPANTS_FULL_TABLES = "participant"
            + " LEFT OUTER JOIN profile ON participant.user_id = profile._id";

    /**
     * Chat messages with the sender's profile, joined on from_user_id; messages whose sender has
     * no profile row still appear.
     */
    private static final String MESSAGES_TABLES = "chat_message"
            + " LEFT OUTER JOIN profile ON chat_message.from_user_id = profile._id";

    /**
     * Each chat with its opponent and its latest message (of the unfiltered ones, like the chat
     * screen shows).
     */
    private static final String CHATS_FULL_TABLES = "chat"
            + " LEFT OUTER JOIN profile ON chat.opponent = profile._id"
            + " LEFT OUTER JOIN chat_message ON chat_message._id = (SELECT last._id FROM chat_message AS last"
            + " WHERE last.chat_id = chat.chat_id AND last.filter IS NULL"
            + " ORDER BY last.creation_date DESC, last.message_id DESC LIMIT 1)";

    public DefaultUriMatcher(String authority) {
        super(authority);
    }

    @Override
    public void instantiate() {
        // Single-class tables registered with their table name as the path: the integer wrapper,
        // the metadata and the advanced options.
        addClass(DefaultContract.IntegerWrapper.TABLE, IntegerWrapper.class);
        addClass(DefaultContract.Metadata.TABLE, Metadata.class);
        addClass(DefaultContract.AdvancedOptions.TABLE, AdvancedOptions.class);

        // Both the profile table name and PATH_PROFILE map to FullProfile, so the two URIs reach
        // the same table.
        addClass(DefaultContract.Profile.TABLE, FullProfile.class);
        addClass(DefaultContract.PATH_PROFILE, FullProfile.class);
        addClass(DefaultContract.ProfileWrapper.TABLE, ProfileWrapper.class);
        addClass(DefaultContract.ProfileAdvance.TABLE, AdvancedProfile.class);
        // SubscribedProfile rows sit under PATH_SUBSCRIPTIONS, while the plain and filtered join
        // paths after it resolve to the same subscriptions-profile FROM clause.
        addClass(DefaultContract.PATH_SUBSCRIPTIONS, SubscribedProfile.class);
        addTablesSQL(DefaultContract.PATH_SUBSCRIPTIONS_PROFILE, SUBSCRIPTIONS_PROFILE_TABLES);
        addTablesSQL(DefaultContract.PATH_SUBSCRIPTIONS_PROFILE_FILTERED, SUBSCRIPTIONS_PROFILE_TABLES);

        // Feed group: posts, the wrapper rows that place a post in a list, payloads, snapshots,
        // deferred actions and analytics wrappers each get a class path, and PATH_FEED_FULL reads
        // them joined.
        addClass(DefaultContract.PATH_FEED, Action.class);
        addClass(DefaultContract.PATH_FEED_WRAPPER, ActionWrapper.class);
        addClass(DefaultContract.FeedPayload.TABLE, ActionPayload.class);
        addClass(DefaultContract.Snapshot.TABLE, Snapshot.class);
        addClass(DefaultContract.ActionDeferred.TABLE, ActionDeferred.class);
        addClass(DefaultContract.FeedGoogleAnalyticsWrapper.TABLE, FeedGoogleAnalyticsWrapper.class);
        addTablesSQL(DefaultContract.PATH_FEED_FULL, FEED_FULL_TABLES);

        // PATH_COMMENTS and PATH_COMMENT both map to Comment, so the two paths reach the same
        // comments table.
        addClass(DefaultContract.PATH_COMMENTS, Comment.class);
        addClass(DefaultContract.PATH_COMMENT, Comment.class);
        // Example: for post 5 with comments A (hidden), B and C, the union yields the post row
        // (row_group 0), then B and C by creation_date, with ties broken by _id; A is dropped by
        // hidden = 0.
        addTablesSQL(DefaultContract.PATH_FEED_WITH_COMMENTS, FEED_WITH_COMMENTS_TABLES);

        // Chat group: chats, messages and chat folders by class, then PATH_MESSAGES and
        // PATH_CHATS_FULL add the sender and opponent joins.
        addClass(DefaultContract.PATH_CHAT, Chat.class);
        addClass(DefaultContract.PATH_MESSAGE, ChatMessage.class);
        addClass(DefaultContract.ChatsFolders.TABLE, ChatsFolder.class);
        addTablesSQL(DefaultContract.PATH_MESSAGES, MESSAGES_TABLES);
        // If two unfiltered messages of a chat share the latest creation_date, the one with the
        // larger message_id is joined; a message with a non-null filter is never shown as the
        // chat's last message.
        addTablesSQL(DefaultContract.PATH_CHATS_FULL, CHATS_FULL_TABLES);

        // Quest group: contests, quests and participants by class, plus joins that give quests
        // their contest and participants their profile.
        addClass(DefaultContract.Contest.TABLE, Contest.class);
        addClass(DefaultContract.PATH_QUEST, Quest.class);
        addClass(DefaultContract.PATH_PARTICIPANT, Participant.class);
        addTablesSQL(DefaultContract.PATH_QUESTS_FULL, QUESTS_FULL_TABLES);
        addTablesSQL(DefaultContract.PATH_PARTICIPANTS_FULL, PARTICIPANTS_FULL_TABLES);

        // Album and photo tables by class, and a path for the header-plus-photos union.
        addClass(DefaultContract.Album.TABLE, Album.class);
        addClass(DefaultContract.PATH_PHOTOS, Photo.class);
        // Example: photo_id 7 stored in two rows and photo_id 9 in one give three rows: the header
        // with total_photos_count 2, then photo 9, then photo 7 with the smaller _id of its two
        // rows.
        addTablesSQL(DefaultContract.PATH_ALBUM_WITH_PHOTOS, ALBUM_WITH_PHOTOS_TABLES);

        // The Grafana table holds EventWrapper rows.
        addClass(DefaultContract.Grafana.TABLE, EventWrapper.class);
    }
}
