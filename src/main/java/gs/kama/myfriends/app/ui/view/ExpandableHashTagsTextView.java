/*
 * Shows post text as clickable, styled spans and can cut it to a fixed number of characters with a
 * tappable expand suffix. setText stores the original and builds a trimmed copy, then renders
 * whichever one mTrim selects through initSpans. initSpans rewrites reply markers and comment
 * hash-tag markers in place, then adds spans for plain hash tags, web URLs and the suffix. Tags
 * that match an enabled contest in the stored list get contest colour, bold and a fixed size.
 * onTouchEvent finds the clickable span under the finger and fires it on release, unless the
 * finger moved too far or a click fired less than a second earlier.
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
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class ExpandableHashTagsTextView extends AppCompatTextView {
    /**
     * Appended to trimmed text. initSpans adds the expand span whenever the final string ends with
     * this suffix, so any text that already ends with it gets the span too.
     */
    private static final String ELLIPSIS = " " + Localization.getString("$text.expandSuffix");

    private static final int ZERO = 0;
    /**
     * A longer text keeps characters 0 through this value inclusive: with 125, a 200-character
     * text shows 126 characters and then the suffix.
     */
    private static final int DEFAULT_TRIM_LENGTH = 125;
    /**
     * Contest tag size in dip, since the AbsoluteSizeSpan is created with dip set to true.
     */
    private static final int DEFAULT_CONTEST_TAG_SIZE = 16;

    private static final String HASHTAG = "#";
    private static final String HASHTAG_FORMAT = "#%s";
    private static final int HASHTAG_GROUP = 1;
    private static final String TAG_FORMATTER = "%s,%s";

    /**
     * Group indexes into PATTERN_COMMENT_REPLY: group 1 is passed to the profile span and group 2
     * replaces the whole marker.
     */
    private static final int USERNAME_GROUP_INDEX = 2;
    private static final int PROFILE_ID_GROUP_INDEX = 1;

    private static final int DEFAULT_CLICK_DELAY_MS = 1000;
    /**
     * Raw-pixel distance on either axis from the ACTION_DOWN point. Beyond it the gesture counts
     * as a move, and the release no longer clicks.
     */
    private static final int MAX_CLICK_DISTANCE = 100;

    /**
     * Filled only by setContests and read by getContest while spans are built.
     */
    private final List<Contest> mContests = new ArrayList<>();

    /**
     * True shows mTrimmedText. The expand span flips it and collapse sets it back to true.
     */
    private boolean mTrim = true;
    private CharSequence mOriginalText;
    /**
     * The original plus the suffix when the original is longer than mTrimLength, otherwise the
     * same reference as mOriginalText.
     */
    private CharSequence mTrimmedText;
    private int mTrimLength = DEFAULT_TRIM_LENGTH;
    /**
     * Buffer type from the last public setText call, reused on every later render.
     */
    private TextView.BufferType mBufferType;
    private OnHashTagClickListener mHashTagClickListener;
    private OnProfileClickListener mProfileClickListener;

    // click logic vars
    private static long sLastClickTime;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on a span. The last-click time above is
     * static, so the one-second gap between clicks is shared by every instance of this view.
     */
    private float mDownRawX;
    private float mDownRawY;
    private boolean mWasMove;
    /**
     * A colour resource id, not a colour value: initSpans resolves it through
     * getResources().getColor when it styles the suffix.
     */
    private int mExpandSuffixColor = R.color.text_tag;

    public ExpandableHashTagsTextView(final Context context) {
        this(context, null);
    }

    public ExpandableHashTagsTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableHashTagsTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setText() {
        // Re-renders from the stored fields, so collapse, the expand span and setContests can
        // refresh the view without the caller's text.
        super.setText(initSpans(getDisplayableText()), mBufferType);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // mOriginalText must be assigned before getTrimmedText runs, because that method reads the
        // field rather than its argument.
        mOriginalText = text;
        mTrimmedText = getTrimmedText(text);
        mBufferType = type;
        setText();
    }

    private CharSequence getTrimmedText(CharSequence text) {
        // Example: with mTrimLength 125, a 200-character text is copied from 0 to end index 126
        // and the suffix is appended. A text of 125 characters or fewer is returned unchanged.
        if (mOriginalText != null && mOriginalText.length() > mTrimLength) {
            return new SpannableStringBuilder(mOriginalText, ZERO, mTrimLength + 1).append(ELLIPSIS);
        }
        return mOriginalText;
    }

    private CharSequence getDisplayableText() {
        return mTrim ? mTrimmedText : mOriginalText;
    }

    /**
     * Null or empty leaves no contests. A re-render happens only when original text is stored, so
     * contest styling is rebuilt under the current trim state.
     */
    public void setContests(final List<Contest> contests) {
        mContests.clear();
        if (contests != null && !contests.isEmpty()) {
            mContests.addAll(contests);
        }

        // Rebuilds the spans from the stored original, keeping the current trim state.
        // SpannableStringBuilder keeps its existing spans.
        final CharSequence text = mOriginalText;
        if (!TextUtils.isEmpty(text)) {
            setText();
        }
    }

    /**
     * Uses {@link SpannableStringBuilder} to add spans for expand button and hash-tag clicks.
     */
    public final void setTextWithSpans(final CharSequence text) {
        // Runs initSpans on the given text before it reaches the TextView. The trimmed copy is not
        // rebuilt by this call itself.
        super.setText(initSpans(text));
    }

    /**
     * Moderates {@param text} with profile links, hash-tags links, web links and expand button.
     *
     * @return {@link SpannableStringBuilder} with spans within {@param text}
     */
    private CharSequence initSpans(final CharSequence text) {
        // Null or empty text is returned as is, with no spans and no suffix check.
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        boolean hasCommentHashTags;

        // Each pass rescans the whole current string. Replacing a marker with the bare user name
        // shifts every later offset, so a matcher over the old string would point at the wrong
        // characters.
        do {
            final Matcher commentReplyMatcher = Constants.PATTERN_COMMENT_REPLY.matcher(sb.toString());
            hasCommentHashTags = commentReplyMatcher.find();
            if (hasCommentHashTags) {
                final int start = commentReplyMatcher.start();
                final int end = commentReplyMatcher.end();
                final String profileId = commentReplyMatcher.group(PROFILE_ID_GROUP_INDEX);
                final String userName = commentReplyMatcher.group(USERNAME_GROUP_INDEX);
                // Only the user name stays in the text. The colour and profile spans cover exactly
                // the inserted name, from start to start plus its length.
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
                final String comment = String.format(HASHTAG_FORMAT, commentHashTagMatcher.group(HASHTAG_GROUP));
                sb.replace(start, end, comment);
                final String tagContest = commentHashTagMatcher.group(HASHTAG_GROUP);
                final Contest contest = getContest(tagContest);
                if (contest != null) {
                    applyContestStyle(contest, sb, tagContest, start, start + comment.length());
                    // In a do-while, continue jumps to the condition, which is true here. So the
                    // scan restarts after contest styling and the plain tag spans are skipped.
                    continue;
                }
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_tag)), start, start + comment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new HashTagClickableSpan(tagContest), start, start + comment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } while (hasCommentHashTags);

        // find and add spans to hashtags
        final Matcher matcher = Constants.PATTERN_HASHTAG.matcher(sb.toString());
        // One matcher over a single snapshot is enough here, because this pass only adds spans and
        // never changes the text.
        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();

            // The match may begin before its '#', so the spans start at the first '#' inside it.
            // Example: a match ' #cats' at 10..15 gives i = 11 and the tag 'cats'.
            int i = start;
            for (; i < end; i++) {
                final CharSequence h = sb.subSequence(i, i + 1).toString();
                if (h != null && h.equals(HASHTAG)) {
                    break;
                }
            }
            // no '#' inside the match: fall back to the match start
            if (i >= end) {
                i = start;
            }

            // The tag text leaves out the '#'. With the fallback above, the first character of the
            // match is dropped whatever it is.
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
        // URLs are styled after hash tags, so a range can carry both kinds of span. The touch
        // handler fires only the first clickable span returned for the offset.
        while (urlMatcher.find()) {
            final int start = urlMatcher.start();
            final int end = urlMatcher.end();
            final String webUrl = String.valueOf(sb.subSequence(start, end));

            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_tag)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new URLSpanNoUnderline(webUrl), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Checked on the final string after every replacement. lastIndexOf gives where the suffix
        // starts, for example 136 minus the suffix length for a 136-character result.
        if (sb.toString().endsWith(ELLIPSIS)) {
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(mExpandSuffixColor)), sb.toString().lastIndexOf(ELLIPSIS), sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ExpandClickableSpan(), sb.toString().lastIndexOf(ELLIPSIS), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }

    @Nullable
    private Contest getContest(@Nullable final String tag) {
        // Matching ignores case and surrounding spaces on both sides. Disabled contests and
        // contests with blank tags are skipped, and the first match in list order is returned.
        if (mContests.isEmpty() || TextUtils.isEmpty(tag)) {
            return null;
        }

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
        // Sets four spans on the same range: contest colour, bold, 16 dip size, and a click span
        // that also hands the contest to the listener.
        int color = contest.getMainColorInt();
        sb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(DEFAULT_CONTEST_TAG_SIZE, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new HashTagClickableSpan(tag, contest), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Forces the trimmed view and re-renders it. For text no longer than mTrimLength, this shows
     * the same full text.
     */
    public void collapse() {
        mTrim = true;
        setText();
    }

    /**
     * Manage click events on post and expand button.
     *
     * @param event touch event
     * @return true when a touch starts on a clickable span, otherwise the result of the default handling
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Moves the touch point into layout coordinates by removing padding and adding scroll, so
        // the offset lookup matches the character under the finger.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= this.getTotalPaddingLeft();
        y -= this.getTotalPaddingTop();

        x += this.getScrollX();
        y += this.getScrollY();

        Layout layout = this.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        try {
            if (TextUtils.isEmpty(getText())) {
                return super.onTouchEvent(event);
            }

            // getSpans with an empty range also returns spans that start or end exactly at the
            // offset. Any exception, such as text that is not Spanned, goes to the catch and then
            // to default handling.
            final ClickableSpan[] hashTagSpans = ((Spanned) getText()).getSpans(off, off, ClickableSpan.class);
            if (hashTagSpans.length != 0) {
                // Returning true on DOWN keeps the MOVE and UP events of this gesture coming to
                // this view.
                if (action == MotionEvent.ACTION_DOWN) {
                    mWasMove = false;
                    mDownRawX = event.getRawX();
                    mDownRawY = event.getRawY();
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    // Example: a click at 5,000 ms elapsed blocks further clicks until after 6,000
                    // ms, in this instance or any other.
                    if (SystemClock.elapsedRealtime() - sLastClickTime > DEFAULT_CLICK_DELAY_MS) {
                        if (!mWasMove) {
                            sLastClickTime = SystemClock.elapsedRealtime();
                            hashTagSpans[0].onClick(this);
                        }
                    }
                    return super.onTouchEvent(event);
                }

                // if here, it means processing move event, so detect if it is move far enough, so user wants to move, not to click on hash-tag
                final double dx = mDownRawX - event.getRawX();
                final double dy = mDownRawY - event.getRawY();

                // Example: a finger that drifts 120 raw pixels horizontally passes 100, so the
                // later UP will not click.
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

    public void setHashTagClickListener(OnHashTagClickListener listener) {
        mHashTagClickListener = listener;
    }

    public void setProfileClickListener(OnProfileClickListener listener) {
        mProfileClickListener = listener;
    }

    /**
     * Manage click event on expand button.
     */
    private class ExpandClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // Flips the trim flag and re-renders. The full text has no suffix unless it already
            // ended with one, so no span to collapse back appears there.
            mTrim = !mTrim;
            setText();
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            ds.setUnderlineText(false); // set to false to remove underline
        }
    }

    /**
     * Manage click event on hash tag.
     */
    private class HashTagClickableSpan extends ClickableSpan {

        private final String mHashTag;
        /**
         * Null for plain tags; set only by applyContestStyle for contest tags.
         */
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
         * Sends the event only when the view's tags hold a String author id and a Long post id,
         * and only when the author is not the current user. The parameter is 'postId,hashTag', for
         * example '42,cats'.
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

    private class ProfileClickableSpan extends ClickableSpan {
        private final String mProfileId;

        private ProfileClickableSpan(final String profileId) {
            mProfileId = profileId;
        }

        @Override
        public void onClick(@NonNull final View view) {
            // The profile id comes straight from the reply marker's group 1. Nothing is sent when
            // there is no listener or the view is disabled.
            if (mProfileClickListener != null && isEnabled()) {
                mProfileClickListener.onProfileClick(mProfileId);
            }
        }

        @Override
        public void updateDrawState(@NonNull final TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Takes a colour resource id. It takes effect at the next render, for example after setText or
     * collapse.
     */
    public void setExpandSuffixColor(final int color) {
        mExpandSuffixColor = color;
    }
}
