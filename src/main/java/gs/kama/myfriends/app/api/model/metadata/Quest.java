/*
 * Server flag, carried inside Metadata, that says whether a teaser is shown in the feed; it is
 * serialized into Metadata's "quest" column.
 */
package gs.kama.myfriends.app.api.model.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Quest implements Serializable {

    private static final long serialVersionUID = -2143216667288144121L;

    @JsonProperty("teaserInFeed")
    private boolean mTeaserInFeed;

    public boolean isTeaserInFeed() {
        return mTeaserInFeed;
    }

    @Override
    public String toString()
    {
        return "Quest{" +
                "mTeaserInFeed=" + mTeaserInFeed +
                '}';
    }
}
