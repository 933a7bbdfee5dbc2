/*
 * Holds the server's catalogue of choices for the advanced profile fields, such as education,
 * habits, income, professions, body type, interests and languages. The lists are read from JSON
 * under the Jackson names on each field and cached in the advanced_options table through ORMLite.
 * Each list is stored whole in a single column as a Java-serialized blob, not as child rows, and
 * the fixed id puts every instance on the same row. There are no setters: Jackson and ORMLite fill
 * the private fields directly, and the getters hand those same lists back to callers.
 */
package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.profile.AdvancedProfileItem;
import gs.kama.myfriends.app.api.model.profile.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "advanced_options")
public class AdvancedOptions implements Serializable {

    /**
     * Kept fixed so that serialized AdvancedOptions written earlier still deserialize after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = -8871784565035765383L;

    /**
     * Every instance starts with id 1 and nothing here changes it, so writing any instance with an
     * ORMLite create-or-update overwrites that one row instead of adding another.
     */
    @DatabaseField(columnName = "_id", id = true) private int id = 1;

    /**
     * DataType.SERIALIZABLE writes the whole ArrayList into one column with Java serialization.
     * The element type must therefore stay Serializable and keep a compatible serialized form, or
     * rows cached earlier will fail to load; the same holds for every list column below.
     */
    @JsonProperty("educationOptions") @DatabaseField(columnName = "educationOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<AdvancedProfileItem> mEducations;
    @JsonProperty("smokingHabitOptions") @DatabaseField(columnName = "smokingHabitOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<AdvancedProfileItem> mSmokingHabits;
    @JsonProperty("maritalStatusOptions") @DatabaseField(columnName = "maritalStatusOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<AdvancedProfileItem> mMaritalStatuses;
    @JsonProperty("incomeOptions") @DatabaseField(columnName = "incomeOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<AdvancedProfileItem> mIncomes;
    @JsonProperty("professionOptions") @DatabaseField(columnName = "professionOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<AdvancedProfileItem> mProfessions;
    @JsonProperty("professionGroupOptions") @DatabaseField(columnName = "professionGroupOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<AdvancedProfileItem> mProfessionsGroups;
    @JsonProperty("drinkingHabitOptions") @DatabaseField(columnName = "drinkingHabitOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<AdvancedProfileItem> mDrinkingHabits;
    @JsonProperty("bodyTypeOptions") @DatabaseField(columnName = "bodyTypeOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<AdvancedProfileItem> mBodies;
    @JsonProperty("weedHabitOptions") @DatabaseField(columnName = "weedHabitOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<AdvancedProfileItem> mWeedHabits;
    /**
     * Unlike the other option lists, interests arrive as bare strings with no item wrapper.
     */
    @JsonProperty("interestsOptions") @DatabaseField(columnName = "interestsOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<String> mInterests;
    @JsonProperty("languageOptions") @DatabaseField(columnName = "languageOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<AdvancedProfileItem> mLanguageOptions;
    /**
     * This is a separate JSON key from languageOptions, with a different element type;
     * getLanguageOptions returns the former list and getLanguages returns this one.
     */
    @JsonProperty("localeLanguageOptions") @DatabaseField(columnName = "localeLanguageOptions", dataType = DataType.SERIALIZABLE)
    private ArrayList<Language> mLanguages;

    /**
     * Each getter returns the stored list itself, not a copy, so changes a caller makes show up in
     * this object. A list stays null when it was never filled.
     */
    public List<AdvancedProfileItem> getProfessions() {
        return mProfessions;
    }
    /**
     * Unlike its neighbours, this getter is typed as ArrayList, the field's own type.
     */
    public ArrayList<AdvancedProfileItem> getProfessionsGroups() {
        return mProfessionsGroups;
    }
    public List<AdvancedProfileItem> getBodies() {
        return mBodies;
    }
    public List<AdvancedProfileItem> getWeedHabits() {
        return mWeedHabits;
    }
    public List<AdvancedProfileItem> getSmokingHabits() {
        return mSmokingHabits;
    }
    public List<AdvancedProfileItem> getDrinkingHabits() {
        return mDrinkingHabits;
    }
    public List<AdvancedProfileItem> getMaritalStatuses() {
        return mMaritalStatuses;
    }
    public List<AdvancedProfileItem> getEducations() {
        return mEducations;
    }
    public List<AdvancedProfileItem> getIncomes() {
        return mIncomes;
    }
    public List<String> getInterests() {
        return mInterests;
    }
    public List<AdvancedProfileItem> getLanguageOptions() {
        return mLanguageOptions;
    }
    public List<Language> getLanguages() {
        return mLanguages;
    }

    @Override public String toString() {
        return "AdvancedOptions{" +
                "id=" + id +
                ", mProfessions=" + mProfessions +
                ", mProfessionsGroups=" + mProfessionsGroups +
                ", mBodies=" + mBodies +
                ", mWeedHabits=" + mWeedHabits +
                ", mSmokingHabits=" + mSmokingHabits +
                ", mDrinkingHabits=" + mDrinkingHabits +
                ", mMaritalStatuses=" + mMaritalStatuses +
                ", mEducations=" + mEducations +
                ", mIncomes=" + mIncomes +
                ", mInterests=" + mInterests +
                ", mLanguageOptions=" + mLanguageOptions +
                ", mLanguages=" + mLanguages +
                '}';
    }
}
