/*
 * Outgoing photo message body; the storage id is sent as 0 unless setStorageId is called before
 * serialization.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChatOutgoingPhotoMessagePayload extends ChatOutgoingMessagePayload {

    @JsonProperty("storageId")
    private long mStorageId;

    public ChatOutgoingPhotoMessagePayload(String correlationId) {
        super(correlationId);
    }

    public void setStorageId(long id) {
        mStorageId = id;
    }
}
