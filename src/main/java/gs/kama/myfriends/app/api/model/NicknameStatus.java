/*
 * Result of a nickname availability check: whether the name is available and any suggestions from
 * the server. The nickname itself is kept alongside by the caller through setNickname.
 */
package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class NicknameStatus implements Serializable {

    private static final long serialVersionUID = -7733002116335932096L;

    @JsonProperty("isAvailable") protected boolean mIsAvailable;
    /**
     * Defaults to an empty immutable list, so it is non-null when the JSON omits the key, but
     * adding to it throws UnsupportedOperationException.
     */
    @JsonProperty("suggestions") private List<String> mSuggestions = Collections.emptyList();

    private String mNickname;

    public boolean isAvailable() {
        return mIsAvailable;
    }

    public List<String> getSuggestions() {
        return mSuggestions;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    @Override public String toString() {
        return "NicknameStatus{" +
                "mIsAvailable=" + mIsAvailable +
                ", mSuggestions=" + mSuggestions +
                ", mNickname='" + mNickname + '\'' +
                '}';
    }
}
