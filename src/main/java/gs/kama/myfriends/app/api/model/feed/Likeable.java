/*
 * Id, like count and liked flag shared by feed items that can be liked, mapped to JSON keys
 * through Jackson and to table columns through ORMLite, with _id as the key. Each subclass
 * supplies its own like endpoint.
 */
package gs.kama.myfriends.app.api.model.feed;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public abstract class Likeable implements Serializable {
    private static final long serialVersionUID = 1576124968976023221L;

    @JsonProperty("id")
    @DatabaseField(id = true, columnName = "_id")
    protected long mId;

    @JsonProperty("likeCount")
    @DatabaseField(columnName = "like_count")
    protected int mLikeCount;

    @JsonProperty("liked")
    @DatabaseField(columnName = "liked")
    protected boolean mLiked;

    @JsonIgnore
    public long getId() {
        return mId;
    }

    @JsonIgnore
    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    @JsonIgnore
    public boolean isLiked() {
        return mLiked;
    }

    /**
     * When inCrement is true, the count moves one step with the flag: a count of 5 becomes 6 on a
     * like and 4 on an unlike. When it is false, only the flag changes.
     */
    public void setLiked(boolean liked, boolean inCrement) {
        mLiked = liked;
        if (inCrement) {
            mLikeCount += liked ? +1 : -1;
        }
    }

    @JsonIgnore
    public abstract LikeEndpoint getLikeEndpoint();

    @Override
    public String toString() {
        return "Likeable{" +
                "mId=" + mId +
                ", mLikeCount=" + mLikeCount +
                ", mLiked=" + mLiked +
                '}';
    }
}
