/*
 * Immutable body holding a comment's text. Jackson sends it under the commentText key rather than
 * the getter's name.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CommentBody {
    private final String mText;

    public CommentBody(String text) {
        this.mText = text;
    }

    @JsonProperty("commentText")
    public String getText() {
        return mText;
    }
}
