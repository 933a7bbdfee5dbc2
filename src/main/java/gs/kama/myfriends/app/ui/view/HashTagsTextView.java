/*
 * Renders text with clickable spans for reply markers, comment hash tags, plain hash tags and web
 * URLs, with no trimming. Every setText call passes its text through initSpans, which rewrites
 * reply and comment-tag markers in place and then styles the rest. Tags that match an enabled
 * contest in the stored list get contest colour, bold and a configurable size. setContests strips
 * contest styling from the current text and sets it again so the spans are rebuilt. onTouchEvent
 * finds the span under the finger, also forwards the event to a SlidingPaneLayout grandparent, and
 * fires the span on release unless the finger moved or a click fired within the last second.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import gs.kama.myfriends.app.Constants;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.feed.OnHashTagClickListener;
import gs.kama.myfriends.app.adapter.feed.OnProfileClickListener;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class HashTagsTextView extends AppCompatTextView {
    private static final String TAG_FORMATTER = "%s,%s";

    private static final int DEFAULT_CLICK_DELAY_MS = 1000;
    /**
     * Raw-pixel distance on either axis from ACTION_DOWN beyond which the release no longer
     * clicks.
     */
    private static final int MAX_CLICK_DISTANCE = 50;
    /**
     * Static, so the one-second gap between clicks is shared by every instance of this view.
     */
    private static long mLastClickTime;
    private OnHashTagClickListener mHashTagClickListener;
    private OnProfileClickListener mProfileClickListener;
    private final List<Contest> mContests = new ArrayList<>();
    /**
     * Contest tag size in dip. Zero or a negative value makes applyContestStyle fall back to 16.
     */
    private int mContestTagSize = 0;

    public HashTagsTextView(final Context context) {
        this(context, null);
    }

    public HashTagsTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HashTagsTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Copies the list; null or empty clears contest styling. The current text is set again so
     * spans are rebuilt, after the spans of tags that were or become contest tags are removed.
     */
    public void setContests(final List<Contest> contests) {
        mContests.clear();
        if (contests != null && !contests.isEmpty()) {
            mContests.addAll(contests);
        }

        final CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            // setText runs initSpans again on text that already carries spans. Removing contest
            // spans first stops new contest styling from stacking on old styling, while plain tag
            // spans are kept.
            setText(withoutContestSpans(text));
        }
    }

    private CharSequence withoutContestSpans(final CharSequence text) {
        if (!(text instanceof Spanned)) {
            return text;
        }
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // Tag ranges are found through their HashTagClickableSpans. A range is cleared if its tag
        // had a contest or matches one in the new list.
        for (HashTagClickableSpan span : sb.getSpans(0, sb.length(), HashTagClickableSpan.class)) {
            final int s = sb.getSpanStart(span);
            final int e = sb.getSpanEnd(span);
            // A negative start means the span was already removed earlier in this loop.
            if (s < 0 || span.mContest == null && getContest(span.mHashTag) == null) {
                continue;
            }
            // Removes only spans whose range matches exactly, which is how tag styling is set. URL
            // or reply spans over other ranges stay in place.
            for (Object o : sb.getSpans(s, e, Object.class)) {
                if ((o == span || o instanceof ForegroundColorSpan || o instanceof StyleSpan
                        || o instanceof AbsoluteSizeSpan || o instanceof HashTagClickableSpan)
                        && sb.getSpanStart(o) == s && sb.getSpanEnd(o) == e) {
                    sb.removeSpan(o);
                }
            }
        }
        return sb;
    }

    public int getContestTagSize() {
        return mContestTagSize;
    }

    public void setContestTagSize(final int contestTagSize) {
        mContestTagSize = contestTagSize;
    }

    /**
     * Sets text using {@see setText} with spans
     */
    public final void setTextWithSpans(final CharSequence text) {
        super.setText(initSpans(text));
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        // Text from every setText caller, including XML attributes and setTextWithSpans, goes
        // through initSpans here before the TextView stores it.
        super.setText(initSpans(text), type);
    }

    /**
     * Adds spans to hash tags
     *
     * @return returns Spannable for text
     */
    private CharSequence initSpans(final CharSequence text) {
        // Null or empty text is returned unchanged, with no spans.
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        boolean hasCommentHashTags;

        // Each pass rescans the whole current string, because replacing a marker with the user
        // name shifts every later offset.
        do {
            final Matcher commentReplyMatcher = Constants.PATTERN_COMMENT_REPLY.matcher(sb.toString());
            hasCommentHashTags = commentReplyMatcher.find();
            if (hasCommentHashTags) {
                final int start = commentReplyMatcher.start();
                final int end = commentReplyMatcher.end();
                final String profileId = commentReplyMatcher.group(1);
                final String userName = commentReplyMatcher.group(2);
                // Only the user name stays in the text. The colour and profile spans cover exactly
                // its length from start.
                sb.replace(start, end, userName);
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_tag)), start, start + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ProfileClickableSpan(profileId), start, start + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } while (hasCommentHashTags);

        // The same rescan loop for comment hash-tag markers, each rewritten as '#' followed by
        // group 1.
        do {
            final Matcher commentHashTagMatcher = Constants.PATTERN_COMMENT_HASHTAG.matcher(sb.toString());
            hasCommentHashTags = commentHashTagMatcher.find();
            if (hasCommentHashTags) {
                final int start = commentHashTagMatcher.start();
                final int end = commentHashTagMatcher.end();
                final String comment = String.format("#%s", commentHashTagMatcher.group(1));
                sb.replace(start, end, comment);
                final String tagContest = commentHashTagMatcher.group(1);
                final Contest contest = getContest(tagContest);
                if (contest != null) {
                    applyContestStyle(contest, sb, tagContest, start, start + comment.length());
                    // continue goes to the while condition, which is true, so contest tags skip
                    // the plain spans and the scan starts again.
                    continue;
                }

                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_tag)), start, start + comment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new HashTagClickableSpan(tagContest), start, start + comment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } while (hasCommentHashTags);

        // find and add spans to hashtags
        final Matcher hashTagMatcher = Constants.PATTERN_HASHTAG.matcher(sb.toString());
        // A single matcher is enough because this pass only adds spans and leaves the characters
        // unchanged.
        while (hashTagMatcher.find()) {
            final int start = hashTagMatcher.start();
            final int end = hashTagMatcher.end();

            // The spans start at the first '#' inside the match. Example: a match ' #cats' at
            // 10..15 gives i = 11 and the tag 'cats'.
            int i = start;
            for (; i < end; i++) {
                final CharSequence ch = sb.subSequence(i, i + 1).toString();
                if (ch != null && ch.equals("#")) {
                    break;
                }
            }
            // no '#' inside the match: fall back to the match start
            if (i >= end) {
                i = start;
            }

            // The tag passed to contest lookup and to the click span leaves out the '#'.
            final String tagContest = String.valueOf(sb.subSequence(i + 1, end));
            final Contest contest = getContest(tagContest);
            if (contest != null) {
                applyContestStyle(contest, sb, tagContest, i, end);
            } else {
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_tag)), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new HashTagClickableSpan(tagContest), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // find and add spans to weburls
        final Matcher urlMatcher = Patterns.WEB_URL.matcher(sb.toString());
        // URL spans are added after tag spans, so a range can hold both. The touch handler fires
        // only the first clickable span returned.
        while (urlMatcher.find()) {
            final int start = urlMatcher.start();
            final int end = urlMatcher.end();
            final String webUrl = String.valueOf(sb.subSequence(start, end));

            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_tag)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new URLSpanNoUnderline(webUrl), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }

    @Nullable
    private Contest getContest(@Nullable final String tag) {
        if (mContests.isEmpty() || TextUtils.isEmpty(tag)) {
            return null;
        }

        // Matching ignores case and surrounding spaces. Disabled or blank-tag contests are
        // skipped, and the first match in list order is returned.
        String trm = tag.trim().toLowerCase();
        if (TextUtils.isEmpty(trm)) {
            return null;
        }

        for (Contest c : mContests) {
            if (!c.isEnabled()) {
                continue;
            }
            String ct = c.getTag();
            if (TextUtils.isEmpty(ct)) {
                continue;
            }
            String ctTrim = ct.trim().toLowerCase();
            if (!TextUtils.isEmpty(ctTrim)) {
                if (TextUtils.equals(trm, ctTrim)) {
                    return c;
                }
            }
        }
        return null;
    }

    private void applyContestStyle(@NonNull final Contest contest, final SpannableStringBuilder sb,
                                   final String tag, final int start, final int end) {
        int color = contest.getMainColorInt();
        sb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: a contest tag size of 0 or -3 gives 16 dip, and 20 gives 20 dip.
        int tagSize = (mContestTagSize <= 0) ? 16 : mContestTagSize;
        sb.setSpan(new AbsoluteSizeSpan(tagSize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The contest is kept in the click span, so the listener receives it and
        // withoutContestSpans can spot this range later.
        sb.setSpan(new HashTagClickableSpan(tag, contest), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN on a span, and whether the finger has since
     * moved past MAX_CLICK_DISTANCE.
     */
    private float mDownRawX;
    private float mDownRawY;
    private boolean mWasMove;

    /**
     * Called when touch event is sent (move, click or tap)
     *
     * @param event touch event
     * @return true when a touch starts on a clickable span, otherwise the result of the default handling
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Moves the touch point into layout coordinates by removing padding and adding scroll, so
        // the offset matches the character under the finger.
        x -= this.getTotalPaddingLeft();
        y -= this.getTotalPaddingTop();

        x += this.getScrollX();
        y += this.getScrollY();

        final Layout layout = this.getLayout();
        final int line = layout.getLineForVertical(y);
        final int off = layout.getOffsetForHorizontal(line, x);

        try {
            if (TextUtils.isEmpty(getText())) {
                return super.onTouchEvent(event);
            }

            // Spans that start or end exactly at the offset count too. Any exception, such as text
            // that is not Spanned, is caught below.
            final ClickableSpan[] hashTagSpans = ((Spanned) getText()).getSpans(off, off, ClickableSpan.class);
            if (hashTagSpans.length != 0) {
                // Hands the same event to a SlidingPaneLayout two levels up, so it still sees
                // gestures that begin on a span, where this view consumes the DOWN.
                final View parent = (View) getParent();
                if (parent != null) {
                    final View grandparent = (View) parent.getParent();
                    if (grandparent instanceof SlidingPaneLayout) {
                        ((SlidingPaneLayout) grandparent).onTouch(this, event);
                    }
                }

                // Returning true on DOWN keeps the MOVE and UP events of this gesture coming here.
                if (action == MotionEvent.ACTION_DOWN) {
                    mWasMove = false;
                    mDownRawX = event.getRawX();
                    mDownRawY = event.getRawY();
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    // Example: a click at 5,000 ms elapsed blocks further clicks in any instance
                    // until after 6,000 ms.
                    if (SystemClock.elapsedRealtime() - mLastClickTime > DEFAULT_CLICK_DELAY_MS) {
                        if (!mWasMove) {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            hashTagSpans[0].onClick(this);
                        }
                    }
                    return super.onTouchEvent(event);
                }

                // if here, it means processing move event, so detect if
                // it is move far enough, so user wants to move, not to click on hash-tag
                final double dx = mDownRawX - event.getRawX();
                final double dy = mDownRawY - event.getRawY();
                // Example: a 60-pixel vertical drift passes 50, so the later UP will not click.
                if (Math.abs(dx) > MAX_CLICK_DISTANCE || Math.abs(dy) > MAX_CLICK_DISTANCE) {
                    mWasMove = true;
                }

                return super.onTouchEvent(event);
            }
        } catch (Exception e) {
            // The error is only logged, and the event falls through to default TextView handling.
            L.e("Error handling on hash tag click event", e);
        }

        return super.onTouchEvent(event);
    }

    public void setHashTagClickListener(final OnHashTagClickListener listener) {
        mHashTagClickListener = listener;
    }

    public void setProfileClickListener(final OnProfileClickListener listener) {
        mProfileClickListener = listener;
    }

    private class ProfileClickableSpan extends ClickableSpan {
        private final String mProfileId;

        private ProfileClickableSpan(final String profileId) {
            mProfileId = profileId;
        }

        @Override
        public void onClick(@NonNull final View view) {
            // The profile id comes from the reply marker's group 1. Nothing happens with no
            // listener or a disabled view.
            if (mProfileClickListener != null && isEnabled()) {
                mProfileClickListener.onProfileClick(mProfileId);
            }
        }

        @Override
        public void updateDrawState(@NonNull final TextPaint ds) {
            ds.setUnderlineText(false); // set to false to remove underline
        }
    }

    /**
     * Manage click event on hash tag.
     */
    private class HashTagClickableSpan extends ClickableSpan {

        private final String mHashTag;
        private final Contest mContest;

        private HashTagClickableSpan(String tag) {
            this(tag, null);
        }

        private HashTagClickableSpan(final String tag, final Contest contest) {
            mHashTag = tag;
            mContest = contest;
        }

        @Override
        public void onClick(View widget) {
            if (widget != null) {
                // Analytics runs before the listener check, so the tap is recorded even with no
                // listener or a disabled view.
                sendStatisticHashTagClicUIEvent(widget.getTag(R.id.TAG_USER_ID), widget.getTag(R.id.TAG_PAYLOAD_ID), mHashTag);
            }

            if (mHashTagClickListener != null && isEnabled()) {
                mHashTagClickListener.onHashTagClick(mHashTag, mContest);
            }
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            ds.setUnderlineText(false); // set to false to remove underline
        }

        /**
         * Sends only for a String author id and a Long post id that are stored as view tags, and
         * skips the current user's own posts. The parameter is 'postId,hashTag', for example
         * '42,cats'.
         */
        private void sendStatisticHashTagClicUIEvent(Object userId, Object payloadId, String hashTag) {
            if (userId != null && payloadId != null && hashTag != null) {
                if (userId instanceof String && payloadId instanceof Long) {
                    final String authorId = (String) userId;
                    final Long postId = (Long) payloadId;

                    if (AccountUtils.isCurrentUserId(authorId)) {
                        return;
                    }

                    final String eventName = "open_tagged_feed_anpost";
                    final String param = String.format(TAG_FORMATTER, String.valueOf(postId), hashTag);
                    final String action = "tap";
                    Grafana.sendUIControlStatistic(eventName, param, action);
                }
            }
        }
    }
}
