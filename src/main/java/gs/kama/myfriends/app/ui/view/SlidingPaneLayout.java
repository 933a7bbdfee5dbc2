/*
 * Lets the user drag one child view, the top view named by a layout attribute, sideways with a
 * finger to uncover space on its left or right, then snaps it open or closed on release. init
 * reads the offsets and the top view id. onFinishInflate finds that view, makes it the touch
 * source and gives it a private ColorDrawable whose colour is blended from the starting colour
 * toward mOpenedBackgroundColor as the view moves. onTouch classifies each press once, moves the
 * view on ACTION_MOVE and, on release, picks openWithAnimation or closeWithAnimation; the listener
 * hears progress, open and close events.
 */
package gs.kama.myfriends.app.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.util.ArgbEvaluator;
import gs.kama.myfriends.app.util.UIUtils;

/**
 * Панель лаяут, которую можно двигать с помощью пальца.
 */
public class SlidingPaneLayout extends FrameLayout implements View.OnTouchListener {

  /**
   * The press counts as a click only if it moves at most MAX_CLICK_DISTANCE, measured by distance,
   * and lasts under MAX_CLICK_DURATION milliseconds of elapsedRealtime. MAX_CLICK_DISTANCE is also
   * the pixel slop that a move must pass before a drag direction is chosen.
   */
  private static final int MAX_CLICK_DISTANCE = 15;
  private static final int MAX_CLICK_DURATION = 500;

  /**
   * Duration in milliseconds shared by the slide and colour animations.
   */
  private static final long ANIMATE_DURATION = 200;

  private View mTopView;
  private int mTopViewResId;
  /**
   * Travel limits in pixels from getDimension: opening to the right lands at x = mLeftOffset,
   * opening to the left at x = -mRightOffset.
   */
  private float mLeftOffset;
  private float mRightOffset;
  /**
   * mInitialBackground is the top view's original drawable, read only for its closed colour;
   * mBackground replaces it on the view and is recoloured in place.
   */
  private ColorDrawable mInitialBackground;
  private ColorDrawable mBackground;
  private int mOpenedBackgroundColor;
  private boolean mOpened = false;
  private boolean mSwipeEnabled = true;
  private boolean mSwipeLeftEnabled = true;
  private boolean mSwipeRightEnabled = true;
  /**
   * Captured on ACTION_DOWN; mStartX is then advanced after every move.
   */
  private long mStartClickTime;
  private float mDownX;
  private float mDownY;
  private float mDownRawX;
  private float mStartX;
  /**
   * Optional pager that is told not to intercept touches while a horizontal drag is in progress.
   */
  private ViewPager mViewPager;
  private OnSlidingPanelLayoutListener mListener;
  /**
   * Gesture classification for the current press, reset to UNKNOWN on each ACTION_DOWN.
   */
  private ScrollDirection mScrollDirection;

  public SlidingPaneLayout(Context context) {
    this(context, null);
  }

