/*
 * Plays a heart pop. showHeart grows the view from nothing to full size with an overshoot; when
 * that ends, hideHeart waits one second, shrinks the view back to zero and hides it. One run takes
 * about 300 + 1000 + 300 = 1600 ms.
 */
package gs.kama.myfriends.app.ui.view.image;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import gs.kama.myfriends.app.util.simple.SimpleAnimationListener;

public class LikeImageView extends AppCompatImageView {
    private static final int DURATION_300_MS = 300;
    private static final int DURATION_1000_MS = 1000;
    private static final int ZERO = 0;
    /**
     * Target scale for the shown heart, meaning its natural size.
     */
    private static final int SCALE_MIN = 1;

    public LikeImageView(Context context) {
        super(context);
    }

    public LikeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showHeart() {
        // Scale starts at zero so the heart grows out of its centre.
        setScaleX(0);
        setScaleY(0);
        setVisibility(VISIBLE);
        animate().scaleX(SCALE_MIN).scaleY(SCALE_MIN)
                .setInterpolator(new OvershootInterpolator()).setDuration(DURATION_300_MS)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideHeart();
                    }
                }).start();
    }

    private void hideHeart() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animate().scaleX(ZERO).scaleY(ZERO)
                        .setDuration(DURATION_300_MS)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new SimpleAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // GONE rather than INVISIBLE, so the heart takes no layout space
                                // until showHeart runs again.
                                setVisibility(GONE);
                            }
                        }).start();
            }
        }, DURATION_1000_MS);
    }
}
