/*
 * Carries a GIF attached to a message: its id, its URL and a map of image renditions keyed by
 * name. Each rendition gives a URL, dimensions, sizes and optional preview and MP4 variants.
 * Equality and hashCode depend on the id alone, and getKey derives a 64-bit number from the same
 * id and caches it.
 */
package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * Giphy picture payload
 */
public class GiphyPayload extends MessagePayload implements Serializable {

    public static final String DOWNSIZED = "downsized";

    @JsonProperty("id") protected String mId;
    @JsonProperty("url") private String mUrl;
    @JsonProperty("images") private Map<String, GiphyImage> mImages;

    /**
     * Cache for getKey, where zero means not yet computed; JSON skips it, but it is still part of
     * Java serialization.
     */
    @JsonIgnore private long mKey;

    public String getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, GiphyImage> getImages() {
        return mImages;
    }

    /**
     * Computes a polynomial hash of the id's characters with multiplier 31, starting from the
     * fixed seed, and lets long overflow wrap. For id "a" the result is 31 * 1125899906842597 + 97
     * = 34902897112120604. The id must be non-null. A result of exactly zero looks the same as not
     * computed, so it is recomputed on every call.
     */
    public long getKey() {
        if (mKey == 0) {
            long result = 1125899906842597L; // prime
            int len = mId.length();
            for (int i = 0; i < len; i++) {
                result = 31 * result + mId.charAt(i);
            }
            mKey = result;
        }
        return mKey;
    }

    /**
     * Two payloads are equal when their ids match, both null included, whatever their URLs and
     * images; this agrees with hashCode.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GiphyPayload giphyPayload = (GiphyPayload) o;

        return mId != null ? mId.equals(giphyPayload.mId) : giphyPayload.mId == null;

    }

    @Override public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }

    @Override public String toString() {
        return "GiphyPayload{" +
                "mId='" + mId + '\'' +
                '}';
    }

    /**
     * One rendition of the GIF; width, height and the sizes stay zero when the JSON omits them.
     */
    public static class GiphyImage implements Serializable  {
        @JsonProperty("url") private String mUrl;
        @JsonProperty("width") private int mWidth;
        @JsonProperty("height") private int mHeight;
        @JsonProperty("size") private long mSize;
        @JsonProperty("preview_url") private String mPreviewUrl;
        @JsonProperty("mp4") private String mMp4;
        @JsonProperty("mp4_size") private long mMp4Size;

        public String getUrl() {
            return mUrl;
        }
        public int getWidth() {
            return mWidth;
        }
        public int getHeight() {
            return mHeight;
        }
        public long getSize() {
            return mSize;
        }
        public String getPreviewUrl() {
            return mPreviewUrl;
        }
        public String getMp4() {
            return mMp4;
        }
        public long getMp4Size() {
            return mMp4Size;
        }
    }

}
