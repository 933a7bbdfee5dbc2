/*
 * Builds the whole row in code when it is constructed, and exposes setters that the feed's adapter
 * calls per item to fill texts, images, visibilities and the timer. The quest is read from the
 * view's tag when a button is clicked, so the tag must be set before a click can reach a listener;
 * with a null tag, clicks do nothing. The single button picks its listener from the contest's
 * start time at the moment of the click, not from what the button shows. Listeners may stay null,
 * and each click checks for that.
 */
package gs.kama.myfriends.app.clean.presentation.quest.feed.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import org.joda.time.DateTime;

import java.util.Locale;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.locale.LocalizationKeys;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.UIUtils;

/**
 * One row of the quest feed, built in code: an optional group header, the cover with hash tag,
 * title and state line with a timer, then either one button or the participate/rating pair. The
 * buttons report the quest that the adapter stores as the view's tag.
 */
@SuppressLint("ViewConstructor")
public class QuestFeedItemView extends LinearLayout {

    /**
     * Hours are not wrapped at 24, so more than a day left shows as, for example, 30:00:00.
     */
    private static final String TIME_FORMAT = "%d:%02d:%02d";
    private static final int SECONDS_IN_HOUR = 3600;
    private static final int SECONDS_IN_MINUTE = 60;

    /**
     * Three interfaces of the same shape let each button's listener be set and replaced on its
     * own.
     */
    public interface ParticipateClickListener {
        void onClick(Quest item);
    }

    public interface NotifyOnStartClickListener {
        void onClick(Quest item);
    }

    public interface RatingClickListener {
        void onClick(Quest item);
    }

    private LinearLayout mHeaderView;
    private ImageView mHeaderIconView;
    private TextView mHeaderTextView;
    private ImageView mImageView;
    private TextView mHashtagView;
    private TextView mTitleView;
    private ImageView mStateIconView;
    private TextView mStateTextView;
    private TextView mTimerView;
    private QuestItemBottomButton mSingleButton;
    private LinearLayout mBottomButtons;
    private QuestItemBottomButton mParticipateButton;
    private QuestItemBottomButton mRatingButton;

    private ParticipateClickListener mParticipateClickListener;
    private NotifyOnStartClickListener mNotifyClickListener;
    private RatingClickListener mRatingClickListener;

