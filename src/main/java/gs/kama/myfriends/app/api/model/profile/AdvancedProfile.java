/*
 * Extended profile details (height and weight with their units, several single-choice attributes
 * and a language list) that are both read from JSON and stored as rows of the profile_advance
 * table through ORMLite. Plain getters and setters hold the state; the height and weight units and
 * the language list have only getters, so they change only through JSON or a database load.
 */
package gs.kama.myfriends.app.api.model.profile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "profile_advance")
public class AdvancedProfile implements Serializable {

    private static final long serialVersionUID = 8910486204527638044L;

    @JsonIgnore
    @DatabaseField(id = true)
    private String id;

    /**
     * Integer rather than int so a missing height stays null instead of reading as 0; the number
     * is read together with mHeightMeasurement.
     */
    @JsonProperty("height")
    @DatabaseField(columnName = "height")
    private Integer mHeight;

    /**
     * Unit for mHeight, an enum nested in Profile; with no setter here it is only filled from JSON
     * or the database.
     */
    @JsonProperty("heightMeasurement")
    @DatabaseField(columnName = "heightMeasurement")
    private Profile.HeightMeasurement mHeightMeasurement;

    /**
     * Same nullable pattern as height, paired with mWeightMeasurement.
     */
    @JsonProperty("weight")
    @DatabaseField(columnName = "weight")
    private Integer mWeight;

    @JsonProperty("weightMeasurement")
    @DatabaseField(columnName = "weightMeasurement")
    private Profile.WeightMeasurement mWeightMeasurement;

    /**
     * DataType.SERIALIZABLE stores the item as a Java-serialized blob in one column, so
     * AdvancedProfileItem must stay Serializable and keep a compatible serialized form for rows
     * already saved.
     */
    @JsonProperty("profession")
    @DatabaseField(columnName = "profession", dataType = DataType.SERIALIZABLE)
    private AdvancedProfileItem mProfession;

    /**
     * The remaining attribute fields use the same serialized-column storage as mProfession, each
     * holding one chosen item or null.
     */
    @JsonProperty("bodyType")
    @DatabaseField(columnName = "bodyType", dataType = DataType.SERIALIZABLE)
    private AdvancedProfileItem mBodyType;

    @JsonProperty("weedHabit")
    @DatabaseField(columnName = "weedHabit", dataType = DataType.SERIALIZABLE)
    private AdvancedProfileItem mWeedHabit;

    @JsonProperty("smokingHabit")
    @DatabaseField(columnName = "smokingHabit", dataType = DataType.SERIALIZABLE)
    private AdvancedProfileItem mSmokingHabit;

    @JsonProperty("drinkingHabit")
    @DatabaseField(columnName = "drinkingHabit", dataType = DataType.SERIALIZABLE)
    private AdvancedProfileItem mDrinkingHabit;

    @JsonProperty("maritalStatus")
    @DatabaseField(columnName = "maritalStatus", dataType = DataType.SERIALIZABLE)
    private AdvancedProfileItem mMaritalStatus;

    @JsonProperty("education")
    @DatabaseField(columnName = "education", dataType = DataType.SERIALIZABLE)
    private AdvancedProfileItem mEducation;

    @JsonProperty("income")
    @DatabaseField(columnName = "income", dataType = DataType.SERIALIZABLE)
    private AdvancedProfileItem mIncome;

    /**
     * Declared as ArrayList, not List, because the SERIALIZABLE column type needs a field class
     * that implements Serializable.
     */
    @JsonProperty("languages")
    @DatabaseField(columnName = "languages", dataType = DataType.SERIALIZABLE)
    private ArrayList<AdvancedProfileItem> mLanguages;

    @JsonIgnore
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getHeight() {
        return mHeight;
    }

    public void setHeight(Integer height) {
        this.mHeight = height;
    }

    public Profile.HeightMeasurement getHeightMeasurement() {
        return mHeightMeasurement;
    }

    public Integer getWeight() {
        return mWeight;
    }

    public void setWeight(Integer weight) {
        this.mWeight = weight;
    }

    public Profile.WeightMeasurement getWeightMeasurement() {
        return mWeightMeasurement;
    }

    public AdvancedProfileItem getProfession() {
        return mProfession;
    }

    public void setProfession(AdvancedProfileItem profession) {
        this.mProfession = profession;
    }

    public AdvancedProfileItem getBodyType() {
        return mBodyType;
    }

    public void setBodyType(AdvancedProfileItem bodyType) {
        this.mBodyType = bodyType;
    }

    public AdvancedProfileItem getWeedHabit() {
        return mWeedHabit;
    }

    public void setWeedHabit(AdvancedProfileItem weedHabit) {
        this.mWeedHabit = weedHabit;
    }

    public AdvancedProfileItem getSmokingHabit() {
        return mSmokingHabit;
    }

    public void setSmokingHabit(AdvancedProfileItem smokingHabit) {
        this.mSmokingHabit = smokingHabit;
    }

    public AdvancedProfileItem getDrinkingHabit() {
        return mDrinkingHabit;
    }

    public void setDrinkingHabit(AdvancedProfileItem drinkingHabit) {
        this.mDrinkingHabit = drinkingHabit;
    }

    public AdvancedProfileItem getMaritalStatus() {
        return mMaritalStatus;
    }

    public void setMaritalStatus(AdvancedProfileItem maritalStatus) {
        this.mMaritalStatus = maritalStatus;
    }

    public AdvancedProfileItem getEducation() {
        return mEducation;
    }

    public void setEducation(AdvancedProfileItem education) {
        this.mEducation = education;
    }

    public AdvancedProfileItem getIncome() {
        return mIncome;
    }

    public void setIncome(AdvancedProfileItem income) {
        this.mIncome = income;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this profile and are saved
     * with it.
     */
    public List<AdvancedProfileItem> getLanguages() {
        return mLanguages;
    }

    /**
     * Leaves out the id and shows only the JSON-mapped fields.
     */
    @Override
    public String toString() {
        return "AdvancedProfile{" +
                "mHeight=" + mHeight +
                ", mHeightMeasurement=" + mHeightMeasurement +
                ", mWeight=" + mWeight +
                ", mWeightMeasurement=" + mWeightMeasurement +
                ", mProfession=" + mProfession +
                ", mBodyType=" + mBodyType +
                ", mWeedHabit=" + mWeedHabit +
                ", mSmokingHabit=" + mSmokingHabit +
                ", mDrinkingHabit=" + mDrinkingHabit +
                ", mMaritalStatus=" + mMaritalStatus +
                ", mEducation=" + mEducation +
                ", mIncome=" + mIncome +
                ", mLanguages='" + mLanguages + '\'' +
                '}';
    }
}
