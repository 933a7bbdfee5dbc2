/*
 * A tag string, optionally linked to a contest, as read from JSON. Tag.List gives a concrete,
 * serializable list type for parsing an array of tags.
 */
package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.quest.Contest;

import java.io.Serializable;
import java.util.ArrayList;

public class Tag implements Serializable {

    private static final long serialVersionUID = -2230087309803290318L;

    @JsonProperty("tag") private String mTag;
    @JsonProperty("contest") private Contest mContest;

    public String getTag() {
        return mTag;
    }
    public Contest getContest() {
        return mContest;
    }

    @Override public String toString() {
        return "Tag{" +
                "mTag='" + mTag + '\'' +
                ", mContest=" + mContest +
                '}';
    }

    /**
     * The list's own serialVersionUID keeps Java-serialized lists readable after compatible
     * changes.
     */
    public static class List extends ArrayList<Tag> {
        private static final long serialVersionUID = 428162391097546305L;
    }
}
