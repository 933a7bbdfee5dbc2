package gs.kama.myfriends.app.api.model;

import java.io.Serializable;

/**
 * Base of the typed payloads a chat message carries (photo, gift, giphy, wish, call history).
 * Stored serialized in the message's "message_payload" column.
 */
public abstract class MessagePayload implements Serializable {
}
