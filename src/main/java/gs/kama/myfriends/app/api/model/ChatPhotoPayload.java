package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Photo sent in a chat: the stored image's id and its size in pixels.
 */
public class ChatPhotoPayload extends MessagePayload implements Serializable {

    @JsonProperty("storageId") private long mStorageId;
    @JsonProperty("width") private int mWidth;
    @JsonProperty("height") private int mHeight;

    public long getStorageId() {
        return mStorageId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
