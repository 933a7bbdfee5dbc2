/*
 * Shows a focus indicator image that moves to each tap point and animates there. CameraPreview
 * calls drawFocus on a tap and setFocused with the autofocus result, which either signals success
 * to the drawable or stops it. Only the attribute-set constructor exists, so the view is built
 * from a layout.
 */
package gs.kama.myfriends.app.ui.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.drawable.FocusDrawable;

public class DrawingView extends FrameLayout {

    private final FocusDrawable mDrawable;
    private final ImageView mImageView;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = getResources().getDimensionPixelSize(R.dimen.camera_shutter);

        mDrawable = new FocusDrawable(size, size / 5);
        mImageView = new ImageView(context);
        mImageView.setImageDrawable(mDrawable);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mImageView.setLayoutParams(params);

        addView(mImageView);
    }

    public void drawFocus(MotionEvent motionEvent) {

        // The image is centered on the touch using its current measured size. The event's
        // coordinates are used as they are, so this view must sit in the same coordinates as the
        // view that received the touch.
        float centerX = motionEvent.getX() - mImageView.getWidth() / 2;
        float centerY = motionEvent.getY() - mImageView.getHeight() / 2;

        mImageView.setX(centerX);
        mImageView.setY(centerY);

        // Stopping before starting restarts the animation on each tap, even if one is already
        // running.
        mDrawable.stop();
        mDrawable.start();
    }

    public void setFocused(boolean focused) {
        if (focused) {
            mDrawable.notifyFocused();
        } else {
            // A failed focus ends the search animation and clears the indicator.
            mDrawable.stop();
            mDrawable.invalidateSelf();
        }
    }
}
