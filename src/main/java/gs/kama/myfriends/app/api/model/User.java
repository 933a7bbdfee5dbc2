/*
 * Holds a user's account and profile data, built either by Jackson from JSON or by Android's
 * Parcel mechanism through CREATOR, and also Serializable. Jackson passes "userId" to the
 * constructor and fills the annotated fields. writeToParcel and CREATOR.createFromParcel must
 * handle the same fields in the same order. Enums travel as ordinals with -1 for null, booleans as
 * 1 or 0, and the residence behind a presence flag. The nested Type enum turns the JSON user type
 * string into a constant, with EMAIL as the fallback.
 */
package gs.kama.myfriends.app.api.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.Residence;

import java.io.Serializable;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * {@link User} contains user main info
 */
public class User implements Parcelable, Serializable {

    /**
     * Rebuilds a User by reading the parcel in exactly the order writeToParcel wrote it; reading
     * one field out of order would shift every later value.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            User user = new User(in.readString());
            user.mAuthCookie = in.readString();
            user.mLogin = in.readString();
            user.mPassword = in.readString();
            int socialType = in.readInt();
            // -1 marks a null enum; any other value indexes values(), so the writer's and reader's
            // enum declaration order must match. For example, ordinal 2 of Type is SOCIAL.
            if (socialType != -1) {
                user.mSocialNetworkType = SocialNetworkType.values()[socialType];
            }

            int type = in.readInt();
            if (type != -1) {
                user.mType = Type.values()[type];
            }

            user.mName = in.readString();
            user.mSurName = in.readString();
            user.mNickName = in.readString();
            long dateLong = in.readLong();
            // A null birth date is written as 0 millis, so only positive values become a DateTime;
            // otherwise mBirthDate stays null.
            if (dateLong > 0) {
                user.mBirthDate = new DateTime(dateLong);
            }

            int gender = in.readInt();
            if (gender != -1) {
                user.mGender = Gender.values()[gender];
            }

            // Booleans were written as ints, 1 for true and 0 for false.
            user.mIsValidated = (in.readInt() != 0);
            user.mIsTermsAccepted = (in.readInt() != 0);

            // The writer puts the user state's ordinal with no -1 marker, so it is used directly
            // as an index.
            user.mUserState = Profile.UserState.values()[in.readInt()];

            // Read residence
            int residenceId = in.readInt();
            // The int is the 1 or 0 presence flag written by writeToParcel, not an id; the
            // Residence parcel follows only when the flag is 1, and is read with Residence's class
            // loader.
            if (residenceId > 0) {
                user.mResidence = in.readParcelable(Residence.class.getClassLoader());
            }

            return user;
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    private static final String TAG = User.class.getSimpleName();

    private static final long serialVersionUID = -9156299502192885698L;

    /**
     * Not written to the parcel, so it is null in a user rebuilt by CREATOR. Transient, as a Uri is
     * not Serializable and the account's stored user would otherwise not be written.
     */
    private transient Uri mTempAvatarUri;

    @JsonProperty("sex")
    private Gender mGender;

    @JsonProperty("birthDate")
    private DateTime mBirthDate;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("surname")
    private String mSurName;

    @JsonProperty("nickname")
    private String mNickName;

    @JsonProperty("residence")
    private Residence mResidence;

    @JsonProperty("validated")
    private boolean mIsValidated;

    @JsonProperty("termsAccepted")
    private boolean mIsTermsAccepted;

    @JsonProperty("login")
    private String mLogin;

    private String mPassword;

    @JsonProperty("type")
    private Type mType;

    private SocialNetworkType mSocialNetworkType;

    private String mAuthCookie;
    /**
     * Set once: by the constructor from the JSON "userId", or from the first string of a parcel.
     */
    private final String mId;

    @JsonProperty("userState")
    private Profile.UserState mUserState;

