// Stand-in for com.steelkiwi.instagramhelper.InstagramHelper (instagramhelper, not served by any registry).
package com.steelkiwi.instagramhelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Sign-in stand-in: there is no Instagram sign-in service, so a sign-in stores no token and an
 * activity gets its sign-in result back at once as cancelled.
 */
public class InstagramHelper {
    public static final int INSTA_LOGIN = 7373;
    private static final String TAG = "InstagramHelper";

    private InstagramHelper() {
    }

    public void loginFromActivity(Activity activity) {
        PendingIntent result = activity.createPendingResult(INSTA_LOGIN, new Intent(),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        if (result == null) {
            // no activity manager to route the answer (as under Robolectric): the caller delivers it
            return;
        }
        try {
            result.send(Activity.RESULT_CANCELED);
        } catch (PendingIntent.CanceledException ignored) {
            // the activity is gone, so nobody waits for the answer
        }
    }

    public void loginFromFragment(Fragment fragment) {
        Log.w(TAG, "Instagram sign-in is not available");
    }

    public static class Builder {
        public Builder withClientId(String clientId) {
            return this;
        }

        public Builder withRedirectUrl(String redirectUrl) {
            return this;
        }

        public Builder withScope(String scope) {
            return this;
        }

        public InstagramHelper build() {
            return new InstagramHelper();
        }
    }
}
