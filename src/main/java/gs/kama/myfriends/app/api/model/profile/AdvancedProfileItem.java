package gs.kama.myfriends.app.api.model.profile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One value of an advanced profile field (profession, income, height...): an id and a code that
 * is a localization key without its "$". The string form is the id, which is what search queries
 * send.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvancedProfileItem implements Serializable {

    private static final long serialVersionUID = -6779236329545385043L;

    @JsonProperty("id")
    private int mId;

    @JsonProperty("code")
    private String mCode;

    /**
     * Text shown when the code is empty; local only.
     */
    @JsonIgnore
    private String mMessage;

    @JsonIgnore
    private boolean mSelected;

    public AdvancedProfileItem() {
    }

    public AdvancedProfileItem(int id, String code, String message) {
        mId = id;
        mCode = code;
        mMessage = message;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    @JsonIgnore
    public String getMessage() {
        return mMessage;
    }

    @JsonIgnore
    public boolean isSelected() {
        return mSelected;
    }

    @JsonIgnore
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public String toString() {
        return String.valueOf(mId);
    }
}
