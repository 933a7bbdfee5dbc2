/*
 * Uploads a single preinstall-activation event once the device has any network connection, as a
 * JobScheduler job. The event goes as JSON to URLs built from the configured Grafana URL list,
 * tried one at a time until one accepts it. The work runs on an MFExecutor. onStartJob returns
 * true, so the job stays open until the second lambda calls jobFinished. On success a preference
 * flag is stored; on failure the service schedules itself again. uploadEvent is static, makes a
 * blocking OkHttp call, and reports success as a boolean.
 */
package gs.kama.myfriends.app.analytics.install;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.grafana.EventWrapper;
import gs.kama.myfriends.app.analytics.grafana.events.PreinstallActivatedEvent;
import gs.kama.myfriends.app.api.network.http.DefaultHttpClient;
import gs.kama.myfriends.app.clean.data.utils.executor.MFExecutor;
import gs.kama.myfriends.app.service.handler.GrafanaHandler;
import gs.kama.myfriends.app.util.PrefUtils;

import java.util.LinkedList;

public class PreinstallTrackJobService extends JobService {

	private static final String TAG = PreinstallTrackJobService.class.getSimpleName();

	/**
	 * Create job and pass it to JobScheduler
	 */
	public static void scheduleJob(Context context) {
		Log.d(TAG, "Schedule the job");

		ComponentName componentName = new ComponentName(context, PreinstallTrackJobService.class);
		// The job id is fixed at 0, so scheduling again replaces a pending job with that id rather
		// than adding a second one. The only constraint is that some network is connected.
		JobInfo.Builder builder = new JobInfo.Builder(0, componentName)
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);

		// A missing scheduler is treated as RESULT_FAILURE, so only a real success is logged.
		int jobResult = (jobScheduler != null) ? jobScheduler.schedule(builder.build()) : JobScheduler.RESULT_FAILURE;
		if (jobResult == JobScheduler.RESULT_SUCCESS) {
			Log.d(TAG, "The job scheduled successfully");
		}
	}
	@Override
	public boolean onStartJob(final JobParameters params) {
		Log.i(TAG, "JobService started");

		MFExecutor executor = new MFExecutor();

		// The first lambda does the upload and returns its outcome; the second lambda takes that
		// outcome, logs and ends the job.
		executor.submit(() -> {

			boolean result = false;
			try {
				EventWrapper grafanaEvent = new EventWrapper(new PreinstallActivatedEvent(getApplicationContext()));

				Log.d(TAG, "Preinstall event = " + grafanaEvent.toString());

				// A mutable copy lets poll consume URLs in order. The first success stops the
				// loop: with URLs A and B, if A fails and B succeeds, B gets the event and result
				// becomes true.
				LinkedList<String> grafanaUrlLinkedList = new LinkedList<>();
				grafanaUrlLinkedList.addAll(App.getMetadata().getGrafanaUrls());

				while (grafanaUrlLinkedList.size() > 0) {
					String nextUrl = grafanaUrlLinkedList.poll();

					if (uploadEvent(nextUrl, grafanaEvent)) {
						result = true;
						break;
					}
				}
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}

			Log.d(TAG, "JobService result = " + result);

			// Retry is done by scheduling a fresh job rather than through jobFinished, which
			// always passes false for reschedule.
			if (result) {
				PrefUtils.setBooleanValue(getApplicationContext(), "pref_is_install_sent", true);

			} else {
				scheduleJob(getApplicationContext());
			}

			return result;
		}, aBoolean -> {

			Log.i(TAG, "JobService finished");
			jobFinished(params, false);

		});

		// True tells the system the work continues on another thread and stays running until
		// jobFinished is called.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {

		Log.i(TAG, "JobService stopped");

		// True asks the system to reschedule the job if it is stopped before jobFinished.
		return true;
	}

	/**
	 * Returns false for an empty or null URL, a null event, a non-2xx response or any exception.
	 * It returns true only after a 2xx response whose body was read.
	 */
	public static boolean uploadEvent(String url, EventWrapper eventWrapper) {

		if (!TextUtils.isEmpty(url) && eventWrapper != null) {
			String eventInStringFormat = GrafanaHandler.eventToString(eventWrapper);
			try {
				String eventUrl = GrafanaHandler.getUrl(url);

				// The serialized event is sent with a trailing newline.
				RequestBody formBody = RequestBody.create(GrafanaHandler.MEDIA_TYPE_JSON, eventInStringFormat + "\n");
				Request request = new Request.Builder().url(eventUrl)
						.post(formBody)
						.build();


				OkHttpClient okHttpClient = DefaultHttpClient.newInstance();

				Response response = okHttpClient.newCall(request).execute();

				if (!response.isSuccessful()) {

					Log.e(TAG, "Uploading failed: " + response);
					return false;

				}

				String result = response.body().string();
				Log.d(TAG, "Uploading result: " + result);

				return true;
			} catch (final Exception e) {

				Log.e(TAG, "User stat send failed.", e);

				return false;

			}
		}
		return false;
	}

}
