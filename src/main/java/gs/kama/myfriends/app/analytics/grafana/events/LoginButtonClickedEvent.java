/*
 * Records a login button press together with a login type, which each constructor derives from its
 * input and passes to the LoginType constructor. That constructor fixes the event type to
 * LOGIN_BUTTON_CLICKED and passes a null UI context.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.Constants;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.LoginInfo;
import gs.kama.myfriends.app.analytics.grafana.LoginType;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.util.JsonUtils;

public class LoginButtonClickedEvent extends RequestContextEvent {

    @JsonProperty("login_type")
    private LoginType mLoginType;

    public LoginButtonClickedEvent() {

    }

    public LoginButtonClickedEvent(final String loginFieldText) {
        this(getLoginType(loginFieldText));
    }

    public LoginButtonClickedEvent(final SocialNetworkType loginFieldSocType) {
        this(getLoginType(loginFieldSocType));
    }

    public LoginButtonClickedEvent(final LoginType loginType) {
        super(EventType.LOGIN_BUTTON_CLICKED, null);
        mLoginType = loginType;
    }

    /**
     * Text matching Constants.PATTERN_EMAIL gives EMAIL; anything else, including empty text,
     * gives PHONE. Null text throws NullPointerException from the matcher.
     */
    private static LoginType getLoginType(final String loginFieldText) {
        final LoginType loginType;
        final boolean isEmail = Constants.PATTERN_EMAIL.matcher(loginFieldText).matches();
        if (isEmail) {
            loginType = LoginType.EMAIL;
        } else {
            loginType = LoginType.PHONE;
        }
        return loginType;
    }

    private static LoginType getLoginType(final SocialNetworkType loginFieldSocType) {
        // The mapping from social network to login type is left to LoginInfo.
        return LoginInfo.getSocialLoginType(loginFieldSocType);
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }    

}
