/*
 * Describes the JSON request body for a profile search, plus the search zone that goes with it. A
 * SearchQuery is built in one of two ways. Jackson can build it through the residence-only creator
 * and then fill the other annotated fields, or the fluent Builder can copy its fields across in
 * one step. Paging, zone and snapshot values live on the query but are marked @JsonIgnore, and
 * callers set them through the public setters after construction. In both construction paths a
 * missing residence turns nearest search on, and a present residence leaves that flag null.
 */
package gs.kama.myfriends.app.api.network.service.body;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.profile.AdvancedProfileItem;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.Residence;

import java.io.Serializable;
import java.util.List;

/**
 * Serves only as a namespace for the nested zone enum and query class and declares no methods of
 * its own.
 */
public interface SearchBody {
    /**
     * Search area; each constant carries the lowercase name that text is matched against.
     */
    enum SearchZone {
        CITY("city"),
        WORLD("world");

        /**
         * Set once by the constructor and not changed afterwards in the shown code.
         */
        private String mName;

        SearchZone(String name) {
            mName = name;
        }

        /**
         * Returns the lowercase name that getZoneByName compares input against.
         */
        public String getName() {
            return mName;
        }

        /**
         * Matches name against each constant's name, ignoring case, and falls back to CITY for
         * null, empty or unknown input, so it never returns null. For example, "World" gives WORLD
         * and "moon" gives CITY.
         */
        public static SearchZone getZoneByName(String name) {
            // TextUtils.isEmpty is true for both null and "", so both short-circuit to the default
            // before the loop.
            if (TextUtils.isEmpty(name)) {
                return CITY;
            }

            // Scans both constants in declaration order, and the first case-insensitive match
            // wins.
            for (SearchZone zone : SearchZone.values()) {
                if (zone.getName().equalsIgnoreCase(name)) {
                    return zone;
                }
            }

            return CITY;
        }
    }

    /**
     * Serializable, so the Jackson-ignored paging and zone fields still travel with the object
     * under Java serialization.
     */
    class SearchQuery implements Serializable {
        private static final long serialVersionUID = -8600522666150826186L;

        /**
         * Jackson skips the paging, zone and snapshot fields. The builder has no with-methods for
         * them, so they are set on the built query through the setters below.
         */
        @JsonIgnore
        private Integer mFrom;
        @JsonIgnore
        private Integer mLimit;
        @JsonIgnore
        private SearchZone mZone;
        @JsonIgnore
        private Long mSnapshotId;

        /**
         * Age, height and weight are each a From/To pair. Either bound may be null, and nothing
         * here checks that From is at most To.
         */
        @JsonProperty("ageFrom")
        private Integer mAgeFrom;
        @JsonProperty("ageTo")
        private Integer mAgeTo;
        @JsonProperty("sex")
        private Gender mSex;

        /**
         * Has no field annotation; the JSON creator below binds it from the "residence" property.
         */
        private Residence mResidence;

        @JsonProperty("heightFrom")
        private Long mHeightFrom;

        @JsonProperty("heightTo")
        private Long mHeightTo;

        /**
         * Unit for the height bounds; the numbers are stored as given, with no conversion here.
         */
        @JsonProperty("heightMeasurement")
        private Profile.HeightMeasurement mHeightMeasurement;

        @JsonProperty("weightFrom")
        private Long mWeightFrom;

        @JsonProperty("weightTo")
        private Long mWeightTo;

        @JsonProperty("weightMeasurement")
        private Profile.WeightMeasurement mWeightMeasurement;

        /**
         * Each filter list holds the same reference that was handed to the builder, so later
         * changes to that list show up in the query.
         */
        @JsonProperty("professions")
        private List<AdvancedProfileItem> mProfessions;

        @JsonProperty("bodyTypes")
        private List<AdvancedProfileItem> mBodyTypes;

        @JsonProperty("weedHabits")
        private List<AdvancedProfileItem> mWeedHabits;

        @JsonProperty("smokingHabits")
        private List<AdvancedProfileItem> mSmokingHabits;

        @JsonProperty("drinkingHabits")
        private List<AdvancedProfileItem> mDrinkingHabits;

        @JsonProperty("maritalStatuses")
        private List<AdvancedProfileItem> mMaritalStatuses;

        @JsonProperty("educations")
        private List<AdvancedProfileItem> mEducations;

        @JsonProperty("incomes")
        private List<AdvancedProfileItem> mIncomes;

        @JsonProperty("religiousViews")
        private List<AdvancedProfileItem> mReligiousViews;

        @JsonProperty("interests")
        private List<AdvancedProfileItem> mInterests;

        /**
         * Null when a residence is given and true when none is, in both constructors; only
         * withNearestSearch can make it false.
         */
        private Boolean mNearestSearch;

        /**
         * Jackson calls this creator with the "residence" property and then fills the other
         * annotated fields. A null or missing residence turns nearest search on, while a present
         * one leaves the flag null.
         */
        @JsonCreator
        public SearchQuery(@JsonProperty("residence") Residence residence) {
            mResidence = residence;
            if (mResidence == null) {
                mNearestSearch = true;
            }
        }

