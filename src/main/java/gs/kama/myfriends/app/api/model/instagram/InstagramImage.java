/*
 * Holds two renditions of a photo, low and standard resolution. Each is read from its snake_case
 * JSON key into a nested Resolution with a URL and a pixel size. A rendition is null when its key
 * is absent.
 */
package gs.kama.myfriends.app.api.model.instagram;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The renditions of an Instagram photo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstagramImage implements Serializable {

    @JsonProperty("low_resolution")
    private Resolution mLowResolution;

    @JsonProperty("standard_resolution")
    private Resolution mStandardResolution;

    public Resolution getLowResolution() {
        return mLowResolution;
    }

    public Resolution getStandardResolution() {
        return mStandardResolution;
    }

    /**
     * It is static and nested, so Jackson can build it without an outer instance; unknown keys are
     * ignored here too.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Resolution implements Serializable {
        @JsonProperty("url")
        private String mUrl;
        @JsonProperty("width")
        private int mWidth;
        @JsonProperty("height")
        private int mHeight;

        public String getUrl() {
            return mUrl;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
