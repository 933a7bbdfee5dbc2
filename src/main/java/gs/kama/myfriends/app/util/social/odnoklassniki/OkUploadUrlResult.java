/*
 * Read-only Jackson model of an upload URL reply: the URL, the photo ids reserved for it, and its
 * expiry as text, as milliseconds and as a time-to-live in milliseconds.
 */
package gs.kama.myfriends.app.util.social.odnoklassniki;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class OkUploadUrlResult implements Serializable {

    @JsonProperty("expires")
    private String mExpires;
    /**
     * Primitive longs default to 0 when the key is absent, while the String and List fields stay
     * null.
     */
    @JsonProperty("expires_ms")
    private long mExpiresMs;
    @JsonProperty("photo_ids")
    private List<String> mPhotoIds;
    @JsonProperty("upload_url")
    private String mUploadUrl;
    @JsonProperty("ttl_ms")
    private long mTTLMs;

    public String getExpires() {
        return mExpires;
    }

    public long getExpiresMs() {
        return mExpiresMs;
    }

    public List<String> getPhotoIds() {
        return mPhotoIds;
    }

    public String getUploadUrl() {
        return mUploadUrl;
    }

    public long getTTLMs() {
        return mTTLMs;
    }
}
