/*
 * Request body for a password change, sent as JSON with the keys currentPassword, newPassword and
 * confirmPassword. The fields are set only through the constructor and have no getters.
 */
package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Password {

    @JsonProperty("currentPassword") private String mCurrentPassword;
    @JsonProperty("newPassword") private String mNewPassword;
    @JsonProperty("confirmPassword") private String mConfirmPassword;

    public Password (String currentPassword, String newPassword, String confirmPassword) {
        mCurrentPassword = currentPassword;
        mNewPassword = newPassword;
        mConfirmPassword = confirmPassword;
    }

}
