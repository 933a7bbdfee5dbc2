package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.wish.Wish;

import java.io.Serializable;

/**
 * A reply to a wish in the chat. Shares the "chat_message" table; the payload column holds the
 * serialized wish.
 */
@DatabaseTable(tableName = "chat_message")
public class WishChatMessage extends ChatMessage implements Serializable {

    @JsonProperty(value = "messagePayload")
    @DatabaseField(columnName = "message_payload", dataType = DataType.SERIALIZABLE)
    private Wish mMessagePayload;

    public WishChatMessage() {
        super();
    }

    public Wish getMessagePayload() {
        return mMessagePayload;
    }
}
