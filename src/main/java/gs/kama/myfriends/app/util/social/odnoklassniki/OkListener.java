/*
 * Callback for a JSON result, or an error with a cancelled flag.
 */
package gs.kama.myfriends.app.util.social.odnoklassniki;

import org.json.JSONObject;

public interface OkListener {
    void onSuccess(JSONObject json);
    void onError(String error, boolean cancelled);
}
