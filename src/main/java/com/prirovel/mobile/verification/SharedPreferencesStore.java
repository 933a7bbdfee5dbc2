package com.prirovel.mobile.verification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences, such as the TS_INITIATE_URL and TS_FINALIZE_URL overrides.
 */
final class SharedPreferencesStore {
    final SharedPreferences preferences;

    SharedPreferencesStore(Context context) {
        preferences = context.getSharedPreferences("prirovel_verification", Context.MODE_PRIVATE);
    }
}
