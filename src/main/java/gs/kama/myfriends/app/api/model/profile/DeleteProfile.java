/*
 * Request body for deleting a profile, sending a reason from a fixed set as "reason" and a free
 * text as "reasonText".
 */
package gs.kama.myfriends.app.api.model.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.adapter.IReasonName;

public class DeleteProfile {

    @JsonProperty("reason")
    private Reason mReason;
    @JsonProperty("reasonText")
    private String mReasonText;

    public DeleteProfile(Reason mReason, String mReasonText) {
        this.mReason = mReason;
        this.mReasonText = mReasonText;
    }

    public Reason getReason() {
        return mReason;
    }

    public void setReason(Reason mReason) {
        this.mReason = mReason;
    }

    public void setReasonText(String mReasonText) {
        this.mReasonText = mReasonText;
    }

    /**
     * Each reason carries the localization key that IReasonName exposes for display; by default
     * Jackson writes the constant's name, such as OTHER, not this key.
     */
    public enum Reason implements IReasonName {
        FAMILY_REASON("$pageSettingsGeneral.removeFAMILY_REASON"),
        DONT_APPRECIATE("$pageSettingsGeneral.removeDONT_APPRECIATE"),
        RUDE("$pageSettingsGeneral.removeRUDE"),
        LOT_OF_ADS("$pageSettingsGeneral.removeLOT_OF_ADS"),
        OTHER("$pageSettingsGeneral.removeOTHER");

        private final String mLocaleKey;

        Reason(String key) {
            mLocaleKey = key;
        }

        @Override
        public String getLocaleKey() {
            return mLocaleKey;
        }

    }
}
