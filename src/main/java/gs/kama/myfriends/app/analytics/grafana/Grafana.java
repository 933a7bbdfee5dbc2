/*
 * Lazily created singleton that records analytics events. The static helpers build typed events
 * and pass them to addEvent, which writes each one to the local database on a fixed thread pool,
 * off the calling thread. Post-watch times first go through an Android Handler, which rebuilds
 * them as events before the same save path. Stored events are read back with getPendingEvents and
 * deleted by id with removeEvent, while sendEventImmediate skips storage and uploads directly.
 */
package gs.kama.myfriends.app.analytics.grafana;

import android.os.Handler;
import android.os.Message;

import com.blandware.android.atleap.AppContext;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.j256.ormlite.dao.Dao;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.grafana.events.Event;
import gs.kama.myfriends.app.analytics.grafana.events.FeedPostWatchedTimeEvent;
import gs.kama.myfriends.app.analytics.grafana.events.ResultEvent;
import gs.kama.myfriends.app.analytics.grafana.events.ScreenEvent;
import gs.kama.myfriends.app.analytics.grafana.events.UIControlEvent;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.service.handler.GrafanaHandler;
import gs.kama.myfriends.app.util.JsonUtils;
import gs.kama.myfriends.app.util.L;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects statistic events, stores them in the local database
 * and can upload a single event immediately to the configured Grafana URLs.
 */
public class Grafana {

    private static final int NUMBER_OF_CORES =
            Runtime.getRuntime().availableProcessors();

    /**
     * Pool size is twice the core count, so a 4-core device gets 8 saving threads.
     */
    private static final int NUMBER_OF_THREADS = NUMBER_OF_CORES * 2;

    private final DefaultDatabaseHelper helper;
    private final PostWatchedEventHandler handler;
    private ExecutorService addTaskExecutor;


    /**
     * Volatile is required for the double-checked locking below, so other threads never see a
     * partly constructed instance.
     */
    private static volatile Grafana instance;

    public static Grafana getInstance() {
        if (instance == null) {
            synchronized (Grafana.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new Grafana();
                }
            }
        }
        return instance;
    }

    private Grafana() {
        this.helper = DefaultDatabaseHelper.getInstance(AppContext.getContext());
        // A Handler built without a Looper attaches to the looper of the creating thread, so
        // messages are handled on whichever thread first called getInstance.
        this.handler = new PostWatchedEventHandler();
        this.addTaskExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS);
    }

    public void addPostWatchedTimeEvent(long postId, long millis) {
        // The message carries the duration narrowed to an int in arg1 and the boxed post id in
        // obj; handleMessage reads them back from those slots.
        handler.sendMessage(Message.obtain(this.handler,
                0, (int)millis, 0, postId));
    }

    public void addEvent(final Event event) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    L.i("Saving event: " + JsonUtils.writeValueAsString(event));
                    EventWrapper wrapper = new EventWrapper(event);
                    // createOrUpdate inserts or updates the row depending on the wrapper's id, and
                    // the returned status is only logged.
                    Dao.CreateOrUpdateStatus status = helper.getDao(EventWrapper.class).createOrUpdate(wrapper);
                    L.i("Event save status: " +
                            "isCreated=" + status.isCreated()
                            + ", isUpdated=" + status.isUpdated() +
                            ", linesChanged=" + status.getNumLinesChanged());
                } catch (Exception e) {
                    // A failed save is logged and the event is dropped; there is no retry.
                    L.e("Error saving event", e);
                }
            }
        };

        addTaskExecutor.execute(task);

    }

    public void sendEventImmediate(Event event) {
        try {
            EventWrapper wrapper = new EventWrapper(event);
            // Create temp list of URL's
            LinkedList<String> urls = new LinkedList<>();
            // The configured URLs are copied so that polling does not change the metadata's own
            // list.
            urls.addAll(App.getMetadata().getGrafanaUrls());

            // Try each URL until one upload succeeds
            while(urls.size() > 0) {
                String grafanaUrl = urls.poll();
                // The upload runs on the calling thread and stops at the first URL that returns
                // true; if every URL fails, the event is neither sent nor stored.
                if(GrafanaHandler.uploadEvent(grafanaUrl, wrapper))
                    break;
            }
        } catch (JsonProcessingException e) {
            // A JSON processing failure ends the attempt, and the event is not queued for later.
            e.printStackTrace();
        }
    }

    public List<EventWrapper> getPendingEvents() {
        try {
            List<EventWrapper> events = helper.getDao(EventWrapper.class).queryForAll();
            L.i("Events count from db: " + events.size());
            return events;
        } catch (Exception e) {
            L.e("Error reading events", e);
            // On failure this returns null rather than an empty list, so callers must check for
            // null.
            return null;
        }
    }

    public void removeEvent(long eventId) {
        try {
            // The explicit type arguments give a Dao keyed by Long, so deleteById takes the event
            // id directly.
            int res = helper.<Dao<EventWrapper, Long>, EventWrapper>getDao(EventWrapper.class).deleteById(eventId);
            L.i("Deleted events count: " + res);
        } catch (Exception e) {
            L.e("Error deleting event", e);
        }
    }


    public static class PostWatchedEventHandler extends Handler {

        @Override
        public void handleMessage(Message inputMessage) {
            synchronized(this) {
                // Unboxes the post id from obj and widens arg1 back to a long duration before
                // building the event.
                long post_id = (long) inputMessage.obj;
                long milis = inputMessage.arg1;
                Grafana.getInstance().addEvent(new FeedPostWatchedTimeEvent(
                        EventType.FEED_POST_WATCHED, null, milis, post_id));
            }

        }
    }

    /**
     * UI element clicked
     */
    public static void sendUIControlStatistic(String uiControlCategory, String uiControlName) {
        sendUIControlStatistic(uiControlCategory, "", uiControlName);
    }

    /**
     * UI element clicked, with additional info
     */
    public static void sendUIControlStatistic(String uiControlCategory, String uiControlName, String info) {
        Grafana.getInstance().addEvent(new UIControlEvent(
                EventType.UI_CONTROL_EVENT, uiControlCategory, uiControlName, info));
    }

    /**
     * User navigates some screen
     */
    public static void sendScreenStatistic(String screenName) {
        Grafana.getInstance().addEvent(new ScreenEvent(
                EventType.SCREEN_EVENT, screenName));
    }

    /**
     * Result of some user action
     */
    public static void sendResultStatistic(String resultName) {
        // Passes an empty string as the source info.
        sendResultStatistic(resultName, "");
    }

    /**
     * Result of some user action, with additional info
     */
    public static void sendResultStatistic(String resultName, String sourceInfo) {
        Grafana.getInstance().addEvent(new ResultEvent(
                EventType.RESULT_EVENT, resultName, sourceInfo));
    }

}
