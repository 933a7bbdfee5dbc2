/*
 * Immutable request bodies for sign-in related calls: a login, a code, a user id paired with a
 * check code or a login, a code with two passwords, a login with a password, and access token
 * credentials. Each value is set once in a constructor and read by Jackson through getters.
 * Getters without @JsonProperty use Jackson's bean naming, so getLogin is sent as login, while
 * getCheckCode is renamed to check. NewPassword reuses Code to carry the code next to both
 * passwords, and TokenV2 reuses Token to add an application id.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public interface AuthBody {

    class Login {
        private final String mLogin;

        public Login(String login) {
            this.mLogin = login;
        }

        public String getLogin() {
            return mLogin;
        }
    }

    class Code {
        private final String mCode;

        public Code(String code) {
            this.mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }

    class ValidationCode {
        private final String mUserId;
        private final String mCheckCode;

        public ValidationCode(String userId, String checkCode) {
            this.mUserId = userId;
            this.mCheckCode = checkCode;
        }

        @JsonProperty("userId")
        public String getUserId() {
            return mUserId;
        }

        @JsonProperty("check")
        public String getCheckCode() {
            return mCheckCode;
        }
    }

    /**
     * NON_NULL matters only for byVoice, the one field here that can end up null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    class ValidationLogin {
        private final String mUserId;
        private final String mLogin;
        private Boolean mByVoice;

        public ValidationLogin(String userId, String login) {
            this.mUserId = userId;
            this.mLogin = login;
        }

        /**
         * false stores null instead of Boolean.FALSE, so with NON_NULL the byVoice key is either
         * true or absent. For example, after setByVoice(false) only userId and login are written.
         */
        public void setByVoice(boolean byVoice) {
            if (byVoice) {
                this.mByVoice = true;
            } else {
                this.mByVoice = null;
            }
        }

        @JsonProperty("byVoice")
        public Boolean getByVoice() {
            return mByVoice;
        }

        @JsonProperty("userId")
        public String getUserId() {
            return mUserId;
        }

        public String getLogin() {
            return mLogin;
        }
    }

    /**
     * Serialized as the inherited code plus newPassword and confirmPassword. The two passwords are
     * stored as given and are not compared here.
     */
    class NewPassword extends Code {
        private final String mNewPassword;
        private final String mConfirmPassword;

        public NewPassword(String code, String newPassword, String confirmPassword) {
            super(code);
            this.mNewPassword = newPassword;
            this.mConfirmPassword = confirmPassword;
        }

        public String getNewPassword() {
            return mNewPassword;
        }

        public String getConfirmPassword() {
            return mConfirmPassword;
        }
    }

    class LoginPassword {
        private final String mLogin;
        private final String mPassword;

        public LoginPassword(String login, String password) {
            this.mLogin = login;
            this.mPassword = password;
        }

        public String getLogin() {
            return mLogin;
        }

        public String getPassword() {
            return mPassword;
        }
    }

    class Token {
        private final String mToken;
        private final String mSecret;

        public Token(String token, String secret) {
            this.mToken = token;
            this.mSecret = secret;
        }

        @JsonProperty("accessToken")
        public String getToken() {
            return mToken;
        }

        @JsonProperty("accessSecret")
        public String getSecret() {
            return mSecret;
        }
    }

    /**
     * Adds applicationId to the accessToken and accessSecret keys inherited from Token.
     */
    class TokenV2 extends Token {
        private final String mAppId;

        public TokenV2(String token, String secret, String appId) {
            super(token, secret);

            this.mAppId = appId;
        }

        @JsonProperty("applicationId")
        public String getAppId() {
            return mAppId;
        }
    }
}
