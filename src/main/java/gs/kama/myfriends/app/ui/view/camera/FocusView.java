/*
 * Dims everything outside a centered circle with a translucent color. By default the radius is 550
 * px and the color is black at alpha A6 (166 of 255). onDraw rebuilds the circle path on every
 * pass and clips to its inverse, so only the area outside the circle is filled. setRadius and
 * setBackgroundColor store the new value and invalidate the view, so the next draw picks it up.
 */
package gs.kama.myfriends.app.ui.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View {
    private final Path mPath = new Path();

    private int mRadius;
    private int mBackgroundColor;


    private Paint mSemiBlackPaint;
    private Paint mTransparentPaint;

    public FocusView(Context context) {
        super(context);
        init();
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Drawing is forced onto a software layer, because clipping to a non-rectangular path is
        // not supported under hardware acceleration on older platform versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        mRadius = 550;
        mBackgroundColor = Color.parseColor("#A6000000");
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        mTransparentPaint.setStrokeWidth(10f);

        mSemiBlackPaint = new Paint();
        mSemiBlackPaint.setColor(Color.TRANSPARENT);
        mSemiBlackPaint.setStrokeWidth(10f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPath.reset();
        mPath.addCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, mRadius, Path.Direction.CW);
        // With the inverse even-odd fill, the path covers everything outside the circle. After
        // clipPath, drawColor therefore only reaches the area outside the circle.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, mRadius, mTransparentPaint);
        canvas.drawPath(mPath, mSemiBlackPaint);
        canvas.clipPath(mPath);
        canvas.drawColor(mBackgroundColor);
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    /**
     * Overrides the view background so the color only sets the dimming fill and never paints a
     * regular background.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }
}
