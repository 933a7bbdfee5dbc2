/*
 * Jackson model for the reply to storing a call state: a status, a numeric code and a text.
 * Unknown properties are ignored.
 */
package gs.kama.myfriends.app.api.model.calls;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PutCallStateResult implements Serializable {

    @JsonProperty("status")
    private String mStatus;

    /**
     * With no name given, Jackson takes the property name from the field, so the JSON key is
     * "mText".
     */
    @JsonProperty
    private String mText;

    @JsonProperty("code")
    private int mCode;

    public String getStatus() {
        return mStatus;
    }

    public String getText() { return mText; }

    public int getCode() { return mCode; }

    @Override
    public String toString() {
        return "PutCallStateResult{"
                + " status=" + getStatus()
                + " code=" + getCode()
                + " text=" + getText()
                + "}";
    }
}
