package gs.kama.myfriends.app.api.model.feed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The answer to a new comment: the stored comment, and whether posting it subscribed the author to
 * the post.
 */
public class CommentResult implements Serializable {
    private static final long serialVersionUID = -3106658327211539514L;

    @JsonProperty("comment")
    private Comment mComment;

    @JsonProperty("subscribed")
    private boolean mSubscribed;

    public Comment getComment() {
        return mComment;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }
}
