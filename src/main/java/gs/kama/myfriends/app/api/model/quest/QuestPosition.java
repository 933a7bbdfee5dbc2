/*
 * One ranking entry, a user with points and a place, parsed from JSON inside a quest. It has no
 * database mapping; Quest.updatePosition copies its profile, place and points into the quest's own
 * columns.
 */
package gs.kama.myfriends.app.api.model.quest;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.profile.Profile;

import java.io.Serializable;

public class QuestPosition
        implements Serializable
{
    private static final long serialVersionUID = -4942502812976929760L;

    /**
     * When used as the leader position, this profile becomes Quest's stored leader, and a null
     * here stores a null leader.
     */
    @JsonProperty("user")
    protected Profile mProfile;

    @JsonProperty("points")
    protected long mPoints;

    @JsonProperty("place")
    protected long mPlace;

    public Profile getProfile()
    {
        return mProfile;
    }

    public long getPoints()
    {
        return mPoints;
    }

    public long getPlace()
    {
        return mPlace;
    }

    @Override
    public String toString()
    {
        return
                "QuestPosition{" +
                        "mProfile=" + mProfile +
                        ", mPoints=" + mPoints +
                        ", mPlace=" + mPlace +
                        '}';
    }
}
