/*
 * Holds the name, surname, birth date and gender of a new account as parsed from JSON. The gender
 * comes from the "sex" key, and the class has only getters, so its values cannot be changed after
 * reading.
 */
package gs.kama.myfriends.app.api.model.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * Profile data that a social network gives for a new account.
 */
public class ProfileInfo implements Serializable {

    private static final long serialVersionUID = 5071838335094217632L;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("surname")
    private String mSurname;

    @JsonProperty("birthDate")
    private DateTime mBirthDate;

    @JsonProperty("sex")
    private Gender mGender;

    public String getName() {
        return mName;
    }

    public String getSurname() {
        return mSurname;
    }

    public DateTime getBirthDate() {
        return mBirthDate;
    }

    public Gender getGender() {
        return mGender;
    }
}
