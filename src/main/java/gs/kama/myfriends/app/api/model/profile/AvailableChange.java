/*
 * Per-field edit allowance from the server: how many changes remain and when it was last updated.
 * The static helpers look up an entry by field key and, when only one change is left, show a
 * warning dialog before running the caller's action.
 */
package gs.kama.myfriends.app.api.model.profile;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class AvailableChange implements Serializable {

    public static final String KEY_BIRTH_DATE = "birthDate";
    public static final String KEY_GENDER = "sex";
    public static final String KEY_NAME = "name";
    public static final String KEY_SURNAME = "surname";

    /**
     * Thresholds for mAvailable: 0 or less means no change is allowed, exactly 1 means the next
     * change is the last.
     */
    private static final int NO_TRIES = 0;
    private static final int LAST_CHANGE = 1;

    @JsonProperty("available")
    private int mAvailable;

    @JsonProperty("updated")
    private DateTime mUpdated;

    public int getAvailable() {
        return mAvailable;
    }
    /**
     * Only lowers the local count, with no lower bound.
     */
    public void decreaseTries(){
        mAvailable--;
    }

    public DateTime getUpdated() {
        return mUpdated;
    }

    public static boolean isKeyAvailable(Map<String, AvailableChange> changesMap, String key){
        return changesMap != null && changesMap.containsKey(key) &&
                changesMap.get(key).getAvailable() > NO_TRIES;
    }

    /**
     * True only for exactly one remaining change: 2 gives false, 1 gives true, 0 or a missing key
     * gives false.
     */
    public static boolean isNeedShowDialog(Map<String, AvailableChange> changesMap, String key){
        return isKeyAvailable(changesMap, key) &&
                changesMap.get(key).getAvailable() == LAST_CHANGE;
    }

    /**
     * With one change left the action runs only after the user presses OK; otherwise, including
     * when no changes remain, it runs at once.
     */
    public static void showWarningDialogIfNeeded(Context context, HashMap<String,
                                                 AvailableChange> changesMap, String key, Runnable postAction) {
        if (isNeedShowDialog(changesMap, key)){
            new AlertDialog.Builder(context, R.style.Theme_App_Dialog)
                    .setTitle(Localization.getString("$warning.dialog.title"))
                    .setMessage(Localization.getString("$warning.dialog.lastChange.message"))
                    .setPositiveButton(Localization.getString("$controls.ok"),
                            (dialog, which) -> runPostAction(postAction)
                    ).create().show();
        }

        else runPostAction(postAction);
    }

    private static void runPostAction(Runnable postAction) {
        if (postAction != null) {
            postAction.run();
        }
    }

}
