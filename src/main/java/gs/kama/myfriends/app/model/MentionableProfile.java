/*
 * Adapts a Profile for the spyglass mention library by copying its id, names and avatar storage
 * id, and makes the result Parcelable. Display text, suggestion id and primary text all come from
 * the full name built from the first and last names. Equality and hashing use only the profile id.
 * The parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package gs.kama.myfriends.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.linkedin.android.spyglass.mentions.Mentionable;

import gs.kama.myfriends.app.api.model.profile.Profile;

public class MentionableProfile implements Mentionable {
    private static final String SPACE_AFTER_NAME = " ";

    private final String mProfileId;
    private final String mFirstName;
    private final String mLastName;
    private final long mAvatarStorageId;

    /**
     * Reads the four values at construction, and this object keeps no reference to the Profile.
     */
    public MentionableProfile(Profile profile) {
        mProfileId = profile.getId();
        mFirstName = profile.getName();
        mLastName = profile.getSurName();
        mAvatarStorageId = profile.getAvatarStorageId();
    }

    public String getProfileId() {
        return mProfileId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    /**
     * A null name part shows up as the text "null", e.g. first name "Ann" and a null last name
     * give "Ann null".
     */
    public String getFullName() {
        return getFirstName() + SPACE_AFTER_NAME + getLastName();
    }

    public long getAvatarStorageId() {
        return mAvatarStorageId;
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mentionDisplayMode) {
        switch (mentionDisplayMode) {
            case FULL:
                return getFullName() + SPACE_AFTER_NAME;
            case PARTIAL:
                // Gives the first word plus a space only when the full name splits into two or
                // more words, e.g. "Mary Lee" gives "Mary "; first "Ann" with an empty last name
                // gives "Ann ", which splits to one word and so yields "".
                String[] parts = getFullName().split(" ");
                return parts.length > 1 ? parts[0] + SPACE_AFTER_NAME : "";
            default:
                return "";
        }
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // Suggestions are identified by the full name's hash code, so two profiles with the same
        // name get the same id even though equals compares ids.
        return getFullName().hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return getFullName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MentionableProfile that = (MentionableProfile) o;

        // Equality rests on the profile id alone, and two null ids count as equal.
        return mProfileId != null ? mProfileId.equals(that.mProfileId) : that.mProfileId == null;

    }

    @Override
    public int hashCode() {
        return mProfileId != null ? mProfileId.hashCode() : 0;
    }

    public static final Parcelable.Creator<MentionableProfile> CREATOR = new Parcelable.Creator<MentionableProfile>() {

        @Override
        public MentionableProfile createFromParcel(Parcel source) {
            return new MentionableProfile(source);
        }

        @Override
        public MentionableProfile[] newArray(int size) {
            return new MentionableProfile[size];
        }

    };

    /**
     * Field order must match writeToParcel: id, first name, last name, then avatar id.
     */
    public MentionableProfile(Parcel parcel) {
        mProfileId = parcel.readString();
        mFirstName = parcel.readString();
        mLastName = parcel.readString();
        mAvatarStorageId = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mProfileId);
        parcel.writeString(mFirstName);
        parcel.writeString(mLastName);
        parcel.writeLong(mAvatarStorageId);
    }
}
