/*
 * A user's view of one contest, parsed from JSON and cached in the quest table. The leader and
 * current positions arrive as nested QuestPosition objects that are not stored; updatePosition
 * copies them into flat columns, and save always runs it before writing. The row key comes from
 * the embedded contest: getPrimaryId reads the contest's id, and setPrimaryId writes the id back
 * to both the contest and the local field.
 */
package gs.kama.myfriends.app.api.model.quest;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;

@DatabaseTable(tableName = "quest")
public class Quest
        implements Serializable
{
    private static final long serialVersionUID = -802107877303017141L;

    public static class List
            extends ArrayList<Quest>
    {
    }

    /**
     * With useGetSet, ORMLite reads the key from getPrimaryId and writes it via setPrimaryId. This
     * field holds only the last value given to the setter, and it is what equals compares.
     */
    @DatabaseField(columnName = "_id", id = true, canBeNull = false, useGetSet = true)
    @JsonIgnore
    private long primaryId;

    @DatabaseField(columnName = "contest_type")
    @JsonProperty("contestLifetimeType")
    protected ContestType mContestType;

    @DatabaseField(columnName = "subscribed")
    @JsonProperty("subscribed")
    protected boolean mSubscribed;

    /**
     * Stored as the contest's _id; foreignAutoRefresh reloads the full contest when a quest is
     * read.
     */
    @DatabaseField(columnName = "contest_id", foreign = true, foreignAutoRefresh = true, foreignColumnName = "_id")
    @JsonProperty("contest")
    protected Contest mContest;

    /**
     * JSON-only; after updatePosition its values live in the flat leader_ columns.
     */
    @JsonProperty("leader")
    protected QuestPosition mLeaderPosition;

    @JsonProperty("current")
    protected QuestPosition mCurrentPosition;

    /**
     * Not read from JSON directly; updatePosition sets it from mLeaderPosition.
     */
    @DatabaseField(columnName = "leader_id", foreign = true, foreignAutoRefresh = true)
    private Profile mLeader;

    @DatabaseField(columnName = "leader_points")
    protected long mLeaderPoints;

    @DatabaseField(columnName = "leader_place")
    protected long mLeaderPlace;

    @DatabaseField(columnName = "current_points")
    protected long mCurrentPoints;

    @DatabaseField(columnName = "current_place")
    protected long mCurrentPlace;

    /**
     * Returns 0 when no contest is attached, so every such quest gets the key 0.
     */
    public long getPrimaryId() {
        Contest contest = getContest();
        if (contest != null) {
            return contest.getId();
        } else {
            return 0;
        }
    }

    public void setPrimaryId(long id) {
        Contest contest = getContest();
        if (contest != null) {
            contest.setId(id);
        }
        primaryId = id;
    }

    public ContestType getContestType()
    {
        return mContestType;
    }
    
    public boolean isSubscribed() {
    	return mSubscribed;
    }
    
    public void setSubscribed(boolean subscribed) {
    	mSubscribed = subscribed;
    }

    public Contest getContest()
    {
        return mContest;
    }

    public Profile getLeader()
    {
        return mLeader;
    }

    public long getLeaderPoints()
    {
        return mLeaderPoints;
    }

    public long getLeaderPlace()
    {
        return mLeaderPlace;
    }

    public long getCurrentPoints()
    {
        return mCurrentPoints;
    }

    /**
     * Reads the flat column, so a freshly parsed quest reports false until updatePosition or save
     * has run. A missing current position gives place 0 and therefore false.
     */
    public boolean isParticipant() {
    	return getCurrentPlace() > 0;
    }
    
    public long getCurrentPlace()
    {
        return mCurrentPlace;
    }

    /**
     * Each null position resets its fields to zero, and the leader to null. For example, a leader
     * at place 1 with 250 points gives mLeaderPlace 1 and mLeaderPoints 250, while a null current
     * position gives place 0 and points 0.
     */
    public static void updatePosition(Quest quest)
    {
        if (quest.mLeaderPosition != null)
        {
            quest.mLeader = quest.mLeaderPosition.getProfile();
            quest.mLeaderPlace = quest.mLeaderPosition.getPlace();
            quest.mLeaderPoints = quest.mLeaderPosition.getPoints();
        }
        else
        {
            quest.mLeader = null;
            quest.mLeaderPlace = 0;
            quest.mLeaderPoints = 0;
        }
        if (quest.mCurrentPosition != null)
        {
            quest.mCurrentPlace = quest.mCurrentPosition.getPlace();
            quest.mCurrentPoints = quest.mCurrentPosition.getPoints();
        }
        else
        {
            quest.mCurrentPlace = 0;
            quest.mCurrentPoints = 0;
        }
    }

    public static void save(DefaultDatabaseHelper helper, Quest quest)
            throws SQLException {
		// Positions are flattened first so the flat columns match the JSON. The contest and leader
		// profile are then stored before the quest row that refers to them.
		if (quest == null) return;
		
		updatePosition(quest);
		
        Contest contest = quest.getContest();
        if (contest != null) {
            helper.getDao(Contest.class).createOrUpdate(contest);
        }
        
        if (quest.mLeader != null) {
            helper.getDao(Profile.class).createOrUpdate(quest.mLeader);
        }
        
        helper.getDao(Quest.class).createOrUpdate(quest);
    }

    @Override
    public String toString()
    {
        return
                "Quest{" +
                        "primaryId=" + getPrimaryId() +
                        ", mContestType=" + mContestType +
                        ", mSubscribed=" + mSubscribed +
                        ", mContest=" + mContest +
                        ", mLeaderPosition=" + mLeaderPosition +
                        ", mCurrentPosition=" + mCurrentPosition +
                        ", mLeader=" + mLeader +
                        ", mLeaderPoints=" + mLeaderPoints +
                        ", mLeaderPlace=" + mLeaderPlace +
                        ", mCurrentPoints=" + mCurrentPoints +
                        ", mCurrentPlace=" + mCurrentPlace +
                        '}';
    }

	@Override
	public boolean equals(Object o) {
    	// Compares the primaryId field set by setPrimaryId, not the value derived from the
    	// contest; any other type falls back to Object equality.
    	if (o instanceof Quest) {
    		return primaryId == ((Quest)o).primaryId;
    	}
		return super.equals(o);
	}
}
