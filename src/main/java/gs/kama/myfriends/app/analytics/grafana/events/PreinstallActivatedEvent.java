/*
 * Builds a single snapshot of device identifiers and install state, tagged as a
 * PREINSTALL_ACTIVATED event, and serializes it to JSON under the keys named in the annotations.
 * The Context constructor reads every value once, and nothing updates them later, so changed
 * device state needs a new instance. The no-argument constructor leaves every field at its default
 * and lets Jackson create instances when reading JSON.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.iid.InstanceID;

import gs.kama.myfriends.app.analytics.grafana.EventRequestType;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.SystemInfoUtils;
import gs.kama.myfriends.app.util.AndroidUtils;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class PreinstallActivatedEvent extends OldEvent {
    @JsonProperty("event_request_type")
    private EventRequestType mEventRequestType;
    @JsonProperty("google_aid")
    private String mGoogleAID;
    @JsonProperty("google_instance_id")
    private String mGoogleInstanceId;
    @JsonProperty("android_id")
    private String mAndroidId;
    @JsonProperty("device_id")
    private String mDeviceId;
    @JsonProperty("device_manufacturer")
    private String mDeviceManufacturer;
    @JsonProperty("device_model")
    private String mDeviceModel;
    @JsonProperty("device_build_id")
    private String mDeviceBuildId;
    @JsonProperty("device_serial")
    private String mDeviceSerial;
    @JsonProperty("device_android_version")
    private String mDeviceAndroidVersion;
    @JsonProperty("device_mac")
    private String mDeviceMac;
    @JsonProperty("not_in_data_app")
    private boolean mNotInDataApp;
    @JsonProperty("system_app_flag")
    private boolean mSystemAppFlag;

    public PreinstallActivatedEvent() {
    }

    public PreinstallActivatedEvent(Context context) {
        super(EventType.PREINSTALL_ACTIVATED);

        mEventRequestType = EventRequestType.EVENT;
        // Each identifier is fetched on its own and stored as returned, null included; because of
        // Include.ALWAYS a null value is still written as a JSON key.
        mGoogleAID = SystemInfoUtils.getAID(context);

        // The id comes from the Google Play services InstanceID API for this Context, and only its
        // id string is kept.
        InstanceID instanceID = InstanceID.getInstance(context);
        mGoogleInstanceId = instanceID.getId();
        mAndroidId = SystemInfoUtils.getAndroidId(context);
        mDeviceId = SystemInfoUtils.getDeviceId(context);
        mDeviceManufacturer = SystemInfoUtils.getManufacturer();
        mDeviceModel = SystemInfoUtils.getDeviceModel();
        mDeviceBuildId = SystemInfoUtils.getBuildId();
        mDeviceSerial = SystemInfoUtils.getSerial();
        mDeviceAndroidVersion = SystemInfoUtils.getAndroidVersion();
        mDeviceMac = SystemInfoUtils.getMac(context);
        // Both flags check the same hard-coded package name, one by install folder and one by
        // flag, so the two results can disagree and are sent side by side.
        mNotInDataApp = AndroidUtils.isSystemAppByFolder(context, "com.myfriends.myfriendsandroid");
        mSystemAppFlag = AndroidUtils.isSystemAppByFlag(context, "com.myfriends.myfriendsandroid");
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }
}
