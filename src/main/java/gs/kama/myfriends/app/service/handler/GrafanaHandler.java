/*
 * Batches pending analytics events from Grafana and posts them, one JSON object per line, to one
 * of the configured stats URLs. Construction queues the first run, and each WANT_UPLOAD_STAT
 * message runs uploadStat and then schedules the next run one minute later. Events go in batches
 * of up to EVENT_COUNTER_LIMIT. Each batch is tried against the URLs in random order until one
 * accepts it, and the accepted events are then removed from Grafana by id. The static helpers
 * eventToString, uploadEvent and uploadEvents can also be called on their own.
 */
package gs.kama.myfriends.app.service.handler;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.grafana.EventWrapper;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.Event;
import gs.kama.myfriends.app.api.network.http.DefaultHttpClient;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.util.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GrafanaHandler extends ServiceHandler {

    private static final int WANT_UPLOAD_STAT = 0;

    /**
     * Delay between runs. Each run reschedules itself after this time.
     */
    private static final long WAIT_TIME_MS = TimeUnit.MINUTES.toMillis(1);

    public static final String EVENT_SPLITTER = "\n";

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static final int EVENT_COUNTER_LIMIT = 20;

    private static final String EMPTY_TEXT = "";

    private final Context mContext;

    private final NetworkStateChecker mNetworkStateChecker = new DefaultNetworkStateChecker();

    /**
     * Guards against overlapping runs. It is set at the start of uploadStat and cleared on each of
     * its return paths.
     */
    private final AtomicBoolean mUploadingInProgress = new AtomicBoolean();

    /**
     * Holds the last non-null URL list from the app metadata. When the metadata later returns
     * null, the previous URLs are reused.
     */
    private final LinkedList<String> mGrafanaUrls = new LinkedList<>();

    public GrafanaHandler(Looper looper, Context context) {
        super(looper);

        mContext = context;
        sendEmptyMessage(WANT_UPLOAD_STAT);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case WANT_UPLOAD_STAT:
                uploadStat();
                // Rescheduled after every run, whether or not anything was uploaded.
                waitAndSend();
                break;
            default:
                L.w("Unknown message type: " + msg.what);
        }
    }

    private void waitAndSend() {
        // Clears any queued run, so only one delayed WANT_UPLOAD_STAT is pending at a time.
        removeCallbacksAndMessages(null);
        sendEmptyMessageDelayed(WANT_UPLOAD_STAT, WAIT_TIME_MS);
    }

    private void uploadStat() {
        if (mUploadingInProgress.get()) {
            L.i("Uploading is in progress...");
            return;
        } else {
            mUploadingInProgress.set(true);
        }

        if (!mNetworkStateChecker.isNetworkAvailable(mContext)) {
            L.w("Stat send skipped, no network...");
            mUploadingInProgress.set(false);
            return;
        }

        ArrayList<String> urls = App.getMetadata().getGrafanaUrls();
        if (urls != null) {
            // Replace the previous list instead of appending duplicates on every run
            mGrafanaUrls.clear();
            mGrafanaUrls.addAll(urls);
        }

        if (mGrafanaUrls.isEmpty()) {
            L.w("No grafana urls specified.");
            mUploadingInProgress.set(false);
            return;
        }

        // Removing an event through the iterator below takes it out of this list.
        // Grafana.removeEvent is called for its id only when some URL accepts the batch.
        List<EventWrapper> events = Grafana.getInstance().getPendingEvents();
        if (events == null || events.isEmpty()) {
            L.d("No pending events.");
            mUploadingInProgress.set(false);
            return;
        }

        int counter;
        StringBuilder builder = new StringBuilder();
        ArrayList<Long> eventIds = new ArrayList<>();
        String eventString;
        LinkedList<String> urlsClone;

        Iterator<EventWrapper> eventIterator = events.iterator();
        // Each outer pass builds and sends one batch. With 45 events, the passes carry 20, 20 and
        // 5.
        while (eventIterator.hasNext()) {

            builder.setLength(0);
            eventIds.clear();
            counter = 0;

            while (eventIterator.hasNext() && counter < EVENT_COUNTER_LIMIT) {
                EventWrapper eventWrapper = eventIterator.next();
                // Null entries are skipped. They are neither counted toward the limit nor removed
                // from the list.
                if (eventWrapper == null) {
                    continue;
                }

                eventIds.add(eventWrapper.getId());
                eventString = eventToString(eventWrapper);

                L.i("Sending event " + eventString);

                builder.append(eventString).append(EVENT_SPLITTER);
                counter++;

                // Removed as soon as it joins a batch, so a batch that every URL rejects is not
                // retried during this run.
                eventIterator.remove();
            }

            urlsClone = new LinkedList<>(mGrafanaUrls);
            // A fresh copy is shuffled for each batch, so successive batches start at different
            // servers. The copy keeps mGrafanaUrls intact for the next batch.
            Collections.shuffle(urlsClone, new Random(System.nanoTime()));

            boolean haveUrlToTry = true;

            // poll returns null once the copy is exhausted, and TextUtils.isEmpty treats that as
            // empty and ends the loop. An empty string in the list also ends the search early.
            // Otherwise the loop stops at the first URL that accepts the batch.
            while (haveUrlToTry) {
                String url = urlsClone.poll();
                if (TextUtils.isEmpty(url)) {
                    haveUrlToTry = false;
                }

                if (haveUrlToTry && tryUploadEvents(url, builder.toString(), eventIds)) {
                    haveUrlToTry = false;
                }
            }
        }

        mUploadingInProgress.set(false);
    }

    /**
     * Stamps the current time as the event's send time before serializing, so each call changes
     * the event. Returns empty text for a null wrapper or a serialization failure, and
     * uploadEvents rejects empty text.
     */
    public static String eventToString(EventWrapper eventWrapper) {
        String result = EMPTY_TEXT;
        if (eventWrapper == null) {
            return result;
        }

        try {
            final Event event = eventWrapper.getEvent();
            event.setSendTime(System.currentTimeMillis());
            result = NetworkService.createDefaultObjectMapper().writeValueAsString(event);
        } catch (Exception e) {
            L.e("User stat send failed.", e);
        }

        return result;
    }

    /**
     * Network is checked again for each URL because the connection can drop during a run.
     */
    private boolean tryUploadEvents(String url, String eventString, ArrayList<Long> eventIds) {
        if (!mNetworkStateChecker.isNetworkAvailable(mContext)) {
            L.w("Stat send skipped, no network...");
            return false;
        } else {
            return uploadEvents(url, eventString, eventIds);
        }
    }

    /**
     * Sends a single event outside the batching loop. Returns false without a request when the URL
     * is empty or the wrapper is null.
     */
    public static boolean uploadEvent(String url, EventWrapper eventWrapper) {
        if (!TextUtils.isEmpty(url) && eventWrapper != null) {
            final String eventString = eventToString(eventWrapper);

            ArrayList<Long> eventIds = new ArrayList<>();
            eventIds.add(eventWrapper.getId());
            return uploadEvents(url, eventString, eventIds);
        } else {
            return false;
        }
    }

    /**
     * Blocking POST through OkHttp's execute(), so it belongs on a background thread. Returns true
     * only for a successful response, after removing every listed id from Grafana. Empty text or
     * an empty id list returns false before any request.
     */
    public static boolean uploadEvents(String url, String eventString, ArrayList<Long> eventIds) {
        if (TextUtils.isEmpty(eventString)) {
            return false;
        }

        if (eventIds.isEmpty()) {
            return false;
        }

        try {
            url = getUrl(url);

            // Appends one more separator. A batch built by uploadStat already ends with one, so
            // its body ends with two newlines, while a single event from uploadEvent ends with
            // exactly one.
            final RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, eventString + EVENT_SPLITTER);
            final Request request = new Request.Builder().url(url).post(body).build();
            final Response response = DefaultHttpClient.newInstance().newCall(request).execute();
            if (!response.isSuccessful()) {
                L.e("Uploading failed: " + response);
                // The body is closed so the connection is released even though its content is not
                // read.
                response.body().close();
                return false;
            }

            // string() reads the whole body and closes it.
            L.d("Uploading result: " + response.body().string());

            for (Long eventId : eventIds) {
                Grafana.getInstance().removeEvent(eventId);
            }

            return true;
        } catch (Exception e) {
            L.e("User stat send failed.", e);
            return false;
        }
    }

    public static String getUrl(String url) {
        // A base of host/api gives host/api/logs?project=myfriends&type=client&status=prod. A
        // trailing slash on the base is kept, which produces a double slash.
        return String.format("%s/logs?project=%s&type=client&status=%s",
            url, "myfriends", "prod");
    }
}
