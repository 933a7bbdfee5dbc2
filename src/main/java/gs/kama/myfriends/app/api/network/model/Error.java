/*
 * Server error entry, read from JSON, that builds a user-facing text from localization keys. The
 * key is "$" plus the error message. It is refined by the first details entry, or, if there are no
 * details, the text has context placeholders filled in.
 */
package gs.kama.myfriends.app.api.network.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.locale.Localization;

import java.util.Map;

public class Error {

    @JsonProperty("errorMessage")
    private String message;

    @JsonProperty("errorCode")
    private int code;

    @JsonProperty("details")
    private Map<String, String> details;

    @JsonProperty("context")
    private Map<String, Object> context;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getDetails() {
        return details;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    /**
     * When both details and context are present, the details take priority and the context is
     * ignored.
     */
    public String getLocalizedMessage() {
        if (details == null && context == null) {
            return getLocalizedMessageDefault();
        }

        if (details != null && context != null) {
            return makeMessageByDetailsContext();
        }

        if (details != null) {
            return makeMessageByDetails();
        }

        return makeMessageByContext();
    }

    private String getLocalizedMessageDefault() {
        return Localization.getString("$" + getMessage());
    }

    private String makeMessageByDetails() {
        if (details.isEmpty()) {
            return getLocalizedMessageDefault();
        }

        // Only the first entry the map yields is used. For example, message "fieldError" with
        // details {"email":"invalid"} looks up "$fieldError.email.invalid".
        Map.Entry<String, String> dEntry = details.entrySet().iterator().next();
        return Localization.getString("$" + getMessage() + "." + dEntry.getKey() + "." + dEntry.getValue());
    }

    private String makeMessageByDetailsContext() {
        return makeMessageByDetails();
    }

    private String makeMessageByContext() {
        String message = getLocalizedMessageDefault();

        if (context.isEmpty()) {
            return message;
        }

        // Each "{key}" in the localized text is replaced by the value's toString. For example,
        // "Wait {days} days" with context {"days":3} becomes "Wait 3 days". A null value would
        // throw here.
        for (Map.Entry<String, Object> entry : context.entrySet()) {
            message = message.replace(String.format("{%s}", entry.getKey()), entry.getValue().toString());
        }

        return message;
    }

    @Override
    public String toString() {
        return "Error{" +
                "message='" + message + '\'' +
                ", code=" + code +
                ", details=" + details +
                ", context=" + context +
                '}';
    }
}
