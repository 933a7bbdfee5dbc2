/*
 * Records the outcome of a permission request as a permission type and a result. The array
 * constructors derive the type from the first requested permission; the last constructor takes the
 * type directly.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import android.Manifest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.service.handler.StatHandler;

import java.util.concurrent.atomic.AtomicLong;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class PermissionRequestContextEvent extends RequestContextEvent {

    /**
     * Also used by PermissionRationaleRequestContextEvent. The array switch yields only LOCATION,
     * STORAGE or ACCOUNTS, so the three remaining constants reach an event only through the last
     * constructor. Each constant's AtomicLong counter is process-wide and is not changed here.
     */
    public enum PermissionType {
        LOCATION("LOCATION"),
        STORAGE("STORAGE"),
        ACCOUNTS("ACCOUNTS"),
        FACEBOOK("FACEBOOK"),
        INSTAGRAM("INSTAGRAM"),
        VKONTAKTE("VKONTAKTE");

        final String mKey;
        final AtomicLong mCounter;

        PermissionType(String key) {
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

    /**
     * Each key equals its constant name; like PermissionType, each constant carries a process-wide
     * counter.
     */
    public enum PermissionResult {
        GRANTED("GRANTED"),
        REFUSED("REFUSED"),
        NEED_TO_SHOW_RATIONALE("NEED_TO_SHOW_RATIONALE");

        final String mKey;
        final AtomicLong mCounter;

        PermissionResult(String key) {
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
    private PermissionType mType;

    @JsonProperty("permission_result")
    private PermissionResult mResult;

    public PermissionRequestContextEvent() {
    }

    /**
     * Passes a null UI context.
     */
    public PermissionRequestContextEvent(String[] permissions, PermissionResult result) {
        this(null, permissions, result);
    }

    public PermissionRequestContextEvent(final StatHandler.StatContext statContext, String[] permissions, PermissionResult result) {
        super(EventType.PERMISSION_RESULT, statContext);

        // Same mapping as the rationale event: unmatched permissions leave mType null, and an
        // empty array or a null first entry throws.
        switch (permissions[FIRST_PERMISSION]) {
            case Manifest.permission.ACCESS_FINE_LOCATION: {
                mType = PermissionType.LOCATION;
                break;
            }
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE: {
                mType = PermissionType.STORAGE;
                break;
            }
            case Manifest.permission.GET_ACCOUNTS: {
                mType = PermissionType.ACCOUNTS;
                break;
            }
        }

        mResult = result;
    }


    /**
     * Sets the type directly, so no permission array is read.
     */
    public PermissionRequestContextEvent(final StatHandler.StatContext statContext, final PermissionType permissionType, PermissionResult result) {
        super(EventType.PERMISSION_RESULT, statContext);
        mType = permissionType;
        mResult = result;
    }

}
