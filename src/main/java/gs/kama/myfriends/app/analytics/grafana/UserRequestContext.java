/*
 * Builds the client-context block serialized with a request: user agent, version, UI context,
 * advertisement, connection type, login info and two system-app flags. The fields are private with
 * no setters, so create is the only place they get values. Jackson reads them under their
 * @JsonProperty names, and ALWAYS inclusion writes null fields as JSON null.
 */
package gs.kama.myfriends.app.analytics.grafana;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.util.AndroidUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class UserRequestContext {

    @JsonProperty("user_agent")
    private String mUserAgent;

    @JsonProperty("version")
    private String mVersion;

    @JsonProperty("ui_context")
    private StatHandler.StatContext mStatContext;

    @JsonProperty("advertisement")
    private Advertisement mAdvertisement;

    @JsonProperty("connection_type")
    private Profile.ConnectionType mConnectionType;

    @JsonProperty("system_app_flag")
    private boolean systemAppFlag;

    @JsonProperty("not_in_data_app")
    private boolean notInDataApp;

    @JsonProperty("login_info")
    private LoginInfo mLoginInfo;


    /**
     * The statContext is stored as given and may be null; context is used only for the two
     * system-app checks.
     */
    public static UserRequestContext create(final Context context, final StatHandler.StatContext statContext) {
        final UserRequestContext stat = new UserRequestContext();
        stat.mLoginInfo = LoginInfo.create();
        stat.mConnectionType = getConnectionType();
        stat.mUserAgent = Config.Api.USER_AGENT;
        stat.mVersion = "1.8.4.813";
        stat.mAdvertisement = Advertisement.create();
        stat.mStatContext = statContext;
        stat.notInDataApp = SystemInfoUtils.getNotInDataApp(context);
        stat.systemAppFlag = SystemInfoUtils.getSystemAppFlag(context);
        return stat;
    }

    private static Profile.ConnectionType getConnectionType() {
        // Tablets report ANDROID_HD, every other device ANDROID.
        if (AndroidUtils.isTablet()) {
            return Profile.ConnectionType.ANDROID_HD;
        } else {
            return Profile.ConnectionType.ANDROID;
        }
    }


}
