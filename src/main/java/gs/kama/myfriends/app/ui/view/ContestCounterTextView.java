/*
 * Shows the time left until the contest finish held in App metadata, as days, hours and minutes,
 * each number followed by a localized unit word in 12 dp text. start() renders immediately and
 * then re-renders every minute through a self-rescheduling runnable on the view's Handler. stop()
 * clears the active flag and cancels the pending run. Without a finish time, or once it has
 * passed, the text reads 0 days, 00 hours and 00 minutes.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.TextFormatUtils;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;

/**
 * コンテスト終了カウンター表示用View。
 */

public class ContestCounterTextView extends TextView {

    private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    private boolean mIsActive = false;
    private final Handler mHandler = new Handler();
    /**
     * Removes any other queued copy of itself first, so only one update is ever pending. It checks
     * mIsActive so that a run already dequeued when stop() is called does not reschedule.
     */
    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);

            if (!mIsActive) {
                return;
            }

            updateTimerText();
            mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };
    public ContestCounterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContestCounterTextView(Context context) {
        this(context, null);
    }

    public ContestCounterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    private void updateTimerText() {
        SpannableStringBuilder finishTimerText = new SpannableStringBuilder();

        long millis = getContestFinishTime();

        DateTime finishDateTime = new DateTime(millis);

        int days = 0;
        int hours = 0;
        int minutes = 0;

        // Each unit subtracts the larger units already counted. Example: a finish time 2 days, 3
        // hours and 5 minutes away gives days 2, hours 51 − 48 = 3, and minutes 3065 − 2880 − 180
        // = 5.
        if (finishDateTime.isAfterNow()) {
            days = Days.daysBetween(DateTime.now(), finishDateTime).getDays();
            hours = Hours.hoursBetween(DateTime.now(), finishDateTime).getHours() - (days * 24);
            minutes = Minutes.minutesBetween(DateTime.now(), finishDateTime).getMinutes() - (days * 24 * 60) - ((hours * 60));
        }

        L.i("days: " + days + ", hours: " + hours + " minutes: " + minutes);

        finishTimerText.append(String.valueOf(days));
        {
            Spannable word = new SpannableString(getDaysText(days));
            word.setSpan(new AbsoluteSizeSpan(12, true), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            finishTimerText.append(word);
        }

        // Hours and minutes are zero-padded to two digits, while days are shown unpadded.
        finishTimerText.append(String.format("%02d", hours));
        {
            Spannable word = new SpannableString(Localization.getString("$datetime.hoursCount"));
            word.setSpan(new AbsoluteSizeSpan(12, true), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            finishTimerText.append(word);
        }

        finishTimerText.append(String.format("%02d", minutes));
        {
            Spannable word = new SpannableString(Localization.getString("$datetime.minsCount"));
            word.setSpan(new AbsoluteSizeSpan(12, true), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            finishTimerText.append(word);
        }

        setText(finishTimerText);
    }

    /**
     * Returns 0 when the contest or its finish is missing; as the epoch it is never after now, so
     * all counts stay zero.
     */
    private long getContestFinishTime() {
        if (App.getMetadata().getContest() == null ||
                App.getMetadata().getContest().getFinish()  == null) {
            return 0;
        }

        return App.getMetadata().getContest().getFinish().getMillis();
    }

    private String getDaysText(int count) {
        // Maps the plural category from TextFormatUtils to a day-word key: PLURAL_0 to plural1,
        // PLURAL_1 to plural2, and every other category to plural0.
        switch (TextFormatUtils.getPlural(count)) {
            case PLURAL_0:
                return Localization.getString("$datetime.dayCount.plural1");

            case PLURAL_1:
                return Localization.getString("$datetime.dayCount.plural2");

            default:
                return Localization.getString("$datetime.dayCount.plural0");
        }
    }

    /**
     * UI更新処理開始
     */
    public void start() {
        mIsActive = true;
        // Removing before the direct run keeps repeated start() calls from stacking extra pending
        // updates.
        mHandler.removeCallbacks(mUpdateRunnable);
        mUpdateRunnable.run();
    }

    /**
     * UI更新処理終了
     */
    public void stop() {
        mIsActive = false;
        mHandler.removeCallbacks(mUpdateRunnable);
    }

}
