/*
 * Contest record that is both parsed from JSON and stored in the contest table through ORMLite,
 * with each persisted field annotated for both mappings. Color strings are converted to integer
 * colors on first request and cached in fields that neither mapping touches. The static save
 * helper writes a contest keyed by its _id, and Quest keeps a foreign reference to a contest by
 * that same key.
 */
package gs.kama.myfriends.app.api.model.quest;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.JsonUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "contest")
public class Contest
        implements Serializable
{
    private static final long serialVersionUID = 8419901838819467878L;

    public static class List
            extends ArrayList<Contest>
    {
        private static final long serialVersionUID = -8424624438857934667L;
    }

    /**
     * Cache for getBackgroundColorInt, where null means not yet computed. It is marked JsonIgnore
     * and has no DatabaseField, so it is neither serialized nor stored.
     */
    @JsonIgnore
    private Integer mBackgroundColorInt;

    /**
     * Same cache scheme, used by getMainColorInt.
     */
    @JsonIgnore
    private Integer mMainColorInt;

    /**
     * Primary key column that takes the JSON id. Quest.setPrimaryId can overwrite it through
     * setId.
     */
    @DatabaseField(columnName = "_id", id = true)
    @JsonProperty("id")
    protected long mId;

    @DatabaseField(columnName = "enabled")
    @JsonProperty("enabled")
    protected boolean mEnabled;

    @DatabaseField(columnName = "title")
    @JsonProperty("title")
    protected String mTitle;

    @DatabaseField(columnName = "description")
    @JsonProperty("description")
    protected String mDescription;

    @DatabaseField(columnName = "code")
    @JsonProperty("code")
    protected String mCode;

    @DatabaseField(columnName = "tag")
    @JsonProperty("tag")
    protected String mTag;

    @DatabaseField(columnName = "sort_order")
    @JsonProperty("sortOrder")
    protected long mSortOrder;

    @DatabaseField(columnName = "start_date")
    @JsonProperty("start")
    protected DateTime mStartTime;

    @DatabaseField(columnName = "finish_date")
    @JsonProperty("finish")
    protected DateTime mFinishTime;

    @DatabaseField(columnName = "background_color")
    @JsonProperty("backgroundColour")
    protected String mBackgroundColor;

    @DatabaseField(columnName = "text_color")
    @JsonProperty("mainColour")
    protected String mMainColor;

    @DatabaseField(columnName = "cover_storage_id")
    @JsonProperty("coverStorageId")
    protected long mCoverStorageId;

    @DatabaseField(columnName = "rules")
    @JsonProperty("rules")
    protected String mRules;

    public long getId()
    {
        return mId;
    }

    public void setId(long id)
    {
        mId = id;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    public String getCode()
    {
        return mCode;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getTag()
    {
        return mTag;
    }

    public long getSortOrder()
    {
        return mSortOrder;
    }

    public DateTime getStartTime()
    {
        return mStartTime;
    }

    public DateTime getFinishTime()
    {
        return mFinishTime;
    }
    
    public String getBackgroundColor()
    {
        return mBackgroundColor;
    }

    /**
     * Converts the background color string once via JsonUtils.getColor and reuses the result
     * afterwards. Later changes to mBackgroundColor are not reflected in the cached value.
     */
    public int getBackgroundColorInt()
    {
        if (mBackgroundColorInt == null)
        {
            mBackgroundColorInt = JsonUtils.getColor(mBackgroundColor);
        }
        return mBackgroundColorInt;
    }

    /**
     * Same lazy, one-time conversion, applied to the main color held in the text_color column.
     */
    public int getMainColorInt()
    {
        if (mMainColorInt == null)
        {
            mMainColorInt = JsonUtils.getColor(mMainColor);
        }
        return mMainColorInt;
    }

    /**
     * Returns the raw rules string as stored, with no lookup.
     */
    public String getRulesKey() {
        return mRules;
    }

    public String getMainColor()
    {
        return mMainColor;
    }

    public long getCoverStorageId()
    {
        return mCoverStorageId;
    }

    /**
     * A null contest is ignored. Otherwise createOrUpdate inserts a new row or replaces the one
     * with the same _id, so saving the same contest twice leaves one row.
     */
    public static void save(DefaultDatabaseHelper helper,
            Contest contest)
            throws SQLException
    {
        if (contest == null) return;

        helper.getDao(Contest.class).createOrUpdate(contest);
    }

    @Override
    public String toString()
    {
        // Leaves out the cached color ints and the rules string.
        return
                "Contest{" +
                        "mId=" + mId +
                        ", mEnabled=" + mEnabled +
                        ", mTitle='" + mTitle +
                        "', mDescription='" + mDescription +
                        "', mCode='" + mCode +
                        "', mTag='" + mTag +
                        "', mSortOrder=" + mSortOrder +
                        ", mStartTime=" + mStartTime +
                        ", mFinishTime=" + mFinishTime +
                        ", mBackgroundColor='" + mBackgroundColor +
                        "', mMainColor='" + mMainColor +
                        "', mCoverStorageId=" + mCoverStorageId +
                        '}';
    }
}
