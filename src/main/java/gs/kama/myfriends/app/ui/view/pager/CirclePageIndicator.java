/*
 * Draws one dot per page of a ViewPager and fills the current one with a second paint.
 * setViewPager must run before any dots are drawn: it records the pager, reads its current page
 * and listens for page selections, which update that page and redraw. The number of dots and their
 * positions are worked out again on each draw from the adapter's count and the view's size.
 */
package gs.kama.myfriends.app.ui.view.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled.
 */
public class CirclePageIndicator extends View {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPagePaint.setColor(0x80FFFFFF);
        mCurrentPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        mCurrentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only a finished page selection moves the filled dot, not the drag in between.
                mCurrentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    /** Also tells the listener of the page changes of the pager set with setViewPager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Needs setViewPager first, because the pager field is used without a null check.
        mPager.addOnPageChangeListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        final int count = mPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // The radius is a quarter of the height and dots are spaced one height apart, so the gap
        // between dots equals their diameter. For height 40, width 200 and 3 pages: radius 10,
        // step 40, first x (200 - 80) / 2 = 60, so the centres are at 60, 100 and 140 on y = 20.
        final float radius = getHeight() / 4f;
        final float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        final float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            canvas.drawCircle(x, y, radius, i == mCurrentPage ? mCurrentPaint : mPagePaint);
        }
    }
}
