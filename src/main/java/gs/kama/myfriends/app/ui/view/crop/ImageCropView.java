/*
 * Keeps the bitmap's placement as a base scale, a zoom factor and a translation, and applyMatrix
 * turns them into the image matrix after clamping the translation. updateFrame sizes the frame
 * from the view size and aspect ratio, then resetPosition recomputes the base scale and recentres;
 * this happens on size changes, aspect changes and new bitmaps. Pinches go through zoomAround,
 * drags change the translation directly, and scrollTo eases all three by reposting a Runnable each
 * frame. getCroppedImage inverts the same scale and translation to find the bitmap pixels under
 * the frame.
 */
package gs.kama.myfriends.app.ui.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import gs.kama.myfriends.app.ui.view.crop.easing.Cubic;
import gs.kama.myfriends.app.ui.view.crop.easing.Easing;

/**
 * Shows a bitmap under a fixed crop frame of the given aspect ratio, centred in the view. The
 * bitmap always covers the frame; it can be moved and zoomed by gestures or by scrollTo, and
 * getCroppedImage returns the part under the frame. A selected area (in bitmap pixels) is watched:
 * after each gesture the listener hears whether it is still inside the frame.
 */
public class ImageCropView extends AppCompatImageView {

    /**
     * Margin as a fraction of the view's shorter side, e.g. 0.05 * 1000 px = 50 px on each side.
     */
    private static final float FRAME_MARGIN_PART = 0.05f;
    /**
     * Zoom is held between 1, where the bitmap just covers the frame, and this value.
     */
    private static final float MAX_ZOOM = 8f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final Paint mDimPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Easing mEasing = new Cubic();

