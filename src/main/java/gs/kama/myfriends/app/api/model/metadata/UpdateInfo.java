/*
 * Update notice sent by the server, stored serialized inside Metadata. It holds the new version, a
 * message key, a store link and whether the update is breaking, which Metadata uses to decide
 * between a soft update and a forced one.
 */
package gs.kama.myfriends.app.api.model.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.locale.Localization;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    @JsonProperty("newVersion")
    private String newVersion;
    @JsonProperty("textCode")
    private String textCode;
    @JsonProperty("storeLink")
    private String storeLink;
    @JsonProperty("breaking")
    private boolean breaking;

    public String getTextCode() {
        // Resolves the key with a "$" prefix and fills in the version: textCode "upd" with
        // newVersion "2.1" looks up "$upd" and replaces "{version}" in it with "2.1".
        return Localization.getString("$" + textCode).replace("{version}", getNewVersion());
    }

    private String getNewVersion() {
        return newVersion;
    }

    public String getStoreLink() {
        return storeLink;
    }

    /**
     * Defaults to false when the key is absent, which also holds for the blank instance Metadata
     * returns when no update was sent.
     */
    public boolean isBreaking() {
        return breaking;
    }
}
