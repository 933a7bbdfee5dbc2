/*
 * Places one Action in one feed listing, with flags for that listing, and stores it in the
 * "feed_wrapper" table. Its key is built from the action id, the feed type and whichever of owner,
 * hash tag and quest are set. This lets one action appear in several feeds as separate rows. The
 * feed fields are not read from JSON, so the caller sets them, and save stores the action before
 * the wrapper.
 */
package gs.kama.myfriends.app.api.model.feed;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;

import java.util.ArrayList;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "feed_wrapper")
public class ActionWrapper {


    /**
     * ORMLite reads and writes this key through getId and setId, so the value stored is the one
     * getId builds, not this field.
     */
    @JsonProperty("id")
    @DatabaseField(useGetSet = true, id = true, columnName = "_id")
    protected String id;

    @JsonProperty("activity")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "action_id")
    private Action mAction;

    @JsonProperty("banned")
    @DatabaseField(columnName = "banned")
    private boolean mBanned;

    @JsonProperty("subscribed")
    @DatabaseField(columnName = "subscribed")
    private boolean mSubscribed;

    @JsonProperty("followed")
    @DatabaseField(columnName = "followed")
    private boolean mFollowed;
    
    @JsonIgnore
    @DatabaseField(columnName = "type", index = true)
    private Action.FeedType mFeedType;

    @JsonIgnore
    @DatabaseField(columnName = "owner")
    private String mOwner;

    @JsonIgnore
    @DatabaseField(columnName = "hash_tag")
    private String mHashTag;

    @JsonIgnore
    @DatabaseField(columnName = "quest")
    private Long mQuest;

    /**
     * Set to the time of construction; for a row loaded from the database, this is replaced by the
     * stored value.
     */
    @JsonIgnore
    @DatabaseField(columnName = "added")
    private DateTime mAdded;

    public ActionWrapper() {
        mAdded = DateTime.now();
    }

    /**
     * Requires mAction to be set. An empty owner, an empty hash tag and a null quest are left out.
     * For example, action 42 in the HASH_TAG feed with the tag cats and no owner or quest gives
     * 42-HASH_TAG-cats.
     */
    public String getId() {
        StringBuilder sb = new StringBuilder();
        sb.append(mAction.getActionId()).append('-').append(mFeedType);

        if (!TextUtils.isEmpty(mOwner)) {
            sb.append('-').append(mOwner);
        }

        if (!TextUtils.isEmpty(mHashTag)) {
            sb.append('-').append(mHashTag);
        }

        if (mQuest != null) {
            sb.append('-').append(mQuest);
        }
        return sb.toString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public Action get() {
        return mAction;
    }

    public boolean isBanned() {
        return mBanned;
    }

    public void setSubscribed(boolean subscribed) {
        mSubscribed = subscribed;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    public boolean isFollowing() {
        return mFollowed;
    }

    public void setFollowing(boolean following) {
        mFollowed = following;
    }

    public Action.FeedType getFeedType() {
        return mFeedType;
    }

    public void setFeedType(Action.FeedType feedType) {
        mFeedType = feedType;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        mOwner = owner;
    }

    public String getHashTag() {
        return mHashTag;
    }

    public void setHashTag(String hashTag) {
        mHashTag = hashTag;
    }

    public Long getQuest() {
        return mQuest;
    }

    public void setQuest(Long quest) {
        mQuest = quest;
    }

    /**
     * Saving the action first makes action_id refer to a stored row. An exception from either step
     * leaves the wrapper row unwritten.
     */
    public void save(DefaultDatabaseHelper helper) throws Exception  {
        get().save(helper);
        Dao<ActionWrapper, String> feedDao = helper.getDao(ActionWrapper.class);
        feedDao.createOrUpdate(this);
    }

    @Override
    public String toString() {
        return "ActionWrapper{" +
                "id='" + id + '\'' +
                ", mAction=" + mAction +
                ", mBanned=" + mBanned +
                ", mSubscribed=" + mSubscribed +
                ", mFeedType=" + mFeedType +
                ", mOwner='" + mOwner + '\'' +
                ", mHashTag='" + mHashTag + '\'' +
                ", mQuest=" + mQuest +
                ", mAdded=" + mAdded +
                '}';
    }

    /**
     * A non-generic list of wrappers, usable as one concrete class.
     */
    public static class List extends ArrayList<ActionWrapper> {}
}
