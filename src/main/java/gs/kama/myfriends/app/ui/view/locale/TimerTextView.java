/*
 * Shows a label followed by an mm:ss countdown and keeps the view disabled until the count reaches
 * zero. setTime cancels any pending tick, stores the seconds and starts a one-second Handler loop;
 * each tick decrements the count and rebuilds the text from the remembered label, and reset
 * cancels the loop and restores the bare label. The setText override keeps that label current,
 * skipping any text containing a colon, which is how the label with the timer appended is told
 * apart from it.
 */
package gs.kama.myfriends.app.ui.view.locale;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.Locale;

public class TimerTextView extends TextView {

    private static final String TWO_DOTS = ":";
    private static final String TIMER_FORMAT = "%02d:%02d";
    private static final int UPDATE_INTERVAL_MS = 1000;
    private static final int ZERO = 0;
    private static final int MINUTES_IN_HOUR = 60;
    private static final int SECONDS_IN_MINUTE = 60;

    private final Handler mHandler;
    private int mWaitingTimeInSec;
    private CharSequence mText;

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mHandler = new Handler();
        mText = getText();
    }

    public TimerTextView(Context context) {
        this(context, null);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        // Remember the base label only, not the text with the timer appended
        if (text != null && !text.toString().contains(TWO_DOTS)) {

            mText = text;
        }
    }

    public void setTime(int seconds) {
        // Clearing all pending callbacks first keeps two countdowns from decrementing the same
        // counter.
        mHandler.removeCallbacksAndMessages(null);
        mWaitingTimeInSec = seconds;

        updateTimerText();
        // A tick is posted even when seconds is zero or less; that one run drops the count below
        // zero, shows the bare label again and schedules nothing more.
        tick();
    }

    public int getSecondsLeft() {
        return mWaitingTimeInSec;
    }

    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mWaitingTimeInSec = ZERO;

        updateTimerText();
    }

    private void tick() {
        mHandler.postDelayed(() -> {
            mWaitingTimeInSec--;

            updateTimerText();

            if (mWaitingTimeInSec > 0) {
                tick();
            }

        }, UPDATE_INTERVAL_MS);
    }

    private void updateTimerText() {
        if (mWaitingTimeInSec <= 0) {
            setEnabled(true);
            setText(mText);
        } else {
            setEnabled(false);
            setText(mText + " " + getTimerText());
        }
    }

    private String getTimerText() {
        // Example: 125 gives 5 seconds and 2 minutes, shown as 02:05; 3725 also shows 02:05
        // because the modulo drops whole hours.
        int seconds = mWaitingTimeInSec % SECONDS_IN_MINUTE;
        int minutes = (mWaitingTimeInSec / SECONDS_IN_MINUTE) % MINUTES_IN_HOUR;

        return String.format(Locale.US, TIMER_FORMAT, minutes, seconds);
    }
}
