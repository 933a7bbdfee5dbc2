/*
 * Language model read from JSON, identified solely by its numeric id.
 */
package gs.kama.myfriends.app.api.model.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Language implements Serializable {

    @JsonProperty("id")
    private int mId;

    @JsonProperty("code")
    private String mCode;

    @JsonProperty("locale")
    private String mLocale;

    public int getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    public String getLocale() {
        return mLocale;
    }


    /**
     * Equality uses only mId, so two objects with id 2 but different codes or locales are equal;
     * getClass rather than instanceof means a subclass instance never equals a plain Language.
     */
    @Override
    public boolean equals(Object
                                  o) {
        if (this == o)
            return true;

        if (o == null)
            return false;

        if (getClass() != o.getClass())
            return false;

        Language language = (Language) o;

        return (mId == language.mId);
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals.
        return mId;
    }

    @Override
    public String toString() {
        return "Language{" +
                "id=" + mId +
                ", code='" + mCode + '\'' +
                ", locale='" + mLocale + '\'' +
                '}';
    }
}