    /**
     * Aspect ratio as width to height, used by updateFrame; square by default.
     */
    private int mAspectX = 1;
    private int mAspectY = 1;
    private Bitmap mBitmap;
    /**
     * Scale at zoom 1; the drawn scale is always mBaseScale * mZoom.
     */
    private float mBaseScale;
    private float mZoom = 1f;
    /**
     * View-pixel position of the bitmap's top-left corner.
     */
    private float mTransX;
    private float mTransY;
    private boolean mScaleEnabled = true;
    private boolean mScrollEnabled = true;
    /**
     * Copied in setSelectedAreaRect, so later changes to the caller's rect have no effect here.
     */
    private RectF mSelectedArea;
    private ICropListener mCropListener;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the ImageView draw with the matrix set in applyMatrix instead of fitting
        // the image itself.
        setScaleType(ScaleType.MATRIX);
        mDimPaint.setColor(Color.argb(128, 0, 0, 0));
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!mScaleEnabled) {
                    return false;
                }
                // The new zoom is the current one times the pinch's scale factor, anchored at the
                // pinch focus.
                zoomAround(mZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mScrollEnabled) {
                    return false;
                }
                // The detector gives old minus new position, hence the subtraction; applyMatrix
                // clamps the result.
                mTransX -= distanceX;
                mTransY -= distanceY;
                applyMatrix();
                return true;
            }
        });
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
        updateFrame();
    }

    public void setCropListener(ICropListener listener) {
        mCropListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    /**
     * The area, in bitmap pixels, whose presence inside the frame is reported to the listener.
     */
    public void setSelectedAreaRect(RectF rect) {
        mSelectedArea = rect != null ? new RectF(rect) : null;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        resetPosition();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame();
    }

    private void updateFrame() {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0; onSizeChanged calls this again once it is known.
        if (w == 0 || h == 0) {
            return;
        }
        // Example: a 1000x800 view at 1:1 gives margin 40 and frameW 920, but frameH 920 exceeds
        // 720, so both become 720 and the frame spans 140,40 to 860,760.
        float margin = Math.min(w, h) * FRAME_MARGIN_PART;
        float frameW = w - 2 * margin;
        float frameH = frameW * mAspectY / mAspectX;
        if (frameH > h - 2 * margin) {
            frameH = h - 2 * margin;
            frameW = frameH * mAspectX / mAspectY;
        }
        mFrame.set((w - frameW) / 2, (h - frameH) / 2, (w + frameW) / 2, (h + frameH) / 2);
        // The listener gets the frame rounded to whole pixels each time it is recomputed.
        if (mCropListener != null) {
            Rect rect = new Rect();
            mFrame.round(rect);
            mCropListener.onCropRectSet(rect);
        }
        // A new frame needs a new base scale, so zoom and position are reset.
        resetPosition();
    }

    /**
     * Zoom 1 makes the bitmap just cover the frame, centred on it.
     */
    private void resetPosition() {
        if (mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        // The larger ratio makes both sides cover; e.g. a 720x720 frame and a 1440x960 bitmap give
        // max(0.5, 0.75) = 0.75, a 1080x720 image with mTransX = 500 - 540 = -40.
        mBaseScale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
        mZoom = 1f;
        mTransX = mFrame.centerX() - mBitmap.getWidth() * mBaseScale / 2;
        mTransY = mFrame.centerY() - mBitmap.getHeight() * mBaseScale / 2;
        applyMatrix();
    }

    private void zoomAround(float zoom, float focusX, float focusY) {
        // Keeps the bitmap point under the focus still by scaling its distance from the focus;
        // e.g. mTransX 0, focus 100, zoom 1 to 2 gives 100 - 100 * 2 = -100.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        float ratio = newZoom / mZoom;
        mTransX = focusX - (focusX - mTransX) * ratio;
        mTransY = focusY - (focusY - mTransY) * ratio;
        mZoom = newZoom;
        applyMatrix();
    }

    /**
     * Keeps the frame covered: the bitmap edges may not move inside it.
     */
    private void applyMatrix() {
        if (mBitmap == null) {
            return;
        }
        float scale = mBaseScale * mZoom;
        float imageW = mBitmap.getWidth() * scale;
        float imageH = mBitmap.getHeight() * scale;
        // The left edge may not move right of the frame's left, nor the right edge (mTransX +
        // imageW) left of the frame's right; since zoom is at least 1 the image is at least as
        // wide as the frame, so these bounds never cross.
        mTransX = Math.min(mFrame.left, Math.max(mFrame.right - imageW, mTransX));
        mTransY = Math.min(mFrame.top, Math.max(mFrame.bottom - imageH, mTransY));
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(mTransX, mTransY);
        setImageMatrix(mMatrix);
        invalidate();
    }

    /**
     * Moves, over duration ms, so the bitmap point (x, y) comes to the frame centre at the given
     * zoom.
     */
    public void scrollTo(final float x, final float y, final float zoom, final long duration) {
        if (mBitmap == null) {
            return;
        }
        // Start values are captured now; the end translation puts bitmap point (x, y) at the frame
        // centre at the end scale, though applyMatrix's clamping can stop it short near the edges.
        final float startZoom = mZoom;
        final float startX = mTransX;
        final float startY = mTransY;
        final float endZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        final float endScale = mBaseScale * endZoom;
        final float endX = mFrame.centerX() - x * endScale;
        final float endY = mFrame.centerY() - y * endScale;
        final long start = SystemClock.uptimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                // Capping at duration makes the last step land exactly on the end values and ends
                // the loop.
                long time = Math.min(duration, SystemClock.uptimeMillis() - start);
                mZoom = (float) mEasing.easeInOut(time, startZoom, endZoom - startZoom, duration);
                mTransX = (float) mEasing.easeInOut(time, startX, endX - startX, duration);
                mTransY = (float) mEasing.easeInOut(time, startY, endY - startY, duration);
                applyMatrix();
                if (time < duration) {
                    // Each repost runs the next step on a later pass of the view's message queue.
                    post(this);
                } else {
                    // The listener hears about the selected area only once the animation has
                    // finished.
                    notifySelectedAreaFocus();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors get every event, so pinch and drag work within one gesture.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            notifySelectedAreaFocus();
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void notifySelectedAreaFocus() {
        if (mCropListener == null || mSelectedArea == null) {
            return;
        }
        RectF area = new RectF();
        // Maps the area from bitmap pixels to view pixels with the current matrix before testing
        // it against the frame.
        mMatrix.mapRect(area, mSelectedArea);
        mCropListener.onChangeSelectedAreaFocus(mFrame.contains(area));
    }

    /**
     * The part of the bitmap under the frame, or null without a bitmap.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null || mFrame.isEmpty()) {
            return null;
        }
        float scale = mBaseScale * mZoom;
        // Inverts view x = mTransX + bitmap x * scale; e.g. frame left 140, mTransX -40 and scale
        // 0.75 give left 240, and width 720 / 0.75 = 960.
        int left = Math.max(0, Math.round((mFrame.left - mTransX) / scale));
        int top = Math.max(0, Math.round((mFrame.top - mTransY) / scale));
        // The min and max keep rounding from pushing the rectangle past the bitmap's edges, which
        // createBitmap would reject.
        int width = Math.min(mBitmap.getWidth() - left, Math.round(mFrame.width() / scale));
        int height = Math.min(mBitmap.getHeight() - top, Math.round(mFrame.height() / scale));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame.isEmpty()) {
            return;
        }
        // An even-odd fill of the view rectangle plus the frame dims everything outside the frame,
        // which is then outlined.
        Path dim = new Path();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dim.addRect(mFrame, Path.Direction.CW);
        canvas.drawPath(dim, mDimPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }
}
