/*
 * Holds a service message as Jackson reads it: a subject, a text, a photo link and a redirect
 * link, each a plain string taken from the JSON field of that name, with unknown fields ignored.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A message from the service with a picture and a link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MarketingNotificationMessage implements Serializable {

    @JsonProperty("subject")
    private String mSubject;

    @JsonProperty("text")
    private String mText;

    @JsonProperty("photoLink")
    private String mPhotoLink;

    /**
     * Null when the JSON leaves the field out.
     */
    @JsonProperty("redirectLink")
    private String mRedirectLink;

    public String getSubject() {
        return mSubject;
    }

    public String getText() {
        return mText;
    }

    public String getPhotoLink() {
        return mPhotoLink;
    }

    public String getRedirectLink() {
        return mRedirectLink;
    }
}
