/*
 * Jackson model pairing an uploaded photo id with its token and an optional comment; the nested
 * List subclass gives a concrete, non-generic type for a collection of them.
 */
package gs.kama.myfriends.app.util.social.odnoklassniki;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class OkUploadPhoto implements Serializable {

    @JsonProperty("photo_id")
    private String mPhotoId;
    @JsonProperty("token")
    private String mToken;
    @JsonProperty("comment")
    private String mComment;

    public OkUploadPhoto(String photoId, String token) {
        mPhotoId = photoId;
        mToken = token;
    }


    public void setComment(String comment) {
        mComment = comment;
    }

    public static class List extends ArrayList<OkUploadPhoto> {
    }

}
