/*
 * Generic response envelope that Jackson fills from "result" and "errors". If any error is
 * present, construction fails with an exception, so a built Result always carries a result. Two
 * error messages get app-wide side effects before the throw. A blocked user marks the current
 * profile blocked and posts a sticky blocking event. A must-be-VIP error downgrades the profile,
 * trims its search query and posts update events.
 */
package gs.kama.myfriends.app.api.network.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.exception.ServiceErrorException;
import gs.kama.myfriends.app.api.exception.UserBlockedException;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.service.body.SearchBody;
import gs.kama.myfriends.app.event.SearchParamsUpdatedEvent;
import gs.kama.myfriends.app.event.common.NetworkEvent;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.util.L;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class Result<T> {

    private static final String ERROR_USER_IS_BLOCKED = "userIsBlockedError";
    private static final String ERROR_MUST_BE_VIP = "mustBeVipError";

    private final T mResult;

    @JsonCreator
    public Result(@JsonProperty("result") T result, @JsonProperty("errors") List<Error> errors) throws ServiceErrorException {
        // A non-null but empty errors list still ends in a ServiceErrorException. Only the first
        // error that matches one of the two messages triggers a side effect.
        if (errors != null) {
            for (Error error: errors) {
                if (ERROR_USER_IS_BLOCKED.equals(error.getMessage())) {
                    // Side-effect handlers catch and log their own exceptions, so the throw that
                    // follows always happens.
                    onUserBlockedError(error);
                    throw new UserBlockedException(errors);
                }

                if (ERROR_MUST_BE_VIP.equals(error.getMessage())) {
                    onMustBeVipError(error);
                    throw new ServiceErrorException(errors);
                }
            }

            throw new ServiceErrorException(errors);
        }

        mResult = result;
    }

    public T get() {
        return mResult;
    }

    private void onMustBeVipError(Error error) {
        try {
            ProfileWrapper profile = ProfileWrapper.current();
            if (profile != null && profile.getProfile() != null) {
                // Downgrades the account and rebuilds the search query. Only age range, residence
                // and sex are copied, so any other query criteria are dropped.
                profile.getProfile().setAccountType(Profile.AccountType.ORDINAL);

                SearchBody.SearchQuery searchQuery = profile.getProfile().getProperties().getSearchQuery();
                searchQuery = new SearchBody.SearchQuery.Builder()
                        .withAgeFrom(searchQuery.getAgeFrom())
                        .withAgeTo(searchQuery.getAgeTo())
                        .withResidence(searchQuery.getResidence())
                        .withSex(searchQuery.getSex())
                        .build()
                ;
                profile.getProfile().getProperties().setSearchQuery(searchQuery);

                EventBus.getDefault().post(new SearchParamsUpdatedEvent(
                        profile.getProfile().getProperties().getSearchQuery()));
                EventBus.getDefault().post(new ProfileEvent.ProfileSelfUpdatedEvent(
                        profile));
            }
        } catch (Exception e) {
            L.w("Error handling user must be vip error", e);
        }
    }

    private void onUserBlockedError(Error error) {
        try {
            ProfileWrapper profile = ProfileWrapper.current();
            if (profile != null && profile.getProfile() != null) {
                profile.getProfile().setBlocked();
            }

            // Expects context "userBlocking" to be a map with "started" and "finished" date
            // strings and a "type" string. If it is missing or malformed, the exception is logged
            // and no event is posted.
            @SuppressWarnings("unchecked")
            HashMap<String, Object> contextItem = (HashMap<String, Object>)error.getContext().get("userBlocking");

            DateTime startDate = DateTime.parse((String)contextItem.get("started"));
            DateTime endDate = DateTime.parse((String)contextItem.get("finished"));
            String type = (String)contextItem.get("type");

            // The event is posted sticky, so subscribers that register later still receive the
            // blocking details.
            EventBus.getDefault().postSticky(new NetworkEvent.UserBlockedEvent(startDate, endDate, type));
        } catch (Exception e) {
            L.w("Error handling user blocked error", e);
        }
    }

    /**
     * A concrete subclass fixes T to ActionWrapper.List, so Jackson gets a non-generic type to
     * build.
     */
    public static class Actions extends Result<ActionWrapper.List> {
        public Actions(@JsonProperty("result") ActionWrapper.List actions, @JsonProperty("errors") List<Error> errors) throws ServiceErrorException {
            super(actions, errors);
        }
    }
}
