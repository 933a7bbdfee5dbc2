/*
 * Shows a heart icon and a like count for one Likeable, and keeps them in step with like events
 * from the default EventBus while attached. setLikeable redraws at once. A matching LikeEvent
 * copies the new count and liked state into the held Likeable and runs two animation steps:
 * hideHeart shrinks the heart to zero, then showHeart swaps the icon and grows it back.
 * mAnimationInProgress guards that sequence, so updateUI calls made while it is set are retried
 * after one animation duration. mValueSetWhileAnimation makes the end of the grow step redraw a
 * Likeable that was set during it.
 */
package gs.kama.myfriends.app.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.feed.Likeable;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.event.feed.ActionEventListener;
import gs.kama.myfriends.app.ui.view.locale.LocaleHelper;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.simple.SimpleAnimationListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class LikeTextView extends LinearLayout implements ActionEventListener.LikedUnliked {

    private static final int ANIMATION_DURATION = 150;

    private final AtomicBoolean mAnimationInProgress = new AtomicBoolean();
    /**
     * Set by setLikeable only while an animation runs, and cleared once showHeart has used it to
     * redraw.
     */
    private final AtomicBoolean mValueSetWhileAnimation = new AtomicBoolean();
    
    private TextView mLikes;
    private ImageView mHeart;

    private Likeable mLikeable;
    private Drawable mLikeIcon;
    private Drawable mLikedIcon;
    private int mLikeColor;
    private int mLikedColor;
    private boolean mShowLabel;

    public LikeTextView(Context context) {
        super(context);
        init(null);
    }

    public LikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LikeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_like, this);

        TypedArray attributesArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LikeTextView, 0, 0);
        // The attribute indices map to fields as follows: 0 like icon, 1 liked color, 2 liked
        // icon, 3 like color, 4 text size. Colors default to black and text size to 12 px, and
        // missing icons fall back to the bundled like and liked drawables.
        mLikeColor = attributesArray.getColor(3, Color.BLACK);
        mLikedColor = attributesArray.getColor(1, Color.BLACK);
        float textSize = attributesArray.getDimension(4, 12f);
        mLikeIcon = attributesArray.getDrawable(0);
        if (mLikeIcon == null)
            mLikeIcon = getResources().getDrawable(R.drawable.ic_like);
        mLikedIcon = attributesArray.getDrawable(2);
        if (mLikedIcon == null)
            mLikedIcon = getResources().getDrawable(R.drawable.ic_liked);
        attributesArray.recycle();

        mHeart = (ImageView) findViewById(R.id.heart_image);
        mLikes = (TextView) findViewById(R.id.likes_text);
        // setText and updateUI use mLikes without a null check, so they rely on view_like
        // providing likes_text.
        if (mLikes != null) {
            mLikes.setTextColor(mLikeColor);
            mLikes.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * True - show the like label before the count, false - show the like count only
     */
    public void setShowLabel(boolean show) {
        mShowLabel = show;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is skipped in the layout editor, and the isRegistered check avoids a second
        // register call, which EventBus rejects with an exception.
        if (!isInEditMode() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setText(CharSequence text) {
        if (isInEditMode()) {
            // In edit mode the locale lookup is skipped and a fixed 0 is shown.
            mLikes.setText("0");
            return;
        }

        if (TextUtils.isEmpty(text)) text = "0";
        // E.g. text 5 with the label on becomes the localized like string, a space, then 5; null
        // or empty text becomes 0 before this step.
        if (mShowLabel) text = TextUtils.concat(LocaleHelper.getText("$posts.like"), " ", text);
        mLikes.setText(text);
    }

    @Override
    public void onEventMainThread(ActionEvent.LikeEvent e) {
        Likeable liker = e.getLikeable();
        // Only an event whose id matches is applied, and its count and state are copied into the
        // held object rather than replacing the reference.
        if ((mLikeable != null) && (liker != null) && (mLikeable.getId() == liker.getId())) {
            mLikeable.setLikeCount(liker.getLikeCount());
            mLikeable.setLiked(liker.isLiked(), false);
            updateUI(true);
        }
    }

    private Drawable getIconDrawable() {
        return (mLikeable != null) && mLikeable.isLiked() ? mLikedIcon : mLikeIcon;
    }

    private void updateUI(final boolean needsAnimation) {
        // While the shrink and grow steps run, the call is retried every 150 ms with the same
        // needsAnimation value until they finish.
        if (mAnimationInProgress.get()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateUI(needsAnimation);
                }
            }, ANIMATION_DURATION);
            return;
        }

        if (needsAnimation) {
            hideHeart();
        } else {
            mHeart.setImageDrawable(getIconDrawable());
            // With no Likeable the view shows 0 in the unliked color with the unliked icon.
            if (mLikeable == null) {
                setText("0");
                mLikes.setTextColor(mLikeColor);
            } else {
                setText(String.valueOf(mLikeable.getLikeCount()));
                mLikes.setTextColor(mLikeable.isLiked() ? mLikedColor : mLikeColor);
            }
        }
    }

    private void hideHeart() {
        mAnimationInProgress.set(true);
        mHeart.animate()
                .scaleX(0).scaleY(0)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showHeart();
                    }
                })
                .start();
    }

    private void showHeart() {
        // If the Likeable was cleared during the shrink, the heart is restored to full size at
        // once, both flags are cleared, and the view is redrawn without animation.
        if (mLikeable == null) {
            mHeart.setScaleX(1);
            mHeart.setScaleY(1);
            mAnimationInProgress.set(false);
            mValueSetWhileAnimation.set(false);
            updateUI(false);
            return;
        }
        // The icon is swapped while the heart is at scale zero, so the change is not seen; a liked
        // heart grows back with overshoot and an unliked one decelerates.
        mHeart.setImageDrawable(getIconDrawable());

        mHeart.animate()
                .scaleX(1).scaleY(1)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(mLikeable.isLiked() ?
                        new OvershootInterpolator() : new DecelerateInterpolator())
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAnimationInProgress.set(false);
                        if (mValueSetWhileAnimation.get()) {
                            mValueSetWhileAnimation.set(false);
                            updateUI(false);
                        }
                    }
                })
                .start();
        // Text and color change as the grow step starts, not when it ends.
        setText(String.valueOf(mLikeable.getLikeCount()));
        mLikes.setTextColor(mLikeable.isLiked() ? mLikedColor : mLikeColor);
    }

    public Likeable getLikeable() {
        return mLikeable;
    }

    public void setLikeable(Likeable likeable) {
        mLikeable = likeable;
        // If an animation is running, the updateUI call below is deferred, and this flag also
        // makes the end of the grow step redraw with the new Likeable.
        mValueSetWhileAnimation.set(mAnimationInProgress.get());
        updateUI(false);
    }
}