    /**
     * Jackson creates users through this constructor, passing the "userId" property; every other
     * field starts as null or false until it is set.
     */
    @JsonCreator
    public User(@JsonProperty("userId") final String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public String getAuthCookie() {
        return mAuthCookie;
    }

    public void setAuthCookie(final String authCookie) {
        mAuthCookie = authCookie;
    }

    public String getLogin() {
        return mLogin;
    }

    public void setLogin(final String login) {
        mLogin = login;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(final String password) {
        mPassword = password;
    }

    public void setSocialNetworkType(final SocialNetworkType socialNetworkType) {
        mSocialNetworkType = socialNetworkType;
    }

    @JsonIgnore
    public SocialNetworkType getSocialNetworkType() {
        return mSocialNetworkType;
    }

    @JsonIgnore
    public String getSocialNetworkTypeName() {
        // Gives the enum constant's name, or null when no social network type is set.
        return (mSocialNetworkType != null) ? mSocialNetworkType.name() : null;
    }

    public Type getType() {
        return mType;
    }

    public Uri getTempAvatarUri() {
        return mTempAvatarUri;
    }

    public void setTempAvatarUri(Uri tempAvatarUri) {
        mTempAvatarUri = tempAvatarUri;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }

    public String getSurName() {
        return mSurName;
    }

    public void setSurName(final String surName) {
        mSurName = surName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(final String nickName) {
        mNickName = nickName;
    }

    public DateTime getBirthDate() {
        return mBirthDate;
    }

    public void setBirthDate(final DateTime birthDate) {
        mBirthDate = birthDate;
    }

    public Gender getGender() {
        return mGender;
    }

    public void setGender(final Gender gender) {
        mGender = gender;
    }

    public Residence getResidence() {
        return mResidence;
    }

    public void setResidence(final Residence residence) {
        mResidence = residence;
    }

    public boolean isValidated() {
        return mIsValidated;
    }

    public boolean isTermsAccepted() {
        return mIsTermsAccepted;
    }

    public Profile.UserState getUserState() {
        return mUserState;
    }

    public void setUserState(Profile.UserState userState) {
        mUserState = userState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the parcel format that CREATOR reads back; a new field must go at
        // the same position in both methods.
        out.writeString(mId);
        out.writeString(mAuthCookie);
        out.writeString(mLogin);
        out.writeString(mPassword);
        // Ordinals start at 0, so -1 stands for a null enum here and in the next lines.
        out.writeInt(mSocialNetworkType != null ? mSocialNetworkType.ordinal() : -1);
        out.writeInt(mType != null ? mType.ordinal() : -1);
        out.writeString(mName);
        out.writeString(mSurName);
        out.writeString(mNickName);
        out.writeLong(mBirthDate != null ? mBirthDate.getMillis() : 0);
        out.writeInt(mGender != null ? mGender.ordinal() : -1);
        out.writeInt(mIsValidated ? 1 : 0);
        out.writeInt(mIsTermsAccepted ? 1 : 0);
        out.writeInt(mUserState.ordinal());
        // Presence flag for the optional residence; CREATOR reads it back as residenceId.
        out.writeInt(mResidence != null ? 1 : 0);
        if (mResidence != null) {
            out.writeParcelable(mResidence, 0);
        }
    }

    @Override
    public String toString() {
        // The password is not included in this string.
        return "User{" +
                "id='" + mId + '\'' +
                ", cookie='" + mAuthCookie + '\'' +
                ", login='" + mLogin + '\'' +
                ", social='" + mSocialNetworkType + '\'' +
                ", type=" + mType +
                ", name='" + mName + '\'' +
                ", surName='" + mSurName + '\'' +
                ", birthDate=" + mBirthDate +
                ", gender=" + mGender +
                ", residence=" + mResidence +
                ", isValidated=" + mIsValidated +
                ", isTermsAccepted=" + mIsTermsAccepted +
                ", userState=" + mUserState +
                '}';
    }

    /**
     * Kinds of user account, parsed from JSON through create.
     */
    public enum Type {

        EMAIL, PHONE, SOCIAL;

        @JsonCreator
        public static Type create(String name) {
            Type type;
            try {
                // The fixed locale makes the case mapping the same on every device. Trimming
                // follows upper-casing, so " phone " becomes "PHONE".
                name = name.toUpperCase(Locale.US).trim();
                type = valueOf(name);
                // guard against invalid user type name
            } catch (Exception ex) {
                Log.w(TAG, "Cannot parse user type: " + name + ". Use EMAIL as default");
                // EMAIL type by default
                type = EMAIL;
            }

            return type;
        }
    }
}
