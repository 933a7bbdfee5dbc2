/*
 * Event form stamped with device type "android", the shared session id, a random UUID id and a
 * create time taken from the synchronized clock.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.SystemInfoUtils;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.synchronize.ISynchronizeInteractor;
import gs.kama.myfriends.app.util.JsonUtils;

import java.util.UUID;

import javax.inject.Inject;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class NewEvent extends Event {


    private static final String DEVICE_ANDROID = "android";

    @JsonProperty("device_type")
    private String mDeviceType;

    @JsonProperty("create_time")
    private long mCreateTime;

    @JsonProperty("session_id")
    private String mSessionId;

    /**
     * Excluded from JSON; it is package-private so the generated injector can assign it.
     */
    @Inject
    @JsonIgnore
    ISynchronizeInteractor mSynchronizeInteractor;

    /**
     * The no-argument constructor, used for deserialization, skips injection, so the interactor
     * stays null.
     */
    public NewEvent() {
    }

    public NewEvent(final EventType eventType) {
        super(eventType);
        // Injection must happen before the create time is read below; if the interactor is still
        // null afterwards, create_time stays 0.
        DiManager.getSynchronizeComponent().inject(this);
        mDeviceType = DEVICE_ANDROID;
        mSessionId = SystemInfoUtils.getSessionId();
        mId = UUID.randomUUID().toString();
        if (mSynchronizeInteractor != null)
            mCreateTime = mSynchronizeInteractor.getSynchronizedTime();
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }

}
