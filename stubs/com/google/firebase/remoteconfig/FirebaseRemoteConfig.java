// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served by any registry).
// Its "server" is this machine's JVM system properties: a property firebase.remoteconfig.KEY=VALUE is the
// remote value of KEY (e.g. -Dfirebase.remoteconfig.feature_app_rate=true). Nothing set: every key keeps
// its default (false, "").
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config whose fetch reads the "firebase.remoteconfig." system properties; activation makes the
 * fetched values the ones that getBoolean and getString return. A fetch always reads the current
 * properties (reading them costs nothing, so the minimum fetch interval is not applied).
 */
public class FirebaseRemoteConfig {
    /** The prefix of the system properties that hold the remote values. */
    private static final String PROPERTY_PREFIX = "firebase.remoteconfig.";

    private static FirebaseRemoteConfig sInstance;

    private Map<String, String> mFetched;
    private Map<String, String> mActive = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Fetches the remote values; they take effect once activated. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        Map<String, String> values = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX)) {
                values.put(name.substring(PROPERTY_PREFIX.length()), System.getProperty(name));
            }
        }
        mFetched = values;
        return Tasks.forResult(null);
    }

    /** Fetches and activates; the result tells whether the active values changed. */
    public synchronized Task<Boolean> fetchAndActivate() {
        fetch(0);
        boolean changed = !mFetched.equals(mActive);
        mActive = mFetched;
        return Tasks.forResult(changed);
    }

    /** The active value is true for "true" in any case; false when the key has no value. */
    public synchronized boolean getBoolean(String key) {
        return Boolean.parseBoolean(mActive.get(key));
    }

    /** The active value, or "" when the key has none. */
    public synchronized String getString(String key) {
        String value = mActive.get(key);
        return value == null ? "" : value;
    }
}
