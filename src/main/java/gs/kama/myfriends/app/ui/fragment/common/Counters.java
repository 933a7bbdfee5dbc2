/*
 * Keeps one process-wide table of counter values, keyed by counter type ordinal, and fills it from
 * a preferences cache, a counters REST request and comet push events. A retained headless fragment
 * added through create() drives the updates. Its onCreate restores the cached values, requests
 * fresh ones and subscribes to the event bus. Results are merged into the shared table, logged,
 * saved back to preferences and rebroadcast as CounterChanged events with a null header. Failed
 * requests are resent on a main-thread handler with a growing delay, and static getters let any
 * screen read the values without an instance.
 */
package gs.kama.myfriends.app.ui.fragment.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blandware.android.atleap.AppContext;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.octo.android.robospice.retry.RetryPolicy;

import gs.kama.myfriends.app.api.model.Counter;
import gs.kama.myfriends.app.api.model.CounterType;
import gs.kama.myfriends.app.api.network.request.counter.CountersRequest;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import java.util.HashSet;
import java.util.Set;

/**
 * Fragment to manage counters. Keep its state to handle activity resumes and configuration changes.
 *
 * @see CounterType
 * @see Counter
 */
public class Counters extends BaseFragment implements RequestListener<Counter.List>, CometEventListener.CounterChanged,
        CometEventListener.SocketReconnect {

    /**
     * Equal to TAG, so the user id is stored under the key "Counters" and each value under
     * "Counters.<TYPE>", which keeps the keys distinct.
     */
    private static final String PREF_USER_ID;
    private static final String TAG;
    /**
     * Shared by every instance and by the static getters. Keys are enum ordinals in memory, while
     * the preference cache is keyed by type name.
     */
    private static final SparseIntArray mCounters;
    /**
     * Recreated on each success so the retry delay starts over at its initial value.
     */
    private RetryPolicy mRetryPolicy;
    /**
     * Runs delayed retry requests; onDestroy clears it so no retry fires after the fragment is
     * gone.
     */
    private final Handler mHandler = new Handler();

    static {
        PREF_USER_ID = Counters.class.getSimpleName();
        TAG = Counters.class.getSimpleName();
        mCounters = new SparseIntArray(CounterType.values().length);
        // Must run after the mCounters assignment; it seeds every type with 0 so each key exists
        // before any request completes.
        reset();
    }

    /**
     * Get counter value.
     *
     * @param counterType counter type from {@link CounterType}.
     * @return counter value, zero if not set.
     */
    public static int get(CounterType counterType) {
        // SparseIntArray returns 0 for a missing key, which matches the documented zero default.
        return mCounters.get(counterType.ordinal());
    }

    /**
     * Init fragment.
     *
     * @param activity current activity.
     */
    public static void create(FragmentActivity activity) {
        if (activity == null) {
            L.w("Cannot init counters, activity is null?");
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // on config changes we dont need to re-create fragment.
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            L.w("Counters fragment already exists, skip create.");
            return;
        }

        // Added without a container view, so the fragment has no UI and exists only for its
        // lifecycle and callbacks. commit() is asynchronous, so a second create() before it
        // executes may not yet find the tag.
        fragmentManager.beginTransaction().add(new Counters(), TAG).commit();
    }

    /**
     * Reset all counter values to 0.
     */
    public static void reset() {
        for (CounterType counterType : CounterType.values()) {
            mCounters.put(counterType.ordinal(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its handler and retry policy across configuration changes and
        // is not re-created then, so onCreate and its request do not repeat on rotation.
        setRetainInstance(true);

        // load cached values
        restoreCountersFromCache();

        // fragment created - send request to get actual values.
        getSpiceHelper().executeRequest(new CountersRequest(), this);
        // subscribe to new values (if already created - subscribe again,
        // it was probably an activity state changes)
        getEventBus().register(this, Integer.MAX_VALUE);
        resetRetryPolicy();
    }

    /**
     * Load counters from cache and fire new event to update values in listeners.
     */
    private void restoreCountersFromCache() {
        // Empty when there is no context or the cache belongs to another user, so no values change
        // in those cases.
        Counter.List cachedCounters = load();
        updateCounters(cachedCounters);
        printCounters("Counters after loaded from cache: ");
        // The null header marks a local post; onEventMainThread(CounterChanged) drops such events,
        // so this broadcast does not trigger another save.
        getEventBus().post(new CometEvent.CounterChanged(null, cachedCounters));
    }

    @Override
    public void onDestroy() {
        // Drops any pending retry Runnable; otherwise a scheduled retry would call
        // getSpiceHelper() on a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        getEventBus().unregister(this);
        super.onDestroy();
    }

    private void resetRetryPolicy() {
        // RoboSpice DefaultRetryPolicy with retry count 0, initial delay 15000 ms and back-off
        // multiplier 2.0. Each retry() call multiplies the delay, so successive failures wait 15
        // s, 30 s, 60 s and so on until a success resets it.
        mRetryPolicy = new DefaultRetryPolicy(0, 15000L, 2.0F);
    }

    /**
     * Update all counter values from received values.
     *
     * @param newCounters new values.
     */
    private void updateCounters(Counter.List newCounters) {
        if (newCounters == null) {
            return;
        }
        // Merges rather than replaces: only types present in the list are overwritten, and entries
        // with a null type are skipped.
        for (Counter counter : newCounters) {
            if (counter.getType() != null) {
                mCounters.put(counter.getType().ordinal(), counter.getValue());
            }
        }
    }

    /**
     * Receive a new values from comet channel. Update values and update counters fragment.
     *
     * @param event event arguments.
     */
    @Override
    public void onEventMainThread(CometEvent.CounterChanged event) {
        // Events posted by this class carry a null header, so returning here keeps them from being
        // treated as new data and saved again.
        if (event.getHeader() == null) {
            // own request (comet)
            return;
        }
        updateCounters(event.getMessage());
        printCounters("Counters from event: ");
        save();
    }

    @Override
    public void onEventMainThread(CometEvent.SocketReconnect event) {
        // Re-fetches every value after a socket reconnect; the result arrives in onRequestSuccess
        // or onRequestFailure.
        getSpiceHelper().executeRequest(new CountersRequest(), this);
    }

    /**
     * Receive a new values from 'counters' REST api call. Update values and update counters fragment.
     */
    @Override
    public void onRequestSuccess(Counter.List counters) {
        L.i("Received counters: " + counters);
        // Clearing first makes the response authoritative: a type absent from it ends at 0 instead
        // of keeping an older cached or pushed value.
        reset();
        updateCounters(counters);
        printCounters("Counters after request: ");
        save();
        // some listeners may already register, let them know
        getEventBus().post(new CometEvent.CounterChanged(null, counters));
        resetRetryPolicy();
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        L.w("Receive counters failed. Currently its empty, try to resend request...");
        // The delay is read before retry() grows it, so the first failure waits 15000 ms and the
        // next 30000 ms. The retry count is not consulted, so resending continues until a request
        // succeeds or the fragment is destroyed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSpiceHelper().executeRequest(new CountersRequest(), Counters.this);
            }
        }, mRetryPolicy.getDelayBeforeRetry());
        mRetryPolicy.retry(null);
    }

    private static void printCounters(String preffix) {
        // Builds the prefix followed by "{NAME=value, NAME=value}" for every type in enum
        // declaration order, with no separator after the last entry.
        StringBuffer sb = TextUtils.isEmpty(preffix) ? new StringBuffer() : new StringBuffer(preffix);
        sb.append('{');
        CounterType[] values = CounterType.values();
        for (int i = 0; i < values.length; i++) {
            CounterType type = values[i];
            sb.append(type.name()).append('=').append(mCounters.get(type.ordinal()));
            if (i < values.length - 1) {
                sb.append(',').append(' ');
            }
        }
        sb.append('}');
        L.i(sb.toString());
    }

    private void save() {
        Context context = AppContext.getContext();
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The user id is saved with the values so that load() can reject a cache written for
        // another account.
        editor.putString(PREF_USER_ID, AccountUtils.getCurrentUserId());
        for (CounterType counterType : CounterType.values()) {
            editor.putInt(TAG + '.' + counterType.name(), mCounters.get(counterType.ordinal()));
        }
        // apply() writes asynchronously and reports no failure here.
        editor.apply();
    }

    private Counter.List load() {
        Counter.List cachedCounters = new Counter.List();
        Context context = AppContext.getContext();
        if (context == null) {
            return cachedCounters;
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String userId = pref.getString(PREF_USER_ID, null);
        if (AccountUtils.isCurrentUserId(userId)) {
            // cached values belong to the current user
            for (CounterType counterType : CounterType.values()) {
                // A missing key reads as 0.
                int value = pref.getInt(TAG + '.' + counterType.name(), 0);
                cachedCounters.add(new Counter(counterType, value));
            }
        }
        return cachedCounters;
    }

    public static Set<CounterType> getOthersNotificationCounters() {
        // A new set is built on each call, so a caller may modify it without affecting later
        // calls.
        Set<CounterType> notificationCounters = new HashSet<>();
        notificationCounters.add(CounterType.LIKES);
        notificationCounters.add(CounterType.FOLLOWINGS);
        notificationCounters.add(CounterType.ACTIVITY_COMMENTS);
        notificationCounters.add(CounterType.ACTIVITY_REPLIES);
        notificationCounters.add(CounterType.SYSTEM);
        return notificationCounters;
    }

    public static int getOthersNotificationCount() {
        int counter = 0;
        // For example, LIKES=2 and SYSTEM=1 with the other three types at 0 give 3.
        for (CounterType counterType : getOthersNotificationCounters()) {
            counter += get(counterType);
        }
        return counter;
    }
}