  public SlidingPaneLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SlidingPaneLayout);
    // attribute indices: 0 - left offset, 1 - right offset, 2 - top view
    mTopViewResId = a.getResourceId(2, 0);
    // Index 2 is required, so a missing top view id (0) fails inflation at once. The offsets
    // default to 0, and then any horizontal drag passes half an offset at release.
    if (mTopViewResId == 0) throw new IllegalArgumentException("Top view not found.");
    mLeftOffset = a.getDimension(0, 0);
    mRightOffset = a.getDimension(1, 0);
    a.recycle();
    // Default opened colour; setOpenedBackgroundColor can replace it.
    mOpenedBackgroundColor = Color.parseColor("#fcfcfc");
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Runs after the children are inflated, so the id read in init can be resolved here.
    mTopView = findViewById(mTopViewResId);
    if (mTopView == null) throw new IllegalArgumentException("Top view not found.");
    mTopView.setOnTouchListener(this);
    // The top view's background must be a ColorDrawable or the cast throws. A fresh drawable is
    // installed so that recolouring never touches the original.
    mInitialBackground = (ColorDrawable) mTopView.getBackground();
    mBackground = new ColorDrawable(mInitialBackground.getColor());
    mTopView.setBackgroundDrawable(mBackground);
  }

  @Override
  public boolean onTouch(View v, MotionEvent ev) {
    // Returning false while swipe is disabled leaves the event to the view's own handling.
    if (!mSwipeEnabled) return false;
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Each new press resets the direction and records both view-local and screen coordinates.
        mScrollDirection = ScrollDirection.UNKNOWN;
        mStartClickTime = SystemClock.elapsedRealtime();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownRawX = ev.getRawX();
        mStartX= mTopView.getX();
        break;
      case MotionEvent.ACTION_UP:
        {
          // A quick, short tap on a closed panel that never picked a direction is passed on as a
          // click. There is no break, so the release then also runs the ACTION_CANCEL block.
          if(SystemClock.elapsedRealtime() - mStartClickTime < MAX_CLICK_DURATION
              && distance(mDownX, mDownY, ev.getX(), ev.getY()) <= MAX_CLICK_DISTANCE
              && !mOpened && mScrollDirection == ScrollDirection.UNKNOWN) {
            mTopView.performClick();
          }
        }
      case MotionEvent.ACTION_CANCEL:
        {
          // Hands interception back to the pager and parent now that the gesture is over.
          if (mViewPager != null) mViewPager.requestDisallowInterceptTouchEvent(false);
          if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
          float dx = ev.getX() - mDownX;
          int x = (int) (mStartX + dx);
          // If the drag went toward a side whose swipe is disabled and crossed zero, nothing snaps
          // and false is returned.
          if (mScrollDirection == ScrollDirection.LEFT && !mSwipeLeftEnabled && x < 0) return false;
          if (mScrollDirection == ScrollDirection.RIGHT && !mSwipeRightEnabled && x > 0) return false;
          // The snap uses screen coordinates: moving past half the offset for that side opens a
          // closed panel or closes an opened one, and anything shorter closes. Example: with
          // mLeftOffset 200 and the finger 120 raw px to the right, 120 > 100, so a closed panel
          // opens to x 200.
          float diff = mDownRawX - ev.getRawX();
          if (mScrollDirection == ScrollDirection.RIGHT && Math.abs(diff) > (mLeftOffset / 2)) {
            // if move is to right
            if (mOpened) closeWithAnimation();// если панель открыта, то просто закроем ее.
            else openWithAnimation(true);
          } else if (mScrollDirection == ScrollDirection.LEFT && Math.abs(diff) > (mRightOffset / 2)){
            // if move is to left
            if (mOpened) closeWithAnimation();// если панель открыта, то просто закроем ее.
            else openWithAnimation(false);
          } else {
            closeWithAnimation();
          }
        }
        break;
      case MotionEvent.ACTION_MOVE:
        {
          // Once a press is judged vertical, the rest of that press is ignored.
          if (mScrollDirection == ScrollDirection.VERTICAL) return false;
          float diff = mDownX - ev.getX();
          float diffY = mDownY - ev.getY();
          // The direction is fixed the first time either axis passes MAX_CLICK_DISTANCE. A larger
          // vertical delta gives VERTICAL; otherwise a finger moving right (diff < 0) gives RIGHT.
          // Example: 20 right and 5 down gives diff -20 and diffY -5, so RIGHT.
          if ((Math.abs(diff) > MAX_CLICK_DISTANCE || Math.abs(diffY) > MAX_CLICK_DISTANCE)
              && mScrollDirection == ScrollDirection.UNKNOWN) {
            if (Math.abs(diff) < Math.abs(diffY)) mScrollDirection = ScrollDirection.VERTICAL;
            else mScrollDirection = diff < 0 ? ScrollDirection.RIGHT : ScrollDirection.LEFT;
          }
          if (mScrollDirection == ScrollDirection.UNKNOWN) return false;
          // A vertical gesture closes an opened panel and leaves the scroll to the parent.
          if (mScrollDirection == ScrollDirection.VERTICAL) {
            if (mOpened) closeWithAnimation();
            return false;
          }
          // From here the drag is horizontal, so the pager and the parent must not intercept the
          // remaining moves.
          if (mViewPager != null) mViewPager.requestDisallowInterceptTouchEvent(true);
          getParent().requestDisallowInterceptTouchEvent(true);
          // mDownX is in the view's own coordinates and the view moves under the finger, so
          // ev.getX() - mDownX is the change since the last move. Adding it to mStartX keeps the
          // view at its press-start position plus the total finger travel.
          float dx = ev.getX() - mDownX;
          int x = (int) (mStartX + dx);
          // The direction follows the side of zero the view is on, so dragging an opened panel
          // back past the origin switches the clamping side.
          if (x > 0 && mScrollDirection == ScrollDirection.LEFT) mScrollDirection = ScrollDirection.RIGHT;
          else if (x < 0 && mScrollDirection == ScrollDirection.RIGHT) mScrollDirection = ScrollDirection.LEFT;
          // Clamping: a disabled side pins x to 0, and travel stops at -mRightOffset or
          // mLeftOffset. Example: with mRightOffset 150, x -180 becomes -150.
          if (mScrollDirection == ScrollDirection.LEFT) {
            x = x < 0 && !mSwipeLeftEnabled ? 0 : x;
            if (x <= -mRightOffset) x = (int) -mRightOffset;
          } else if (mScrollDirection == ScrollDirection.RIGHT) {
            x = x > 0 && !mSwipeRightEnabled ? 0 : x;
            if (x >= mLeftOffset) x = (int) mLeftOffset;
          }
          mTopView.setX(x);
          updateBackground();
          notifyMoveListener();
          mStartX = mTopView.getX();
        }
        break;
    }
    // Returning true consumes the event, so this view keeps receiving the rest of the press.
    return true;
  }

  /**
   * Progress is |x| divided by the offset for the side the view is on, 0 to 1 within the clamps; a
   * zero offset reports 0. Example: x -75 with mRightOffset 150 gives 0.5.
   */
  private void notifyMoveListener() {
    if (mListener == null) return;
    int x = (int) mTopView.getX();
    float offset = x < 0 ? mRightOffset : mLeftOffset;
    float progress = offset != 0 ?  Math.abs(x) / offset : 0;
    mListener.onMoved(progress);
  }

  /**
   * Blends each RGB channel linearly toward the opened colour by the same progress. Here the side
   * comes from mScrollDirection, and a zero offset is replaced by 1 to avoid dividing by zero.
   * Example: red 100 toward 252 at progress 0.5 gives 100 - (-152 * 0.5) = 176. Color.rgb makes
   * the result opaque.
   */
  public void updateBackground() {
    int x = (int) mTopView.getX();
    float offset = mScrollDirection == ScrollDirection.LEFT ? mRightOffset : mLeftOffset;
    if (offset == 0) offset = 1;
    float progress = Math.abs(x) / offset;
    int initialColor = mInitialBackground.getColor();
    int openedColor = mOpenedBackgroundColor;
    int r = Color.red(initialColor);
    r = (int) (r - ((r - Color.red(openedColor)) * progress));
    int g = Color.green(initialColor);
    g = (int) (g - ((g - Color.green(openedColor)) * progress));
    int b = Color.blue(initialColor);
    b = (int) (b - ((b - Color.blue(openedColor)) * progress));
    setTopViewBackgroundColor(Color.rgb(r, g, b));
  }

  private void setTopViewBackgroundColor(int color) {
    mBackground.setColor(color);
  }

  /**
   * mOpened and onOpened change at the start, not when the animation ends. The slide and the
   * colour fade run together from whatever colour the drag left, and onMoved follows each colour
   * frame. leftDirection true moves the view right, to mLeftOffset.
   */
  public void openWithAnimation(boolean leftDirection) {
    mOpened = true;
    ObjectAnimator oa = ObjectAnimator.ofFloat(mTopView, View.X, leftDirection ? mLeftOffset : -mRightOffset);
    ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), mBackground.getColor(),
        mOpenedBackgroundColor);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        setTopViewBackgroundColor((Integer)animation.getAnimatedValue());
        notifyMoveListener();
      }
    });
    AnimatorSet set = new AnimatorSet();
    set.setDuration(ANIMATE_DURATION);
    set.playTogether(oa, animator);
    set.start();
    if (mListener != null) mListener.onOpened();
  }

  /**
   * Same end state as openWithAnimation without animation; onMoved reports the final progress
   * before onOpened.
   */
  public void open(boolean leftDirection) {
    mOpened = true;
    mTopView.setX(leftDirection ? mLeftOffset : -mRightOffset);
    setTopViewBackgroundColor(mOpenedBackgroundColor);
    if (mListener != null) {
      notifyMoveListener();
      mListener.onOpened();
    }
  }

  /**
   * Immediate reset to x 0 and the initial colour; onMoved reports progress 0 before onClosed.
   */
  public void close() {
    mOpened = false;
    mTopView.setX(0);
    setTopViewBackgroundColor(mInitialBackground.getColor());
    if (mListener != null) {
      notifyMoveListener();
      mListener.onClosed();
    }
  }

  /**
   * Animates from the current position back to x 0 and the initial colour; mOpened and onClosed
   * change at the start.
   */
  public void closeWithAnimation() {
    mOpened = false;
    ObjectAnimator oa = ObjectAnimator.ofFloat(mTopView, View.X, 0);
    ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), mBackground.getColor(),
        mInitialBackground.getColor());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        setTopViewBackgroundColor((Integer)animation.getAnimatedValue());
        notifyMoveListener();
      }
    });
    AnimatorSet set = new AnimatorSet();
    set.setDuration(ANIMATE_DURATION);
    set.playTogether(oa, animator);
    set.start();
    if (mListener != null) mListener.onClosed();
  }

  public boolean isOpened() {
    return mOpened;
  }

  public void setViewPager(ViewPager viewPager) {
    mViewPager = viewPager;
  }

  public void setSwipeEnabled(boolean swipeEnabled) {
    mSwipeEnabled = swipeEnabled;
  }

  /**
   * New offsets apply to the next drag, snap or open; a view that is already open is not moved.
   */
  public void setLeftOffset(int leftOffset) {
    mLeftOffset = leftOffset;
  }

  public void setRightOffset(float rightOffset) {
    mRightOffset = rightOffset;
  }

  public void setSwipeLeftEnabled(boolean swipeLeftEnabled) {
    mSwipeLeftEnabled = swipeLeftEnabled;
  }

  public void setSwipeRightEnabled(boolean swipeRightEnabled) {
    mSwipeRightEnabled = swipeRightEnabled;
  }

  public void setOpenedBackgroundColor(int openedBackgroundColor) {
    mOpenedBackgroundColor = openedBackgroundColor;
  }

  /**
   * Euclidean distance in pixels, truncated to int and passed to UIUtils.convertPixelsToDp before
   * it is compared with MAX_CLICK_DISTANCE.
   */
  private float distance(float x1, float y1, float x2, float y2) {
    float dx = x1 - x2;
    float dy = y1 - y2;
    float distanceInPx = (float) Math.sqrt(dx*dx + dy*dy);
    return UIUtils.convertPixelsToDp(mTopView.getContext(), (int)distanceInPx);
  }

  public void setListener(OnSlidingPanelLayoutListener listener) {
    mListener = listener;
  }

  public static interface OnSlidingPanelLayoutListener {
    public void onOpened();
    public void onClosed();
    /**
     * Receives the 0 to 1 progress computed in notifyMoveListener.
     */
    public void onMoved(double progress);
  }

  private static enum ScrollDirection {
    UNKNOWN, VERTICAL, LEFT, RIGHT
  }
}
