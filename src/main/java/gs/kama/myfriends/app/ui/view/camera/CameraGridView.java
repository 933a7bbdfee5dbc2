/*
 * Draws a rule-of-thirds grid of two vertical and two horizontal translucent white lines over
 * whatever this layout holds. All four constructors call init, which turns on drawing and builds
 * the one paint that onDraw reuses. onDraw reads the current size on every pass, so the grid
 * follows any resize.
 */
package gs.kama.myfriends.app.ui.view.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CameraGridView extends RelativeLayout {

    private Paint mPaint;

    public CameraGridView(Context context) {
        super(context);
        init();
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // A layout skips onDraw unless drawing is enabled; the grid usually has no background.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        // Alpha 125 of 255 makes the lines about half transparent.
        mPaint.setColor(Color.argb(125, 255, 255, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth(), h = getHeight();
        // Integer division runs before the multiply, so the lines land on whole pixels: a width of
        // 1080 gives x = 720 and 360, and a width of 1000 gives 666 and 333.
        canvas.drawLine(w / 3 * 2, 0, w / 3 * 2, h, mPaint);
        canvas.drawLine(w / 3, 0, w / 3, h, mPaint);
        canvas.drawLine(0, h / 3 * 2, w, h / 3 * 2, mPaint);
        canvas.drawLine(0, h / 3, w, h / 3, mPaint);
    }
}
