// Stand-in for ru.ok.android.sdk.OkListener (Odnoklassniki Android SDK, not served by any registry).
package ru.ok.android.sdk;

import org.json.JSONObject;

/** Receives the outcome of a sign-in. */
public interface OkListener {
    void onSuccess(JSONObject json);

    void onError(String error);
}