        /**
         * Copies every builder field except paging, so mFrom and mLimit start null and have to be
         * set on the built query.
         */
        private SearchQuery(Builder builder) {
            mZone = builder.mZone;
            mSnapshotId = builder.mSnapshotId;
            mAgeFrom = builder.mAgeFrom;
            mAgeTo = builder.mAgeTo;
            mSex = builder.mSex;
            mResidence = builder.mResidence;
            mHeightFrom = builder.mHeightFrom;
            mHeightTo = builder.mHeightTo;
            mHeightMeasurement = builder.mHeightMeasurement;
            mWeightFrom = builder.mWeightFrom;
            mWeightTo = builder.mWeightTo;
            mWeightMeasurement = builder.mWeightMeasurement;
            mProfessions = builder.mProfessions;
            mBodyTypes = builder.mBodyTypes;
            mWeedHabits = builder.mWeedHabits;
            mSmokingHabits = builder.mSmokingHabits;
            mDrinkingHabits = builder.mDrinkingHabits;
            mMaritalStatuses = builder.mMaritalStatuses;
            mEducations = builder.mEducations;
            mIncomes = builder.mIncomes;
            mReligiousViews = builder.mReligiousViews;
            mInterests = builder.mInterests;
            mNearestSearch = builder.mNearestSearch;
        }

        /**
         * Paging start; null until setFrom is called, because neither constructor sets it.
         */
        public Integer getFrom() {
            return mFrom;
        }

        public void setFrom(Integer from) {
            mFrom = from;
        }

        public Integer getLimit() {
            return mLimit;
        }

        public void setLimit(Integer limit) {
            mLimit = limit;
        }

        /**
         * Lazily stores CITY when no zone is set, which is the case for queries from the JSON
         * creator or after setZone(null), so this getter never returns null.
         */
        public SearchZone getZone() {
            if (mZone == null) {
                mZone = SearchZone.CITY;
            }
            return mZone;
        }

        /**
         * Null is accepted here; the next getZone call replaces it with CITY.
         */
        public void setZone(SearchZone zone) {
            mZone = zone;
        }

        /**
         * Null for builder-made queries until setSnapshotId is called, because the builder has no
         * method that fills it.
         */
        public Long getSnapshotId() {
            return mSnapshotId;
        }

        public void setSnapshotId(Long snapshotId) {
            mSnapshotId = snapshotId;
        }

        public Integer getAgeFrom() {
            return mAgeFrom;
        }

        public Integer getAgeTo() {
            return mAgeTo;
        }

        public Gender getSex() {
            return mSex;
        }

        public Residence getResidence() {
            return mResidence;
        }

        public Long getHeightFrom() {
            return mHeightFrom;
        }

        public Long getHeightTo() {
            return mHeightTo;
        }

        public Profile.HeightMeasurement getHeightMeasurement() {
            return mHeightMeasurement;
        }

        public Long getWeightFrom() {
            return mWeightFrom;
        }

        public Long getWeightTo() {
            return mWeightTo;
        }

        public Profile.WeightMeasurement getWeightMeasurement() {
            return mWeightMeasurement;
        }

        public List<AdvancedProfileItem> getProfessions() {
            return mProfessions;
        }

