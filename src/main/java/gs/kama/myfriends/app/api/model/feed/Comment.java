/*
 * A comment on a feed action, read from and written to JSON and stored in the "comments" table. It
 * is linked to its action by a plain action id column rather than a foreign reference, and its
 * like state comes from Likeable. Comments sort by creation date and are equal by id alone. The
 * static delete removes every comment of one action.
 */
package gs.kama.myfriends.app.api.model.feed;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Null members are left out when this object is written as JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable(tableName = "comments")
public class Comment extends Likeable implements Authorable, Serializable, Comparable<Comment> {

    private static final long serialVersionUID = 7513713419478625432L;

    /**
     * Indexed, which serves the lookup by action id that delete performs.
     */
    @DatabaseField(columnName = "action_id", canBeNull = false, index = true)
    @JsonProperty("activityId")
    private long mActionId;

    @DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
    @JsonProperty("author")
    private Profile mAuthor;

    @DatabaseField(columnName = "comment_text")
    @JsonProperty("commentText")
    private String mCommentText;

    @DatabaseField(columnName = "updates")
    @JsonProperty("updates")
    private boolean mUpdates;

    @DatabaseField(columnName = "creation_date")
    @JsonProperty("creationDate")
    private DateTime mCreationDate;

    @DatabaseField(columnName = "hidden")
    @JsonProperty("hidden")
    private boolean mIsHidden;

    public Comment() {
    }

    /**
     * Builds a stub that carries only the ids and like state; author, text and date stay null.
     */
    public Comment(long commentId, long actionId, int likeCount, boolean liked) {
        mId = commentId;
        mActionId = actionId;
        mLikeCount = likeCount;
        mLiked = liked;
    }

    public long getActionId() {
        return mActionId;
    }

    public void setActionId(long actionId) {
        mActionId = actionId;
    }

    @JsonIgnore
    public Profile getAuthor() {
        return mAuthor;
    }

    public String getCommentText() {
        return mCommentText;
    }

    @JsonIgnore
    public boolean isUpdates() {
        return mUpdates;
    }

    @JsonIgnore
    public DateTime getCreationDate() {
        return mCreationDate;
    }

    @Override
    public LikeEndpoint getLikeEndpoint() {
        return LikeEndpoint.COMMENTS;
    }

    /**
     * Stored as a hidden flag, so visible is its negation: setVisible(false) saves hidden as true.
     */
    @JsonIgnore
    public boolean isVisible() {
        return !mIsHidden;
    }

    public void setVisible(boolean visible) {
        mIsHidden = !visible;
    }

    /**
     * Orders by creation date, oldest first. An undated comment sorts before any dated comment,
     * and a dated comment sorts after an undated one.
     */
    @Override
    public int compareTo(Comment another) {

        // Two undated comments compare as 0.
        if (mCreationDate == null)
            return another.getCreationDate() == null ? 0 : -1;

        DateTime otherDate = another.getCreationDate();
        if (otherDate == null)
            return 1;

        // A pair of dated comments compares by epoch milliseconds: 1000 against 2500 gives a
        // negative result, so the first sorts earlier.
        return Long.compare(mCreationDate.getMillis(), otherDate.getMillis());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Comment other = (Comment) obj;
        if (mId != other.mId)
            return false;
        return true;
    }

    /**
     * Stores the author before the comment, so the profile_id column refers to a saved profile;
     * any DAO failure is thrown to the caller.
     */
    public void save(DefaultDatabaseHelper helper) throws Exception {
        helper.getDao(Profile.class).createOrUpdate(getAuthor());
        helper.getDao(Comment.class).createOrUpdate(this);
    }

    /**
     * Deletes every stored comment whose action_id matches, in one prepared statement; when none
     * match, nothing is deleted.
     */
    public static void delete(DefaultDatabaseHelper helper, long actionId) throws Exception {
        Dao<Comment, String> commentsDao = helper.getDao(Comment.class);
        DeleteBuilder<Comment, String> deleteBuilder = commentsDao.deleteBuilder();
        deleteBuilder.where().eq("action_id", actionId);
        commentsDao.delete(deleteBuilder.prepare());
    }

    @Override
    public String toString() {
        return "Comment{" +
                "mId=" + mId +
                ", mActionId=" + mActionId +
                ", mCommentText='" + mCommentText + '\'' +
                ", mUpdates=" + mUpdates +
                ", mCreationDate=" + mCreationDate +
                ", mLikeCount=" + mLikeCount +
                ", mLiked=" + mLiked +
                '}';
    }
}
