/*
 * Lets the user drag a photo view with one finger and close it with a vertical swipe. onTouch
 * locks a drag direction once the finger moves past 25 px. A vertical drag moves and shrinks the
 * drag view and fades the root background, while a horizontal drag is left to the pager by
 * returning false. On release, a short, nearly still touch counts as a click. More than 160 px of
 * vertical travel reports a close; otherwise the view animates back to the position recorded after
 * layout while a ValueAnimator restores the background. Pinch gestures and zoomed PhotoViews are
 * passed through untouched.
 */
package gs.kama.myfriends.app.ui.listener;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import gs.kama.myfriends.app.ui.view.image.PhotoView;
import gs.kama.myfriends.app.ui.view.pager.ExViewPager;
import gs.kama.myfriends.app.util.UIUtils;

public class PhotoOnTouchListener implements View.OnTouchListener, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    private static final int ANIMATE_DURATION = 100;
    private static final int MAX_CLICK_DURATION = 500;
    private static final int MAX_CLICK_DISTANCE = 25;
    private static final int MAX_SCROLL_DISTANCE = 25;
    private static final int MIN_Y_MOVE_TO_PHOTO_CLOSE_PX = 160;
    private static final float MIN_SCALE_MULTIPLIER = 1.2f;
    private final boolean mDoubleTapEnabled;
    private long mDownTime;
    private float mDownX;
    private float mDownY;
    private float mInitX;
    private float mInitY;
    private float mDownRawX;
    private float mDownRawY;
    private float mStartX;
    private float mStartY;
    private static final int MAX_ALPHA = 255;
    private boolean mIsMoved;
    private ScrollDirection mScrollDirection;
    private final int mRed;
    private final int mGreen;
    private final int mBlue;
    private OnPhotoActionListener mOnPhotoActionListener;
    private final View mRootView;
    private final View mDragView;
    private ExViewPager mExViewPager;
    /**
     * Time of the last event seen with more than one pointer; onTouch ignores events for
     * ANIMATE_DURATION ms after it.
     */
    private long mMultiDownTime;

    /**
     * @param rootView       will have background which should be changed while scrolling
     * @param dragView       view which should be moved
     * @param bg             background color (in resources)
     * @param doubleTapZoom if true, zoom will work on double tap
     */
    public PhotoOnTouchListener(View rootView, final View dragView, int bg, boolean doubleTapZoom) {
        mRootView = rootView;
        mDragView = dragView;
        mDoubleTapEnabled = doubleTapZoom;
        if (dragView instanceof ExViewPager){
            mExViewPager = (ExViewPager) dragView;
        }
        // A bg of 0 falls back to fixed RGB components instead of a color resource; only the alpha
        // changes while dragging.
        if (bg == 0) {
            mRed = 23;
            mGreen = 23;
            mBlue = 23;
        } else {
            //noinspection deprecation
            final int color = mRootView.getResources().getColor(bg);
            mRed = Color.red(color);
            mGreen = Color.green(color);
            mBlue = Color.blue(color);
        }
        // The start position is read in a posted runnable so it is taken after the view is laid
        // out; animate() returns the view to it.
        dragView.post(new Runnable() {
            @Override
            public void run() {
                mInitX = dragView.getX();
                mInitY = dragView.getY();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A multi-pointer event before any drag is handed back to the view, and its time is
        // recorded so the single-pointer events right after a pinch are ignored too.
        if (event.getPointerCount() > 1 && !mIsMoved){
            mMultiDownTime = SystemClock.elapsedRealtime();
            return false;
        }
        if (SystemClock.elapsedRealtime() - mMultiDownTime < ANIMATE_DURATION){
            return false;
        }
        if (v instanceof PhotoView){
            PhotoView photoView = (PhotoView) v;
            if (mExViewPager != null){
                mExViewPager.setTouchPagingEnabled(photoView.getScale() <= photoView.getMinScale() * MIN_SCALE_MULTIPLIER);
            }
            // Example: with min scale 1.0, a scale of 1.3 exceeds 1.2, so paging is turned off and
            // the PhotoView handles its own panning.
            if (photoView.getScale() > photoView.getMinScale() * MIN_SCALE_MULTIPLIER){
                return false;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = SystemClock.elapsedRealtime();
                mScrollDirection = ScrollDirection.UNKNOWN;
                mDownX = event.getX();
                mDownY = event.getY();
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = mDragView.getX();
                mStartY = mDragView.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = Math.abs(mDownRawX - event.getRawX());
                float distanceY = Math.abs(mDownRawY - event.getRawY());
                // The direction is locked once, on the first move where either raw distance
                // exceeds 25 px; equal distances count as horizontal.
                if ((Math.abs(distanceX) > MAX_SCROLL_DISTANCE || Math.abs(distanceY) > MAX_SCROLL_DISTANCE) && mScrollDirection == ScrollDirection.UNKNOWN) {
                    mScrollDirection = Math.abs(distanceX) < Math.abs(distanceY) ? ScrollDirection.VERTICAL : ScrollDirection.HORIZONTAL;
                    mIsMoved = true;
                }
                // Until a direction is locked, the event goes to the view's own handler only when
                // double-tap zoom is on; otherwise it is consumed.
                if (mScrollDirection == ScrollDirection.UNKNOWN) {
                    boolean touchEvent = true;
                    if (mDoubleTapEnabled) {
                        touchEvent = v.onTouchEvent(event);
                    }
                    return touchEvent;
                } else if (mScrollDirection == ScrollDirection.HORIZONTAL) {
                    return false;
                }
                if (mExViewPager != null && mScrollDirection == ScrollDirection.VERTICAL){
                    mExViewPager.setTouchPagingEnabled(false);
                }
                // The pointer offset from the down point is added to the last position and stored
                // back, so each move builds on the previous one; the result is truncated to whole
                // pixels.
                float x = (int) (mStartX + event.getX() - mDownX);
                mStartX = x;
                float y = (int) (mStartY + event.getY() - mDownY);
                mStartY = y;
                mDragView.setX(x);
                mDragView.setY(y);

                int height = mRootView.getHeight();
                // Example: height 1600 gives an integer divisor of 1600/4/100 = 4; distanceY 200
                // gives 1 - 200/4/100 = 0.5, so alpha is 127.
                int alpha = (int) (MAX_ALPHA * Math.max(1 - distanceY / (height / 4 / 100) / 100, 0));
                alpha = Math.min(alpha, MAX_ALPHA);
                // Shrinks the view by the larger drag distance as a share of the height, but never
                // below 0.9: 80 px of 1600 gives 0.95.
                float scaleMultiplier = Math.max(1 - Math.max(distanceX, distanceY) / height, 0.9f);
                mDragView.setScaleX(scaleMultiplier);
                mDragView.setScaleY(scaleMultiplier);
                ColorDrawable background = new ColorDrawable(Color.argb(alpha, mRed, mGreen, mBlue));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mRootView.setBackground(background);
                } else {
                    mRootView.setBackgroundDrawable(background);
                }
                notifyPhotoMoveListener();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For a click, the touch must be shorter than 500 ms and have moved less than 25,
                // measured in dp by calcDistance.
                long clickDuration = SystemClock.elapsedRealtime() - mDownTime;
                float distance = calcDistance(mDownRawX, mDownRawY, event.getRawX(), event.getRawY());
                if (clickDuration < MAX_CLICK_DURATION && distance < MAX_CLICK_DISTANCE) {
                    mDragView.performClick();
                }
                if (mExViewPager != null){
                    mExViewPager.setTouchPagingEnabled(true);
                }
                // Only vertical raw travel decides between closing and springing back.
                if (Math.abs(mDownRawY - event.getRawY()) > MIN_Y_MOVE_TO_PHOTO_CLOSE_PX) {
                    notifyPhotoCloseListener();
                } else {
                    animate(mDragView, mInitX, mInitY, MAX_ALPHA, false);
                }
                break;
        }
        // DOWN, vertical MOVE and UP events also reach the view's own handler when double-tap zoom
        // is on, so it can detect double taps.
        boolean touchEvent = true;
        if (mDoubleTapEnabled) {
            touchEvent = v.onTouchEvent(event);
        }
        return touchEvent;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Applies each interpolated ARGB value from the color animation started in animate().
        mRootView.setBackgroundColor((int) animation.getAnimatedValue());
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Called for the position animation when animate() registers this listener, which happens
        // only when withListener is true.
        mIsMoved = false;
        notifyPhotoCloseListener();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    private float calcDistance(float downX, float downY, float x, float y) {
        float dx = downX - x;
        float dy = downY - y;
        // The distance is truncated to whole pixels before conversion to dp.
        int distanceInPx = (int) Math.sqrt(dx * dx + dy * dy);
        return UIUtils.convertPixelsToDp(mRootView.getContext(), distanceInPx);
    }

    /**
     * Returns the view to (initX, initY) at scale 1 and animates the background from its current
     * color to the given alpha.
     */
    private void animate(View view, float initX, float initY, int alpha, boolean withListener) {
        ViewPropertyAnimator animator = view.animate().x(initX).y(initY)
                .scaleX(1).scaleY(1).setDuration(ANIMATE_DURATION);
        if (withListener) {
            animator.setListener(this);
        } else {
            mIsMoved = false;
        }
        animator.start();

        // The background is assumed to be the ColorDrawable set during the drag; if there is none,
        // the animation starts from the same color fully transparent.
        ColorDrawable background = (ColorDrawable) mRootView.getBackground();
        int initColor = background == null
                ? Color.argb(0, mRed, mGreen, mBlue)
                : background.getColor();
        int finishColor = Color.argb(alpha, mRed, mGreen, mBlue);

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), initColor, finishColor);
        colorAnimation.setDuration(ANIMATE_DURATION);
        colorAnimation.addUpdateListener(this);
        colorAnimation.start();
    }

    public void setOnPhotoActionListener(OnPhotoActionListener listener) {
        mOnPhotoActionListener = listener;
    }

    private void notifyPhotoMoveListener() {
        if (mOnPhotoActionListener != null) {
            mOnPhotoActionListener.onPhotoMove();
        }
    }

    private void notifyPhotoCloseListener() {
        if (mOnPhotoActionListener != null) {
            mOnPhotoActionListener.onPhotoClosed();
        }
    }

    private enum ScrollDirection {UNKNOWN, VERTICAL, HORIZONTAL}

    public interface OnPhotoActionListener {
        void onPhotoMove();

        void onPhotoClosed();
    }

    /**
     * True from the moment a drag direction locks until the view starts returning or the
     * registered end callback runs.
     */
    public boolean isMoved() {
        return mIsMoved;
    }
}
