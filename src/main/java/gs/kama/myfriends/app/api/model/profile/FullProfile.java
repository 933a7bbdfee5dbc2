/*
 * The full profile of a user, extending Profile with contact data, the interface language, edit
 * allowances, properties and deletion times. Each field is read from JSON and stored as a column
 * of the profile table through ORMLite, with nested objects saved as Java-serialized blobs. The
 * getters carry the same JSON names, so writing the object back out uses them too.
 */
package gs.kama.myfriends.app.api.model.profile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.HashMap;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "profile")
public class FullProfile extends Profile implements Serializable {

    @JsonProperty("birthDate")
    @DatabaseField(columnName = "birthDate")
    private DateTime mBirthDate;

    @JsonProperty("email")
    @DatabaseField(columnName = "email")
    private String mEmail;

    @JsonProperty("phone")
    @DatabaseField(columnName = "phone")
    private String mPhone;

    /**
     * Stored serialized, so Language must stay Serializable; its equality depends only on the id.
     */
    @JsonProperty("interfaceLanguage")
    @DatabaseField(columnName = "interfaceLanguage", dataType = DataType.SERIALIZABLE)
    private Language mInterfaceLanguage;

    /**
     * Can only be switched on, by the no-argument setBaseFieldsModified; no method here clears it,
     * so only new JSON or a database load resets it.
     */
    @JsonProperty("baseFieldsModified")
    @DatabaseField(columnName = "baseFieldsModified")
    private boolean mBaseFieldsModified;

    /**
     * Map from field key to its AvailableChange, in the shape AvailableChange's static helpers
     * take; declared as HashMap because the serialized column type needs a Serializable class.
     */
    @JsonProperty("availableChanges")
    @DatabaseField(columnName = "availableChanges", dataType = DataType.SERIALIZABLE)
    private HashMap<String,AvailableChange> availableChanges;

    @JsonProperty("properties")
    @DatabaseField(columnName = "properties", dataType = DataType.SERIALIZABLE)
    private Properties mProperties;

    /**
     * Deletion times stay raw strings as received, unlike mBirthDate, which is parsed into a
     * DateTime.
     */
    @JsonProperty("deletedAt")
    @DatabaseField(columnName = "deletedAt")
    private String mDeletedAt;

    @JsonProperty("willCompletelyDeletedAt")
    @DatabaseField(columnName = "willCompletelyDeletedAt")
    private String mWillCompletelyDeletedAt;

    @JsonProperty("birthDate")
    public DateTime getBirthDate() {
        return mBirthDate;
    }

    @JsonProperty("email")
    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    @JsonProperty("phone")
    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    @JsonProperty("interfaceLanguage")
    public Language getInterfaceLanguage() {
        return mInterfaceLanguage;
    }

    @JsonProperty("baseFieldsModified")
    public boolean isBaseFieldsModified() {
        return mBaseFieldsModified;
    }

    public void setBaseFieldsModified() {
        this.mBaseFieldsModified = true;
    }

    /**
     * Returns the stored map itself, so decreaseTries on an entry changes this profile's counts
     * directly.
     */
    @JsonProperty("availableChanges")
    public HashMap<String, AvailableChange> getAvailableChanges() {
        return availableChanges;
    }

    @JsonProperty("properties")
    public Properties getProperties() {
        return mProperties;
    }

    @JsonProperty("deletedAt")
    public String getDeletedAt() {
        return mDeletedAt;
    }

    @JsonProperty("willCompletelyDeletedAt")
    public String getWillCompletelyDeletedAt() {
        return mWillCompletelyDeletedAt;
    }

    /**
     * Labelled "Profile" and leaves out availableChanges; inherited fields are read directly since
     * they are visible to this subclass.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mSurName='" + mSurName + '\'' +
                ", mBirthDate=" + mBirthDate +
                ", mGender=" + mGender +
                ", mResidence=" + mResidence +
                ", mAvatarStorageId=" + mAvatarStorageId +
                ", mAvatarCandidateStorageId=" + mAvatarCandidateStorageId +
                ", mUserState=" + mUserState +
                ", mAge=" + mAge +
                ", mEmail='" + mEmail + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", mInterfaceLanguage=" + mInterfaceLanguage +
                ", mBaseFieldsModified=" + mBaseFieldsModified +
                ", mOnlineState=" + mOnlineState +
                ", mConnectionType=" + mConnectionType +
                ", mProperties=" + mProperties +
                ", mDeletedAt='" + mDeletedAt + '\'' +
                ", mWillCompletelyDeletedAt='" + mWillCompletelyDeletedAt + '\'' +
                '}';
    }
}
