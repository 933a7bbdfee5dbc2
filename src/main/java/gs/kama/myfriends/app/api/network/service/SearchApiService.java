/*
 * Declares one asynchronous Retrofit 1 call that searches profiles inside a geographic zone with
 * optional filters and paging. The result reaches the Callback rather than being returned.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.profile.AdvancedProfileItem;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.search.SearchResult;
import gs.kama.myfriends.app.api.network.model.Result;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SearchApiService {

    /**
     * Every filter is a boxed type or a list, so a caller passes null to skip it, and Retrofit 1
     * leaves null query values out. Each list becomes one repeated query parameter per element,
     * such as professions=X&professions=Y, using each element's string form. Enums are sent the
     * same way. The height and weight ranges are paired with their measurement parameters, and
     * from together with limit pages through the result.
     */
    @GET(UrlRequestHolder.Search.SEARCH_BY_ZONE)
    void search(
            @Query("zone") String geoZone,
            @Query("snapshotId") Long snapshotId,
            @Query("ageFrom") Integer ageFrom,
            @Query("ageTo") Integer ageTo,
            @Query("sex") Gender sex,
            @Query("cityId") Integer cityId,
            @Query("countryId") Integer countryId,
            @Query("heightFrom") Long heightFrom,
            @Query("heightTo") Long heightTo,
            @Query("heightMeasurement") Profile.HeightMeasurement heightMeasurement,
            @Query("weightFrom") Long weightFrom,
            @Query("weightTo") Long weightTo,
            @Query("weightMeasurement") Profile.WeightMeasurement weightMeasurement,
            @Query("professions") List<AdvancedProfileItem> professionIds,
            @Query("bodyTypes") List<AdvancedProfileItem> bodyIds,
            @Query("weedHabits") List<AdvancedProfileItem> weedHabitIds,
            @Query("smokingHabits") List<AdvancedProfileItem> smokingHabitIds,
            @Query("drinkingHabits") List<AdvancedProfileItem> drinkingHabitIds,
            @Query("maritalStatuses") List<AdvancedProfileItem> marStatusIds,
            @Query("educations") List<AdvancedProfileItem> educationIds,
            @Query("incomes") List<AdvancedProfileItem> incomeIds,
            @Query("religiousViews") List<AdvancedProfileItem> reviewIds,
            @Query("interests") List<AdvancedProfileItem> interIds,
            @Query("nearestSearch") Boolean checkNearest,
            @Query("from") Integer from,
            @Query("limit") Integer limit,
            Callback<Result<SearchResult>> searchResultCallback
    );


}
