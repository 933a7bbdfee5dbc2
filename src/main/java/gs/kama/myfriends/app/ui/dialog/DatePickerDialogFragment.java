/*
 * Date picker dialog fragment that takes an initial time, optional minimum and maximum bounds and
 * a screen name through newInstance arguments, with 0 meaning no bound. onCreate moves the times
 * to the start hour, the end hour and noon of their days. onCreateDialog builds a DatePickerDialog
 * with those bounds. onDateSet checks the picked date against the bounds again and passes it to
 * the first parent fragment or activity that implements OnDateSetListener. The dialog's context is
 * wrapped so that a format conversion error in a resource string falls back to %s. For the
 * birthdate screen, opening, cancelling and setting a date each send Grafana statistics.
 */
package gs.kama.myfriends.app.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.util.L;

import java.util.Calendar;
import java.util.IllegalFormatConversionException;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public static final String TAG = DatePickerDialogFragment.class.getSimpleName();

	private static final String EXTRA_KEY_INIT_TIME = "init_time";
	private static final String EXTRA_KEY_MAX_DATE = "max_date";
	private static final String EXTRA_KEY_MIN_DATE = "min_date";
	private static final String EXTRA_KEY_SCREEN_NAME = "screen_name";

	private long mInitTime;
	private long mMaxDate;
	private long mMinDate;
	private String mScreenName;

	public static DatePickerDialogFragment newInstance(long initTime, long maxDate, long minDate, String grafanaPostfix) {
		Bundle args = new Bundle();
		args.putLong(EXTRA_KEY_INIT_TIME, initTime);
		args.putLong(EXTRA_KEY_MAX_DATE, maxDate);
		args.putLong(EXTRA_KEY_MIN_DATE, minDate);
		args.putString(EXTRA_KEY_SCREEN_NAME, grafanaPostfix);
		DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
		datePickerDialogFragment.setArguments(args);
		return datePickerDialogFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The current-time default applies only when the key is absent; newInstance always writes
		// it, so a caller passing 0 skips the noon step below and the picker opens at time 0.
		mInitTime = getArguments().getLong(EXTRA_KEY_INIT_TIME, System.currentTimeMillis());
		mMaxDate = getArguments().getLong(EXTRA_KEY_MAX_DATE, 0);
		mMinDate = getArguments().getLong(EXTRA_KEY_MIN_DATE, 0);
		mScreenName = getArguments().getString(EXTRA_KEY_SCREEN_NAME, "");
		if (mMinDate != 0) {
			// Only the hour changes, so the minutes and seconds stay; for example, a minimum of
			// 15:30 becomes 00:30 of the same day.
			mMinDate = new DateTime(mMinDate).withHourOfDay(0).getMillis();
			L.v("Minimal picker date: " + new DateTime(mMinDate));
		}
		if (mMaxDate != 0) {
			// Hour 23 puts the maximum late in its day, so a pick on that day, which onDateSet
			// places at 12:00, still passes the upper check.
			mMaxDate = new DateTime(mMaxDate).withHourOfDay(23).getMillis();
			L.v("Maximal picker date: " + new DateTime(mMaxDate));
		}
		if (mInitTime != 0) {
			// Moves the initial time to the middle of its day; the Calendar in onCreateDialog
			// reads only its year, month and day.
			mInitTime = new DateTime(mInitTime).withHourOfDay(12).getMillis();
			L.v("Selected picker date: " + new DateTime(mInitTime));
		}
		// Sent from onCreate, so it fires again whenever the fragment is recreated.
		if (mScreenName.equals("birthdate")) {
			Grafana.sendResultStatistic(mScreenName);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mInitTime);
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is the form the DatePickerDialog constructor takes.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(getContextWrapper(), this, year, month, day);
		// If setting a bound throws, the error is logged and the dialog is still returned with
		// whichever bounds were already applied.
		try {
			if (mMaxDate != 0) {
				datePickerDialog.getDatePicker().setMaxDate(mMaxDate);
			}
			if (mMinDate != 0) {
				datePickerDialog.getDatePicker().setMinDate(mMinDate);
			}
		} catch (Exception e) {
			L.e("Can't set min/max date", e);
		}
		return datePickerDialog;
	}

	private ContextWrapper getContextWrapper() {
		// The wrapper builds its Resources lazily on the first call and returns that same instance
		// afterwards.
		return new ContextWrapper(getActivity()) {
			private Resources wrappedResources;

			@Override
			public Resources getResources() {
				Resources r = super.getResources();
				if (wrappedResources == null) {
					wrappedResources = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
						@Override
						public String getString(int id, Object... args) throws NotFoundException {
							try {
								return super.getString(id, args);
							} catch (IllegalFormatConversionException e) {
								L.e("IllegalFormatConversionException Fixed!", e);
								// Rebuilds the format by replacing every %<conversion> with %s and
								// formats again in the configuration locale; for example, a String
								// argument given to a %d format turns that %d into %s.
								String fixedFormat = super.getString(id).replaceAll("%" + e.getConversion(), "%s");
								return String.format(getConfiguration().locale, fixedFormat, args);
							}
						}
					};
				}
				return wrappedResources;
			}
		};
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Only cancellation, such as a back press or an outside tap, is reported here; a completed
		// date set is reported in onDateSet.
		if (mScreenName.equals("birthdate")) {
			Grafana.sendUIControlStatistic("close_birthdate", "tap");
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months are zero-based and LocalDate months are one-based, hence the +1; the
		// date is then placed at 12:00 to match the noon used for the initial time.
		LocalDate localDate = new LocalDate(year, month + 1, day);
		final DateTime selectedDate = localDate.toDateTime(new LocalTime(12, 0));

		boolean validSelectedDate;
		if (mMinDate != 0 && mMaxDate != 0) {
			// A Joda Interval includes its start and excludes its end.
			Interval interval = new Interval(mMinDate, mMaxDate);
			validSelectedDate = interval.contains(selectedDate);
		} else if (mMinDate != 0) {
			validSelectedDate = (selectedDate.getMillis() >= mMinDate);
		} else if (mMaxDate != 0) {
			validSelectedDate = (selectedDate.getMillis() <= mMaxDate);
		} else {
			validSelectedDate = true;
		}

		// An out-of-range pick is logged and dropped: no listener is notified and no statistic is
		// sent.
		if (!validSelectedDate) {
			L.w("Selected date is not validated range: " + selectedDate);
			return;
		}

		// The || chain stops at the first target that implements the listener; the activity is
		// notified only when the parent fragment does not handle the result, and if no target
		// handles it the result is only logged.
		boolean notified = notifyResult(getParentFragment(), view, year, month, day)
				|| notifyResult(getParentFragment(), view, year, month, day)
				|| notifyResult(getActivity(), view, year, month, day);

		L.v("onDataSet notify result: " + notified);
		if (mScreenName.equals("birthdate")) {
			Grafana.sendUIControlStatistic("do_set_birthdate", "tap");
		}
	}

	private boolean notifyResult(Object target, DatePicker view, int year, int month, int day) {
		// A null target, such as a missing parent fragment, returns false and lets the chain try
		// the next one.
		if (target != null && (target instanceof DatePickerDialog.OnDateSetListener)) {
			((DatePickerDialog.OnDateSetListener) target).onDateSet(view, year, month, day);
			return true;
		}
		return false;
	}
}