        public List<AdvancedProfileItem> getBodyTypes() {
            return mBodyTypes;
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

        public List<AdvancedProfileItem> getReligiousViews() {
            return mReligiousViews;
        }

        public List<AdvancedProfileItem> getInterests() {
            return mInterests;
        }

        /**
         * Boxed so it can be null, which is its state whenever a residence is set.
         */
        public Boolean getNearestSearch() {
            return mNearestSearch;
        }

        /**
         * Lists every field, including the ones Jackson ignores, so log output also shows paging,
         * zone and snapshot.
         */
        @Override
        public String toString() {
            return "SearchQuery{" +
                    "mFrom=" + mFrom +
                    ", mLimit=" + mLimit +
                    ", mZone=" + mZone +
                    ", mSnapshotId=" + mSnapshotId +
                    ", mAgeFrom=" + mAgeFrom +
                    ", mAgeTo=" + mAgeTo +
                    ", mSex=" + mSex +
                    ", mResidence=" + mResidence +
                    ", mHeightFrom=" + mHeightFrom +
                    ", mHeightTo=" + mHeightTo +
                    ", mHeightMeasurement=" + mHeightMeasurement +
                    ", mWeightFrom=" + mWeightFrom +
                    ", mWeightTo=" + mWeightTo +
                    ", mWeightMeasurement=" + mWeightMeasurement +
                    ", mProfessions=" + mProfessions +
                    ", mBodyTypes=" + mBodyTypes +
                    ", mWeedHabits=" + mWeedHabits +
                    ", mSmokingHabits=" + mSmokingHabits +
                    ", mDrinkingHabits=" + mDrinkingHabits +
                    ", mMaritalStatuses=" + mMaritalStatuses +
                    ", mEducations=" + mEducations +
                    ", mIncomes=" + mIncomes +
                    ", mReligiousViews=" + mReligiousViews +
                    ", mInterests=" + mInterests +
                    ", mNearestSearch=" + mNearestSearch +
                    '}';
        }

        /**
         * Fluent builder: each with-method assigns one field and returns this, so calls chain and
         * the last call for a field wins.
         */
        public static final class Builder {
            /**
             * Builder-made queries start in the CITY zone, with nearest search on and no
             * residence.
             */
            private SearchZone mZone = SearchZone.CITY;
            private Long mSnapshotId;
            private Integer mAgeFrom;
            private Integer mAgeTo;
            private Gender mSex;
            private Residence mResidence;
            private Long mHeightFrom;
            private Long mHeightTo;
            private Profile.HeightMeasurement mHeightMeasurement;
            private Long mWeightFrom;
            private Long mWeightTo;
            private Profile.WeightMeasurement mWeightMeasurement;
            private List<AdvancedProfileItem> mProfessions;
            private List<AdvancedProfileItem> mBodyTypes;
            private List<AdvancedProfileItem> mWeedHabits;
            private List<AdvancedProfileItem> mSmokingHabits;
            private List<AdvancedProfileItem> mDrinkingHabits;
            private List<AdvancedProfileItem> mMaritalStatuses;
            private List<AdvancedProfileItem> mEducations;
            private List<AdvancedProfileItem> mIncomes;
            private List<AdvancedProfileItem> mReligiousViews;
            private List<AdvancedProfileItem> mInterests;
            /**
             * Starts true to match the no-residence default; withResidence and withNearestSearch
             * keep it consistent with mResidence.
             */
            private Boolean mNearestSearch = true;

            public Builder() {
            }

            public Builder withAgeFrom(Integer ageFrom) {
                mAgeFrom = ageFrom;
                return this;
            }

            public Builder withAgeTo(Integer ageTo) {
                mAgeTo = ageTo;
                return this;
            }

            public Builder withSex(Gender sex) {
                mSex = sex;
                return this;
            }

            /**
             * Keeps residence and nearest search exclusive: a non-null residence clears the flag
             * to null, and null restores the default true. For example,
             * withNearestSearch(true).withResidence(r) ends with residence r and the flag null.
             */
            public Builder withResidence(Residence residence) {
                mResidence = residence;
                if (mResidence != null) {
                    mNearestSearch = null;
                } else {
                    mNearestSearch = true;
                }
                return this;
            }

            /**
             * Always clears the residence and so undoes an earlier withResidence. For example,
             * withResidence(r).withNearestSearch(false) ends with no residence and the flag false.
             */
            public Builder withNearestSearch(boolean nearestSearch) {
                mNearestSearch = nearestSearch;
                mResidence = null;
                return this;
            }

            public Builder withHeightFrom(Long heightFrom) {
                mHeightFrom = heightFrom;
                return this;
            }

            public Builder withHeightTo(Long heightTo) {
                mHeightTo = heightTo;
                return this;
            }

            public Builder withHeightMeasurement(Profile.HeightMeasurement measurement) {
                mHeightMeasurement = measurement;
                return this;
            }

            public Builder withWeightFrom(Long weightFrom) {
                mWeightFrom = weightFrom;
                return this;
            }

            public Builder withWeightTo(Long weightTo) {
                mWeightTo = weightTo;
                return this;
            }

            public Builder withWeightMeasurement(Profile.WeightMeasurement measurement) {
                mWeightMeasurement = measurement;
                return this;
            }

            public Builder withProfessions(List<AdvancedProfileItem> professions) {
                mProfessions = professions;
                return this;
            }

            public Builder withBodyTypes(List<AdvancedProfileItem> bodyTypes) {
                mBodyTypes = bodyTypes;
                return this;
            }

            public Builder withWeedHabits(List<AdvancedProfileItem> weedHabits) {
                mWeedHabits = weedHabits;
                return this;
            }

            public Builder withSmokingHabits(List<AdvancedProfileItem> smokingHabits) {
                mSmokingHabits = smokingHabits;
                return this;
            }

            public Builder withDrinkingHabits(List<AdvancedProfileItem> drinkingHabits) {
                mDrinkingHabits = drinkingHabits;
                return this;
            }

            public Builder withMaritalStatuses(List<AdvancedProfileItem> maritalStatuses) {
                mMaritalStatuses = maritalStatuses;
                return this;
            }

            public Builder withEducations(List<AdvancedProfileItem> educations) {
                mEducations = educations;
                return this;
            }

            public Builder withIncomes(List<AdvancedProfileItem> incomes) {
                mIncomes = incomes;
                return this;
            }

            public Builder withReligiousViews(List<AdvancedProfileItem> religiousViews) {
                mReligiousViews = religiousViews;
                return this;
            }

            public Builder withInterests(List<AdvancedProfileItem> interests) {
                mInterests = interests;
                return this;
            }

            /**
             * Each call creates a new query from the builder's current fields, and list references
             * are shared by every query built from the same builder.
             */
            public SearchQuery build() {
                return new SearchQuery(this);
            }

        }
    }

}
