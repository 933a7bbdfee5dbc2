/*
 * Displays text with every Linkify pattern turned into a link and handles link touches itself
 * instead of through a movement method. A press on a link selects the link's text and arms a
 * delayed long-press callback. If the callback fires, the parent view gets the long click and the
 * following release is ignored. Otherwise the release opens the link, and URL links go to
 * DeepLinkHandler first. The handler, the runnable and the mLongPressed flag are shared between
 * onTouchEvent and the callback.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

import gs.kama.myfriends.app.util.DeepLinkHandler;

public class AutoLinkTextView extends AppCompatTextView {

    /**
     * Both timeouts are read once from the system, and their sum is the delay before a press
     * counts as a long press.
     */
    private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    final Handler mHandler = new Handler ();
    /**
     * Set by the long-press runnable and cleared on the next press or release, so that one release
     * after a long press does not also fire the link.
     */
    private boolean mLongPressed;

    public AutoLinkTextView(Context context) {
        super(context);
        init();
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs only if no up, down or cancel event removed it first; it hands the long press to the
     * parent view rather than handling it here.
     */
    final Runnable mLongPressedRunnable = new Runnable() {
        @Override
        public void run() {
            mLongPressed = true;

            final View parent = (View) getParent();
            if (parent != null) {
                parent.performLongClick();
            }
        }
    };

    private void init() {
        // ALL makes the text view turn web addresses, emails, phone numbers and similar patterns
        // into URLSpans whenever text is set.
        setAutoLinkMask(Linkify.ALL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Any press, release or cancel cancels a pending long press; a new press re-arms it below
        // only if it lands on a link.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_CANCEL) {
            mHandler.removeCallbacks(mLongPressedRunnable);
        }

        CharSequence text = getText();
        if (text instanceof Spannable) {
            Spannable buffer = (Spannable) text;
            ClickableSpan link[];

            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point from view coordinates to layout coordinates by removing
                // padding and adding scroll, so the offset lookup matches the text position under
                // the finger.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width range at the touch offset returns the spans covering that
                // character; the first span found is the one acted on.
                link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    ClickableSpan clickable = link[0];

                    if (action == MotionEvent.ACTION_UP) {
                        // The release that ends a long press returns false so the link's click is
                        // not performed.
                        if (mLongPressed) {
                            mLongPressed = false;
                            return false;
                        }

                        boolean urlHandled = false;
                        // URL links are offered to DeepLinkHandler first; the span's own onClick
                        // runs only if the handler reports that it did not handle the URL, and for
                        // every other ClickableSpan type.
                        if (clickable instanceof URLSpan) {
                            URLSpan urlSpan = (URLSpan) clickable;
                            urlHandled = DeepLinkHandler.handleUrl(urlSpan.getURL());
                        }
                        if (!urlHandled) {
                            clickable.onClick(this);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(clickable), buffer.getSpanEnd(clickable));
                        mLongPressed = false;
                        // Example: with a 100 ms tap timeout and a 500 ms long-press timeout, the
                        // parent receives a long click 600 ms after the press unless a release or
                        // cancel arrives sooner.
                        mHandler.postDelayed(mLongPressedRunnable, TAP_TIMEOUT + LONGPRESS_TIMEOUT);
                    }
                    // Returning true for a press on a link keeps this view receiving the matching
                    // release.
                    return true;
                }
            }
        }
        // Touches outside any link, and every move event, return false.
        return false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Clears any movement method after each setText, so link clicks come only from
        // onTouchEvent and are not handled twice.
        setMovementMethod(null);
    }

}