    public QuestFeedItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Full width, with height taken from the content.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The header row is an icon followed by text; setHeaderVisible shows or hides it.
        mHeaderView = row();
        mHeaderIconView = new ImageView(getContext());
        mHeaderView.addView(mHeaderIconView);
        mHeaderTextView = text();
        mHeaderView.addView(mHeaderTextView);
        addView(mHeaderView);

        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is half as tall as the screen is wide, for example 540 px on a screen 1080 px
        // wide. setQuestImage reuses this height for the image request.
        mImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.getScreenSize(getContext()).x / 2));
        addView(mImageView);

        mHashtagView = text();
        addView(mHashtagView);
        mTitleView = text();
        addView(mTitleView);

        LinearLayout stateRow = row();
        mStateIconView = new ImageView(getContext());
        stateRow.addView(mStateIconView);
        mStateTextView = text();
        stateRow.addView(mStateTextView);
        mTimerView = text();
        stateRow.addView(mTimerView);
        addView(stateRow);

        mSingleButton = new QuestItemBottomButton(getContext());
        // The tag is read at click time, so a recycled view reports the quest it currently shows.
        // Any start time that is now or already past goes to the rating listener.
        mSingleButton.setOnClickListener(v -> {
            Quest quest = (Quest) getTag();
            if (quest == null) {
                return;
            }
            // A quest that has not started notifies; a finished one opens its rating.
            if (quest.getContest().getStartTime().isAfterNow()) {
                if (mNotifyClickListener != null) mNotifyClickListener.onClick(quest);
            } else if (mRatingClickListener != null) {
                mRatingClickListener.onClick(quest);
            }
        });
        addView(mSingleButton);

        mBottomButtons = row();
        mParticipateButton = new QuestItemBottomButton(getContext());
        // Both buttons have width 0 and weight 1, so they split the row in half.
        mParticipateButton.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mParticipateButton.setText(LocalizationKeys.Contest.QUEST_STATE_PROGRESS_BUTTON_PARTICIPATE);
        mParticipateButton.setOnClickListener(v -> {
            // With no listener or no bound quest, the click does nothing.
            if (mParticipateClickListener != null && getTag() != null) {
                mParticipateClickListener.onClick((Quest) getTag());
            }
        });
        mBottomButtons.addView(mParticipateButton);
        mRatingButton = new QuestItemBottomButton(getContext());
        mRatingButton.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRatingButton.setIcon(R.drawable.ic_quest_page_rating);
        mRatingButton.setText(LocalizationKeys.Contest.QUEST_STATE_PROGRESS_BUTTON_RATING);
        mRatingButton.setOnClickListener(v -> {
            if (mRatingClickListener != null && getTag() != null) {
                mRatingClickListener.onClick((Quest) getTag());
            }
        });
        mBottomButtons.addView(mRatingButton);
        addView(mBottomButtons);
    }

    /** A text of the item, white on the feed's colour, with room on its sides. */
    private TextView text() {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        // Side padding of 8 dp, in pixels, with no vertical padding.
        int side = UIUtils.convertDpToPixels(getContext(), 8);
        text.setPadding(side, 0, side, 0);
        return text;
    }

    /**
     * Horizontal container that centres its children vertically; it is used for the header, state
     * and bottom-button rows.
     */
    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    public void setQuestImage(long storageId) {
        // The request height comes from the layout params set in init, so this depends on init
        // having run first.
        GlideUtils.loadImageByStorageId(mImageView, mImageView.getLayoutParams().height, storageId,
                0, GlideUtils.TransformationType.TRANSFORMATION_UNSET, null);
    }

    public void setHashtag(String tag) {
        // The # is added here, so callers pass the tag without it; a null tag shows as "#null".
        mHashtagView.setText("#" + tag);
    }

    public void setQuestTitle(String title) {
        mTitleView.setText(title);
    }

    public void setQuestStateIcon(@DrawableRes int icon) {
        mStateIconView.setImageResource(icon);
    }

    public void setQuestStateText(String text) {
        mStateTextView.setText(text);
    }

    public void setHeaderVisible(boolean visible) {
        mHeaderView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHeaderText(String text) {
        mHeaderTextView.setText(text);
    }

    public void setHeaderIcon(@DrawableRes int icon) {
        mHeaderIconView.setImageResource(icon);
    }

    /**
     * The single button and the button pair are shown or hidden separately; keeping only one of
     * them visible is up to the caller.
     */
    public void setSingleBottomButtonVisible(boolean visible) {
        mSingleButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSingleBottomButtonIcon(@DrawableRes int icon) {
        mSingleButton.setIcon(icon);
    }

    public void setSingleBottomButtonText(String text) {
        mSingleButton.setText(text);
    }

    public void setBottomButtonsVisible(boolean visible) {
        mBottomButtons.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTimerVisible(boolean visible) {
        mTimerView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the time left until the given moment as hours, minutes and seconds; a past moment
     * shows zero.
     */
    public void setTime(DateTime time) {
        // Integer division truncates to whole seconds, and the value is computed once per call, so
        // the timer only changes when setTime is called again. For example, 3725 s left gives
        // 1:02:05 (3725/3600 = 1, 125/60 = 2, 3725%60 = 5).
        long seconds = Math.max(0, (time.getMillis() - DateTime.now().getMillis()) / 1000);
        // Locale.US keeps plain ASCII digits whatever the device locale.
        mTimerView.setText(String.format(Locale.US, TIME_FORMAT, seconds / SECONDS_IN_HOUR,
                (seconds % SECONDS_IN_HOUR) / SECONDS_IN_MINUTE, seconds % SECONDS_IN_MINUTE));
    }

    /**
     * Disabled while a subscribe or unsubscribe call for this quest is running.
     */
    public void setSubscribeButtonEnabled(boolean enabled) {
        // Only the single button changes; the participate and rating buttons stay enabled.
        mSingleButton.setEnabled(enabled);
    }

    /**
     * Replaces any earlier listener, and null turns the participate click off.
     */
    public void setOnParticipateClickListener(ParticipateClickListener listener) {
        mParticipateClickListener = listener;
    }

    public void setOnNotifyClickListener(NotifyOnStartClickListener listener) {
        mNotifyClickListener = listener;
    }

    public void setOnRatingClickListener(RatingClickListener listener) {
        mRatingClickListener = listener;
    }
}
