package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.GiftPayload;

import java.io.Serializable;

/**
 * A gift presented in the chat. Shares the "chat_message" table; the payload column holds the
 * serialized gift payload.
 */
@DatabaseTable(tableName = "chat_message")
public class GiftChatMessage extends ChatMessage implements Serializable {

    @JsonProperty(value = "messagePayload")
    @DatabaseField(columnName = "message_payload", dataType = DataType.SERIALIZABLE)
    private GiftPayload mMessagePayload;

    public GiftChatMessage() {
        super();
    }

    public GiftPayload getMessagePayload() {
        return mMessagePayload;
    }
}
