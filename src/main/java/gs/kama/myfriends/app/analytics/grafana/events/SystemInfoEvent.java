/*
 * Captures the login type, advertising data, device and app versions, install-location flags and
 * time zone data at construction, then serializes them as JSON. Most values come from
 * SystemInfoUtils, while the time fields come from the synchronize interactor inherited from
 * NewEvent.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.AdvertisementType;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.LoginType;
import gs.kama.myfriends.app.analytics.grafana.SystemInfoUtils;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class SystemInfoEvent extends NewEvent {

    @JsonProperty("login_type")
    private LoginType mLoginType;
    @JsonProperty("advertisement_id")
    private String mAdvertisementId;
    @JsonProperty("advertisement_type")
    private AdvertisementType mAdvertisementType;
    @JsonProperty("device_model")
    private String mDeviceModel;
    @JsonProperty("device_os_version")
    private String mDeviceOSVersion;
    @JsonProperty("app_version")
    private String mAppVersion;
    @JsonProperty("not_in_data_app")
    private boolean mNotInDataApp;
    @JsonProperty("system_app_flag")
    private boolean mSystemAppFlag;
    /**
     * The offsets are longs and the delta a double, copied from the interactor with no conversion
     * here.
     */
    @JsonProperty("timezone_device")
    private long mTimeZoneDevice;
    @JsonProperty("timezone_server")
    private long mTimeZoneServer;
    @JsonProperty("time_delta")
    private double mTimeDelta;

    public SystemInfoEvent() {

    }

    public SystemInfoEvent(EventType eventType, LoginType loginType, Context context) {
        super(eventType);

        mLoginType = loginType;
        // The advertising id and type are read without the Context, unlike the two install flags
        // below, which need it.
        mAdvertisementId = SystemInfoUtils.getAdvertismentId();
        mAdvertisementType = SystemInfoUtils.getAdvertismentType();
        mDeviceModel = SystemInfoUtils.getDeviceModel();
        mDeviceOSVersion = SystemInfoUtils.getAndroidVersion();
        mAppVersion = SystemInfoUtils.getAppVersion();
        mNotInDataApp = SystemInfoUtils.getNotInDataApp(context);
        mSystemAppFlag = SystemInfoUtils.getSystemAppFlag(context);

        // When the inherited interactor is null, all three time fields keep their defaults, so the
        // JSON shows timezone_device 0, timezone_server 0 and time_delta 0.0 instead of leaving
        // them out, and a reader cannot tell these apart from real zero offsets.
        if (mSynchronizeInteractor != null) {
            mTimeZoneDevice = mSynchronizeInteractor.getClientTimeZoneOffset();
            mTimeZoneServer = mSynchronizeInteractor.getServerTimeZoneOffset();
            mTimeDelta = mSynchronizeInteractor.getServerClientDeltaTime();
        }
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }
}
