/*
 * One guest entry as parsed from JSON: the visiting profile, the access time and the seen and
 * hidden flags. setSeen changes only this object, so a seen state set locally lasts until the
 * object is replaced.
 */
package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.profile.Profile;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class Guest {
    @JsonProperty("accessTime") private DateTime mAccessTime;
    @JsonProperty("user") private Profile mProfile;
    @JsonProperty("seen") private boolean mSeen;
    @JsonProperty("hidden") private boolean mHidden;

    public Profile getProfile() {
        return mProfile;
    }

    public DateTime getAccessTime() {
        return mAccessTime;
    }

    public boolean isSeen() {
        return mSeen;
    }

    public void setSeen(boolean seen) {
        this.mSeen = seen;
    }

    public boolean isHidden() {
        return mHidden;
    }

    @Override public String toString() {
        return "Guest{" +
                "mProfile=" + mProfile +
                ", mAccessTime=" + mAccessTime +
                ", mSeen=" + mSeen +
                ", mHidden=" + mHidden +
                '}';
    }

    /**
     * A concrete list type that carries Guest as its element type for JSON parsing.
     */
    public static class List extends ArrayList<Guest> {}
}
