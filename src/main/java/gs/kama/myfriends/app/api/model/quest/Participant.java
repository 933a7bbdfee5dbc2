/*
 * Leaderboard entry for one user in one contest, mapped from JSON and stored in the participant
 * table. Its key does not come from JSON: ORMLite reads it through getPrimaryId, which joins the
 * contest id and the profile id, and writes it through setPrimaryId. save stores the embedded
 * profile first, then the participant row that refers to it by user_id.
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

@DatabaseTable(tableName = "participant")
public class Participant
        implements Serializable
{
    private static final long serialVersionUID = -802107877303017141L;

    public static class List
            extends ArrayList<Participant>
    {
    }

    /**
     * useGetSet makes ORMLite go through getPrimaryId and setPrimaryId instead of this field, so
     * the stored key is the derived one.
     */
    @DatabaseField(columnName = "_id", id = true, canBeNull = false, useGetSet = true)
    @JsonIgnore
    private String primaryId;

    @DatabaseField(columnName = "points")
    @JsonProperty("points")
    protected long mPoints;

    @DatabaseField(columnName = "place")
    @JsonProperty("place")
    protected long mPlace;

    @DatabaseField(columnName = "contest_id")
    @JsonProperty("contestId")
    protected long mContestId;

    /**
     * Foreign column holding the profile's id. foreignAutoRefresh loads the full profile when a
     * participant is read.
     */
    @DatabaseField(columnName = "user_id", foreign = true, foreignAutoRefresh = true)
    @JsonProperty("user")
    private Profile mProfile;

    public String getPrimaryId() {
        // Contest 7 and profile 42 give "7-42"; mProfile must be set before the key is read.
        return String.valueOf(mContestId) + '-' + String.valueOf(mProfile.getId());
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public long getPoints()
    {
        return mPoints;
    }

    public long getPlace()
    {
        return mPlace;
    }

    public long getContestId()
    {
        return mContestId;
    }

    public Profile getProfile()
    {
        return mProfile;
    }

    @Override
    public String toString()
    {
        return
                "Participant{" +
                        "primaryId='" + primaryId +
                        "', mPoints=" + mPoints +
                        ", mPlace=" + mPlace +
                        ", mContestId=" + mContestId +
                        ", mUser=" + mProfile +
                        '}';
    }

    public static void save(DefaultDatabaseHelper helper,
            Participant participant)
            throws SQLException {
		if (participant == null) return;
		
        // The profile is stored first, so the user_id reference points to a stored row.
        if (participant.getProfile() != null) {
            helper.getDao(Profile.class).createOrUpdate(participant.getProfile());
        }
        helper.getDao(Participant.class).createOrUpdate(participant);
    }
}
