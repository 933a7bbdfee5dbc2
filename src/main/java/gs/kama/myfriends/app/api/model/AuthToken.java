/*
 * Wraps the single string the server returns as an auth token and exposes it through getResult.
 */
package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AuthToken {

    @JsonProperty("result") private String mResult;

    @JsonCreator
    public AuthToken(String result) {
        mResult = result;
    }

    public String getResult() {
        return mResult;
    }
}
