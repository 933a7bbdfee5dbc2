/*
 * Records the user's answer to a permission rationale, reusing
 * PermissionRequestContextEvent.PermissionType for the permission. Only the first entry of the
 * permissions array decides the type.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import android.Manifest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.service.handler.StatHandler;

import java.util.concurrent.atomic.AtomicLong;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class PermissionRationaleRequestContextEvent extends RequestContextEvent {

    /**
     * Each key equals its constant name. Each constant holds one AtomicLong for the whole process,
     * since enum constants are single instances; nothing here changes it.
     */
    public enum RationaleResult {
        DISSMISSED("DISSMISSED"),
        SETTINGS("SETTINGS");

        final String mKey;
        final AtomicLong mCounter;

        RationaleResult(String key) {
            mKey = key;
            mCounter = new AtomicLong();
        }

        public String getKey() {
            return mKey;
        }

        public AtomicLong getCounter() {
            return mCounter;
        }
    }

    private static final int FIRST_PERMISSION = 0;

    @JsonProperty("permission_type")
    private PermissionRequestContextEvent.PermissionType mType;

    @JsonProperty("permission_result")
    private RationaleResult mResult;

    public PermissionRationaleRequestContextEvent() {
    }

    /**
     * Passes a null UI context.
     */
    public PermissionRationaleRequestContextEvent(String[] permissions, RationaleResult result) {
        this(null, permissions, result);
    }

    public PermissionRationaleRequestContextEvent(final StatHandler.StatContext statContext, String[] permissions, RationaleResult result) {
        super(EventType.PERMISSION_RATIONALE_RESULT, statContext);

        // Fine location maps to LOCATION, read or write storage to STORAGE, and GET_ACCOUNTS to
        // ACCOUNTS. Any other permission leaves mType null, which is serialized as null. An empty
        // array throws ArrayIndexOutOfBoundsException, and a null first entry throws
        // NullPointerException.
        switch (permissions[FIRST_PERMISSION]) {
            case Manifest.permission.ACCESS_FINE_LOCATION: {
                mType = PermissionRequestContextEvent.PermissionType.LOCATION;
                break;
            }
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE: {
                mType = PermissionRequestContextEvent.PermissionType.STORAGE;
                break;
            }
            case Manifest.permission.GET_ACCOUNTS: {
                mType = PermissionRequestContextEvent.PermissionType.ACCOUNTS;
                break;
            }
        }

        mResult = result;
    }

}
