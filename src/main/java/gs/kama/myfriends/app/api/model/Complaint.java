/*
 * Request body for reporting content; it carries only the chosen reason, serialized under the JSON
 * key reason. Each Reason constant is paired with a localisation key for its label. Type holds
 * profiles, comments and activities as lower-case constants, so their names serialize in lower
 * case.
 */
package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Complaint {

    @JsonProperty("reason") private final Reason mReason;

    public Complaint(Reason reason) {
        mReason = reason;
    }

    public enum Type {
        profiles, comments, activities
    }

    public enum Reason {
        SPAM("$moderation.reason.spam"),
        COMMERCE("$moderation.reason.commerce"),
        INAPPROPRIATE_BEHAVIOR("$moderation.reason.inappropriate.behavior"),
        INAPPROPRIATE_CONTENT("$moderation.reason.inappropriate.content"),
        INAPPROPRIATE_PROFILE("$moderation.reason.inappropriate.profile");

        private final String mLocaleKey;

        Reason(String localeKey) {
            mLocaleKey = localeKey;
        }

        public String getLocaleKey() {
            return mLocaleKey;
        }
    }
}
