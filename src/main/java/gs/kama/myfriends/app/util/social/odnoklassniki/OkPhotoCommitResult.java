/*
 * Jackson model of a photo commit reply: a list of photos, each carrying a status, the submitted
 * photo id and an assigned id, exposed only through getters.
 */
package gs.kama.myfriends.app.util.social.odnoklassniki;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class OkPhotoCommitResult implements Serializable {

    /**
     * There are no setters; Jackson fills the annotated private fields, and a missing key leaves a
     * field null.
     */
    @JsonProperty("photos")
    private List<OkPhoto> mPhotos;

    public List<OkPhoto> getPhotos() {
        return mPhotos;
    }

    public static class OkPhoto implements Serializable {

        @JsonProperty("status")
        private String mStatus;
        @JsonProperty("photo_id")
        private String mPhotoId;
        @JsonProperty("assigned_photo_id")
        private String mAssignedPhotoId;

        public String getStatus() {
            return mStatus;
        }

        public String getPhotoId() {
            return mPhotoId;
        }

        public String getAssignedPhotoId() {
            return mAssignedPhotoId;
        }
    }
}
