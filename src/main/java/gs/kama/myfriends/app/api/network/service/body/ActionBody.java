/*
 * Request body for an action call that is filled through setters and written by Jackson through
 * its annotated getters. The JSON keys come from the @JsonProperty names, not from the field
 * names.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public interface ActionBody {
    /**
     * Every field is boxed and starts as null. With NON_NULL, any value that was never set is left
     * out of the JSON, so a caller sends only the fields it assigned.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    class Action {
        private Long mStorageId;
        private String mUserComment;
        private Boolean mPersonalPhoto;
        private Boolean mPromotePostToRecommended;

        @JsonProperty("storageId")
        public Long getStorageId() {
            return mStorageId;
        }

        /**
         * The setters take primitives and autobox them, so a field that has been set cannot be
         * reset to null and will be sent from then on.
         */
        public void setStorageId(long storageId) {
            this.mStorageId = storageId;
        }

        @JsonProperty("userComment")
        public String getUserComment() {
            return mUserComment;
        }

        public void setUserComment(String userComment) {
            this.mUserComment = userComment;
        }

        @JsonProperty("personalPhoto")
        public Boolean getPersonalPhoto() {
            return mPersonalPhoto;
        }

        @JsonProperty("promotePostToRecommended")
        public Boolean getPromotePostToRecommended() {
            return mPromotePostToRecommended;
        }

        public void setPersonalPhoto(boolean personalPhoto) {
            this.mPersonalPhoto = personalPhoto;
        }

        public void setPromotePostToRecommended(boolean promotePostToRecommended) {
            this.mPromotePostToRecommended = promotePostToRecommended;
        }
    }
}
