/*
 * Uploads per-screen activity counters to the stat service once a minute. Any code adds to a
 * context's counter through increaseCounter; the counters live on the enum constants, so they are
 * shared process-wide and kept in AtomicLongs. Each round walks every StatContext. A context is
 * skipped when offline, when the profile is blocked or when its counter is not positive; otherwise
 * its current value is sent and then subtracted after a confirmed send. The constructor starts the
 * first round at once, and each round queues the next.
 */
package gs.kama.myfriends.app.service.handler;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.service.StatApiService;
import gs.kama.myfriends.app.api.network.service.body.ActivitySeenBody;
import gs.kama.myfriends.app.util.L;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class StatHandler extends ServiceHandler {

    private static final long WAIT_TIME = TimeUnit.MINUTES.toMillis(1);

    private final NetworkStateChecker mNetworkStateChecker = new DefaultNetworkStateChecker();
    private final Context mContext;
    private final StatApiService mStatService;

    public StatHandler(Looper looper, Context context, StatApiService statService) {
        super(looper);
        mContext = context;
        mStatService = statService;
        sendEmptyMessage(0);
    }

    @Override
    protected void onMessage(Message message) {
        uploadStat();
        waitAndSend();
    }

    private void waitAndSend() {
        // Clearing pending messages keeps a single round scheduled at a time.
        removeCallbacksAndMessages(null);
        sendEmptyMessageDelayed(0, WAIT_TIME);
    }

    private void uploadStat() {
        // Rounds cover every constant, including UNKNOWN, in declaration order. A failure in one
        // context is caught there and does not stop the others.
        final StatContext[] contextsToHandle = StatContext.values();
        for (StatContext context : contextsToHandle) {
            uploadStat(context);
        }
    }

    private void uploadStat(StatContext statContext) {
        try {
            // Checked per context, so losing the network mid-round skips the remaining uploads of
            // that round.
            if (!mNetworkStateChecker.isNetworkAvailable(mContext)) {
                L.w("Stat send skipped, no network...");
                return;
            }

            if (ProfileWrapper.isBlocked()) {
                L.w("Stat send skipped, user is blocked");
                return;
            }

            // The value is read once, and that same snapshot is sent and later subtracted.
            // Increments made during the request are therefore kept: with 5 read and 2 added
            // meanwhile, 7 becomes 2.
            final long counter = statContext.getCounter().get();
            // A counter is negative only if increaseCounter got a negative amount, and such values
            // are not sent.
            if (counter <= 0) {
                L.i("Stat send skipped, context=" + statContext + ", counter=" + counter);
                return;
            }

            final ActivitySeenBody.Values values = new ActivitySeenBody.Values(counter);
            // get() blocks the looper thread until the server responds.
            final boolean response = mStatService.activitySeen(statContext.getKey(), values).get();
            L.i("User stat send request complete with result: " + response + ", context=" + statContext + ", count=" + counter);
            if (response) {
                // The sent amount is subtracted only when the server confirms. Otherwise its value
                // is kept and sent again next round, together with any later increments.
                final AtomicLong contextCounter = statContext.getCounter();
                contextCounter.addAndGet(-counter);
            }
        } catch (Exception e) {
            L.e("User stat send failed.", e);
        }
    }

    public enum StatContext {
        UNKNOWN(null),

        RECOMMENDED_FEED("RECOMMENDED_FEED"),
        TAG_FEED("TAG_FEED"),
        FRIENDS_FEED("FRIENDS_FEED"),
        OWN_FEED("OWN_FEED"),
        OTHER_PROFILE_FEED("OTHER_PROFILE_FEED"),
        OWN_GALLERY("OWN_GALLERY"),
        OTHER_PROFILE_GALLERY("OTHER_PROFILE_GALLERY"),

        NOTIFICATIONS("NOTIFICATIONS"),
        CHATS("CHATS"),

        IMPORT_FROM_PHOTO_GALLERY("IMPORT_FROM_PHOTO_GALLERY"),
        IMPORT_FROM_INSTAGRAM("IMPORT_FROM_INSTAGRAM"),
        IMPORT_FROM_VKONTAKTE("IMPORT_FROM_VKONTAKTE"),
        IMPORT_FROM_FACEBOOK("IMPORT_FROM_FACEBOOK"),
        IMPORT_FROM_CAMERA("IMPORT_FROM_CAMERA"),

        IMPORT_CAMERA("IMPORT_CAMERA"),

        IMPORT_BANNER("IMPORT_BANNER"),

        CHAT_CAMERA("CHAT_CAMERA"),
        CHAT_GALLERY("CHAT_GALLERY"),
        WISH_MAP("WISH_MAP"),

        WISH_LIST_BANNER("WISH_LIST_BANNER"),

        UPDATE_PROFILE("UPDATE_PROFILE"),

        SEARCH("SEARCH"),
        SEARCH_PARAMS("SEARCH_PARAMS"),

        SHARE("SHARE"),

        CHAT_MICROPHONE("CHAT_MICROPHONE");

        /**
         * Key sent as the stat context name; it is null for UNKNOWN.
         */
        final String mKey;
        /**
         * Pending count not yet confirmed by the server, updated from any thread.
         */
        final AtomicLong mCounter;

        private StatContext(String key) {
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

    public static void increaseCounter(StatContext statContext, int amount) {
        // A null context is ignored without logging.
        if (statContext == null) {
            return;
        }

        final long count = statContext.getCounter().addAndGet(amount);
        L.i("Couner increased, context=" + statContext + ", count=" + count);
    }

}
