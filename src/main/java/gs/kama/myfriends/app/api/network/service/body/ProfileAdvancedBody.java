/*
 * Snapshot of an advanced profile, turned into an update request body. The constructor copies each
 * value from an AdvancedProfile, and Jackson writes them out. Inclusion is mixed: height, weight,
 * their units and the list values fall under the class-wide NON_NULL rule and are dropped when
 * null. The single-choice items override that rule with ALWAYS, so a null item reaches the server
 * as an explicit null rather than as an absent key.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.profile.AdvancedProfile;
import gs.kama.myfriends.app.api.model.profile.AdvancedProfileItem;
import gs.kama.myfriends.app.api.model.profile.Profile;

import java.util.ArrayList;
import java.util.List;

public interface ProfileAdvancedBody {
    /**
     * Class-wide default: any property whose value is null is left out unless its getter declares
     * otherwise.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    class Values {
        /**
         * The annotations sit on the fields themselves, so Jackson joins each field with its
         * getter under one key.
         */
        @JsonProperty("height")
        private Integer mHeight;
        @JsonProperty("heightMeasurement")
        private Profile.HeightMeasurement mHeightMeasurement;
        @JsonProperty("weight")
        private Integer mWeight;
        @JsonProperty("weightMeasurement")
        private Profile.WeightMeasurement mWeightMeasurement;
        @JsonProperty("profession")
        private AdvancedProfileItem mProfession;
        @JsonProperty("bodyType")
        private AdvancedProfileItem mBodyType;
        @JsonProperty("weedHabit")
        private AdvancedProfileItem mWeedHabit;
        @JsonProperty("smokingHabit")
        private AdvancedProfileItem mSmokingHabit;
        @JsonProperty("drinkingHabit")
        private AdvancedProfileItem mDrinkingHabit;
        @JsonProperty("maritalStatus")
        private AdvancedProfileItem mMaritalStatus;
        @JsonProperty("education")
        private AdvancedProfileItem mEducation;
        @JsonProperty("income")
        private AdvancedProfileItem mIncome;
        @JsonProperty("interests")
        private ArrayList<String> mInterests;
        @JsonProperty("languages")
        private List<AdvancedProfileItem> mLanguages;

        /**
         * References are copied, not deep copies. Whatever list getLanguages returns is held as
         * is, and the boxed height and weight keep a null from the profile, which then drops those
         * keys from the JSON.
         */
        public Values(AdvancedProfile profile) {
            this.mHeight = profile.getHeight();
            this.mHeightMeasurement = profile.getHeightMeasurement();
            this.mWeight = profile.getWeight();
            this.mWeightMeasurement = profile.getWeightMeasurement();
            this.mProfession = profile.getProfession();
            this.mBodyType = profile.getBodyType();
            this.mWeedHabit = profile.getWeedHabit();
            this.mSmokingHabit = profile.getSmokingHabit();
            this.mDrinkingHabit = profile.getDrinkingHabit();
            this.mMaritalStatus = profile.getMaritalStatus();
            this.mEducation = profile.getEducation();
            this.mIncome = profile.getIncome();
            this.mLanguages = profile.getLanguages();
        }

        public Integer getHeight() {
            return mHeight;
        }

        public Profile.HeightMeasurement getHeightMeasurement() {
            return mHeightMeasurement;
        }

        public Integer getWeight() {
            return mWeight;
        }

        public Profile.WeightMeasurement getWeightMeasurement() {
            return mWeightMeasurement;
        }

        /**
         * ALWAYS overrides the class-level NON_NULL for this getter, so profession is written as
         * null when unset. The same override is repeated on every single-item getter down to
         * income.
         */
        @JsonInclude(JsonInclude.Include.ALWAYS)
        public AdvancedProfileItem getProfession() {
            return mProfession;
        }

        @JsonInclude(JsonInclude.Include.ALWAYS)
        public AdvancedProfileItem getBodyType() {
            return mBodyType;
        }

        @JsonInclude(JsonInclude.Include.ALWAYS)
        public AdvancedProfileItem getWeedHabit() {
            return mWeedHabit;
        }

        @JsonInclude(JsonInclude.Include.ALWAYS)
        public AdvancedProfileItem getSmokingHabit() {
            return mSmokingHabit;
        }

        @JsonInclude(JsonInclude.Include.ALWAYS)
        public AdvancedProfileItem getDrinkingHabit() {
            return mDrinkingHabit;
        }

        @JsonInclude(JsonInclude.Include.ALWAYS)
        public AdvancedProfileItem getMaritalStatus() {
            return mMaritalStatus;
        }

        @JsonInclude(JsonInclude.Include.ALWAYS)
        public AdvancedProfileItem getEducation() {
            return mEducation;
        }

        @JsonInclude(JsonInclude.Include.ALWAYS)
        public AdvancedProfileItem getIncome() {
            return mIncome;
        }

        public ArrayList<String> getInterests() {
            return mInterests;
        }

        /**
         * Languages fall back to NON_NULL: a null list is omitted, while an empty list is still
         * sent as an empty array.
         */
        public List<AdvancedProfileItem> getLanguages() {
            return mLanguages;
        }
    }
}
