/*
 * RecyclerView item animator that, when enabled, slides each added item up by its own height while
 * fading it in, staggered by adapter position. DefaultItemAnimator's own add handling still runs
 * in both modes.
 */
package gs.kama.myfriends.app.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class SlideInUpAnimator extends DefaultItemAnimator {

    private boolean mSlideAnimationEnabled = true;
    
    public SlideInUpAnimator(long addDuration) {
        setAddDuration(addDuration);
    }

    /**
     * super.animateAdd always runs first. With sliding on, the method returns true whatever super
     * returned.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean animateAdd = super.animateAdd(holder);
        if (mSlideAnimationEnabled) {
            startSlideAnimation(holder);
            return true;
        }
        return animateAdd;
    }

    private void startSlideAnimation(RecyclerView.ViewHolder holder) {
        TranslateAnimation animationTranslate = new TranslateAnimation(0, 0, holder.itemView.getHeight(), 0);
        AlphaAnimation animationAlpha = new AlphaAnimation(0f, 1f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animationTranslate);
        animationSet.addAnimation(animationAlpha);
        animationSet.setDuration(getAddDuration());
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setStartOffset(getAddDelay(holder));
        holder.itemView.startAnimation(animationSet);
    }

    public void setSlideAnimationEnabled(boolean slideAnimationEnabled) {
        mSlideAnimationEnabled = slideAnimationEnabled;
    }

    /**
     * The delay is the position times a quarter of the add duration, so a 400 ms duration at
     * position 3 gives 300 ms. Math.abs turns the -100 of a holder with position -1 into 100.
     */
    private long getAddDelay(RecyclerView.ViewHolder holder) {
        return Math.abs(holder.getAdapterPosition() * getAddDuration() / 4);
    }

}
