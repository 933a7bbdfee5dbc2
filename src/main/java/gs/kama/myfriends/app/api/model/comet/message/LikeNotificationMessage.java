/*
 * Like notification that keeps its payload as a raw JSON tree and converts it on demand, into a
 * post Action or a CommentNotificationMessage depending on the like type. Converted values are
 * cached in transient fields. Custom Java serialization stores the tree as a JSON string and
 * rebuilds it when the object is read back.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import gs.kama.myfriends.app.api.model.LikeContentType;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.util.L;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.joda.time.DateTime;

@SuppressWarnings("unused")
public class LikeNotificationMessage implements Serializable {

    @JsonProperty("payload")
    private JsonNode mPayload;

    @JsonProperty("created")
    private DateTime mCreated;

    @JsonProperty("type")
    private LikeContentType mType;

    private transient ObjectMapper mObjectMapper;

    private transient CommentNotificationMessage mCommentPayload;

    private transient Action mPostPayload;

    /**
     * Storing the mapper first makes the conversions below use it instead of the default one.
     */
    public void updatePayload(ObjectMapper objectMapper) {
        mObjectMapper = objectMapper;
        if (mType == LikeContentType.POSTS) {
            getPostPayload();
        }

        if (mType == LikeContentType.COMMENT) {
            getCommentPayload();
        }
    }

    /**
     * Every type except COMMENT, including a null type, is treated as a post. A failed conversion
     * is logged and leaves the cache null, so the next call tries again.
     */
    public Action getPostPayload() {
        if (mType == LikeContentType.COMMENT) {
            return null;
        }

        if (mPostPayload == null) {
            try {
                mPostPayload = getObjectMapper().treeToValue(mPayload, Action.class);
            } catch (JsonProcessingException e) {
                L.e("Cannot convert payload as action for like notification.", e);
            } catch (Exception e) {
                L.e("There is no payload at all.", e);
            }
        }

        return mPostPayload;
    }

    public CommentNotificationMessage getCommentPayload() {
        if (mType != LikeContentType.COMMENT) {
            return null;
        }

        // Only JsonProcessingException is caught here, so any other exception from the conversion
        // reaches the caller.
        if (mCommentPayload == null) {
            try {
                mCommentPayload = getObjectMapper().treeToValue(mPayload, CommentNotificationMessage.class);
            } catch (JsonProcessingException e) {
                L.e("Cannot convert payload as comment for like notification.", e);
            }
        }

        return mCommentPayload;
    }

    /**
     * Falls back to the default mapper when none was supplied, as after Java deserialization,
     * because the field is transient.
     */
    private ObjectMapper getObjectMapper() {
        if (mObjectMapper == null) {
            mObjectMapper = NetworkService.createDefaultObjectMapper();
        }

        return mObjectMapper;
    }

    public LikeContentType getType() {
        return mType;
    }

    public DateTime getCreated() {
        return mCreated;
    }

    /**
     * Writes three objects in this order: the payload as a JSON string or null, then the type,
     * then the creation time. readObject reads them back in the same order. The cached conversions
     * and the mapper are not written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        if (mPayload != null) {
            out.writeObject(mPayload.toString());
        } else {
            out.writeObject(null);
        }
        out.writeObject(mType);
        out.writeObject(mCreated);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String payload = (String) in.readObject();
        // Rebuilding the tree needs a mapper, so the restored instance creates the default one
        // here.
        mPayload = payload != null ? getObjectMapper().readTree(payload) : null;
        mType = (LikeContentType) in.readObject();
        mCreated = (DateTime) in.readObject();
    }

    @Override
    public String toString() {
        return "LikeNotificationMessage{" +
                "type=" + mType +
                ", created=" + mCreated +
                '}';
    }

}
