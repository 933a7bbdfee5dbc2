/*
 * A feed entry that is read from JSON and stored by ORMLite in the "feed" table, with its author,
 * date, payload, comments and contests. Author and payload are foreign rows. Comments and contests
 * are kept serialized in columns of this row, and save also stores each of them on its own. Like
 * state comes from Likeable, and the overridden accessors derive the action, photo and storage ids
 * and the personal flag from those fields.
 */
package gs.kama.myfriends.app.api.model.feed;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "feed")
public class Action extends Likeable implements Authorable, PostAction, Serializable {

    private static final long serialVersionUID = 3733674780480395337L;

    /**
     * Loaded together with the row because foreignAutoRefresh is set; save writes the profile
     * first so this reference resolves.
     */
    @DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
    @JsonProperty("user")
    private Profile mProfile;

    @DatabaseField(columnName = "date")
    @JsonProperty("dateTime")
    private DateTime mDateTime;

    @DatabaseField(columnName = "payload_id", foreign = true, foreignAutoRefresh = true, foreignColumnName = "_id")
    @JsonProperty("payload")
    private ActionPayload mPayload;

    @DatabaseField(columnName = "comments", dataType = DataType.SERIALIZABLE)
    @JsonProperty("comments")
    private Comments mComments;

    /**
     * Neither in JSON nor in the database, so it is false after every load and lives only in
     * memory until setSubscribed is called.
     */
    @JsonIgnore
    private boolean mSubscribed;

    @DatabaseField(columnName = "contests", dataType = DataType.SERIALIZABLE)
    @JsonProperty("contests")
    private ArrayList<Contest> mContests;

    public Action() {
    }

    /**
     * Builds a stub that holds only like state: the inherited id, like count and liked flag.
     */
    public Action(long id, int likeCount, boolean liked) {
        mId = id;
        mLikeCount = likeCount;
        mLiked = liked;
    }

    @Override
    public Profile getAuthor() {
        return mProfile;
    }

    public DateTime getDateTime() {
        return mDateTime;
    }

    public ActionPayload getPayload() {
        // Never returns null: when there is no payload it yields a fresh empty ActionPayload.
        // getPhotoId and getStorageId instead report 0 in that case.
        return mPayload != null ? mPayload : new ActionPayload();
    }

    public Comments getComments() {
        return mComments;
    }

    @Override
    public LikeEndpoint getLikeEndpoint() {
        return LikeEndpoint.POSTS;
    }

    @Override
    public long getActionId() {
        return mId;
    }

    @Override
    public String getAuthorId() {
        return mProfile.getId();
    }

    @Override
    public long getPhotoId() {
        return mPayload != null ? mPayload.getId() : 0;
    }

    @Override
    public long getStorageId() {
        return mPayload != null ? mPayload.getStorageId() : 0;
    }

    @Override
    public boolean isSubscribed() {
        return mSubscribed;
    }

    @Override
    public void setSubscribed(boolean subscribed) {
        mSubscribed = subscribed;
    }

    @Override
    public boolean isPersonal() {
        return mPayload != null && mPayload.isPersonal();
    }

    public List<Contest> getContests() {
        return mContests;
    }

    /**
     * An action counts as a quest when it has at least one contest; a null list and an empty list
     * both give false.
     */
    public boolean isQuest() {
        List<Contest> contests = getContests();
        return contests != null && !contests.isEmpty();
    }

    /**
     * Writes the author and the payload before this row, so its foreign columns refer to existing
     * rows. It then stores each comment and contest, and this action last. Any DAO failure is
     * thrown to the caller and stops the steps that remain.
     */
    public void save(DefaultDatabaseHelper helper) throws Exception {
        Dao<Profile, String> profilesDao = helper.getDao(Profile.class);
        Profile profile = getAuthor();
        if (profile != null)
            profilesDao.createOrUpdate(profile);

        ActionPayload payload = mPayload;
        if (payload != null)
            helper.getDao(ActionPayload.class).createOrUpdate(payload);

        // comments
        Comments comments = getComments();
        if (comments != null) {
            for (Comment comment : comments.getCommentsList()) {
                comment.save(helper);
            }
        }

        // contests
        List<Contest> contests = getContests();
        if (contests != null && !contests.isEmpty()) {
            for (Contest contest : contests) {
                Contest.save(helper, contest);
            }
        }

        helper.getDao(Action.class).createOrUpdate(this);
    }

    @Override
    public String toString() {
        return "Action{" +
                "id=" + mId +
                ", mProfile=" + mProfile +
                ", mDateTime=" + mDateTime +
                ", mPayload=" + mPayload +
                ", mComments=" + mComments +
                ", mContests=" + mContests +
                '}';
    }

    /**
     * The kinds of feed an entry can be listed in. ActionWrapper stores one per row and puts it
     * into its composite key.
     */
    public enum FeedType {
        SELF,
        RECOMMENDED,
        OWN,
        HASH_TAG,
        QUEST,
    }
}
