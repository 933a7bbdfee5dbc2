/*
 * VIP subscription state with its expiry time and the time of its last state change. It is read
 * from JSON and stored inside ProfileWrapper's vip_settings column as a serialized blob, and the
 * nested enum turns the state text into a constant.
 */
package gs.kama.myfriends.app.api.model.profile;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.util.L;

import java.io.Serializable;
import java.util.Locale;

import org.joda.time.DateTime;

public class VipSettings implements Serializable {

	private static final long serialVersionUID = 8869302893307900531L;

	public enum VipState {

		SUBSCRIBED,
        UNSUBSCRIBED,
		STARTED;

        @JsonCreator
        public static VipState create(String val) {
            try {
                // Upper-casing with Locale.US avoids locale-specific case rules, and trimming
                // drops surrounding spaces, so " started" becomes STARTED.
                val = val.toUpperCase(Locale.US).trim();
                return VipState.valueOf(val);
            } catch (Exception e) {
                L.w("Cannot parse enum type: " + val);
                return UNSUBSCRIBED;
            }
        }
	}

	/**
	 * Vip state
	 */
	@JsonProperty("state")
	private VipState mState;

	/**
	 * Vip valid until date
	 */
	@JsonProperty("validUntil")
	private DateTime mValidUntil;

	/**
	 * Time when the vip state has been changed
	 */
	@JsonProperty("stateChangedAt")
	private DateTime mStateChangedAt;

	// ======================================================================
	// Methods
	// ======================================================================

	/**
	 * No-arg constructor
	 */
	public VipSettings() {

	}

	// ======================================================================
	// Getters
	// ======================================================================

	public VipState getState() {
		return mState;
	}

	public DateTime getValidUntil() {
		return mValidUntil;
	}

	public DateTime getStateChangedAt() {
		return mStateChangedAt;
	}

	// ======================================================================
	// Dump
	// ======================================================================

	@Override
	public String toString() {
		return "VipSettings{" +
				"mState=" + mState +
				", mValidUntil=" + mValidUntil +
				", mStateChangedAt=" + mStateChangedAt +
				'}';
	}
}
