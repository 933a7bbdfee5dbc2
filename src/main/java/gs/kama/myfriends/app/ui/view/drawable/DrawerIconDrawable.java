/*
 * Draws a drawer icon bitmap inset by fixed padding. When setCount has been given a positive
 * number, it also draws a pink badge with that count in white at a fixed offset overlapping the
 * icon's top. All sizes are converted from dp once in the constructor. setCount stores the text
 * and invalidates, so the next draw shows or hides the badge.
 */
package gs.kama.myfriends.app.ui.view.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import gs.kama.myfriends.app.util.UIUtils;

/**
 * Drawable that draws an icon bitmap and, when a count is set,
 * a small bubble with that count.
 */
public class DrawerIconDrawable extends Drawable {

    private final int mIconSidePadding;
    private final int mIconTopPadding;

    private final int mBobbleLeft;
    private final int mBobbleTop;
    private final int mDiameter;
    private final int mTextPadding;

    private final Paint mPaint;

    private final Bitmap mBitmap;

    private String mText = null;

    public DrawerIconDrawable(Context context, int drawable) {
        mBitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        mIconSidePadding = UIUtils.convertDpToPixels(context, 16);
        mIconTopPadding = UIUtils.convertDpToPixels(context, 16);

        mBobbleLeft = UIUtils.convertDpToPixels(context, 25);
        mBobbleTop = UIUtils.convertDpToPixels(context, 12);
        mDiameter = UIUtils.convertDpToPixels(context, 18);
        mTextPadding = UIUtils.convertDpToPixels(context, 4);

        mPaint = new Paint();
        mPaint.setTextSize(UIUtils.convertDpToPixels(context, 10));
    }

    @Override
    public void draw(Canvas canvas) {

        canvas.drawBitmap(mBitmap, mIconSidePadding, mIconTopPadding, mPaint);

        if (TextUtils.isEmpty(mText))
            return;

        Rect rect = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), rect);

        final float textWidth = mPaint.measureText(mText);
        // The badge widens by mTextPadding once the text no longer fits inside the circle with
        // that padding. For example, with an 18 px diameter and 4 px padding, a 16 px wide label
        // gives max(18, 16) + 4 = 22 px, so the circle becomes an oval.
        final int extraWidth = textWidth > mDiameter - mTextPadding ? mTextPadding : 0;

        final float width = Math.max(mDiameter, textWidth) + extraWidth;

        RectF rectF = new RectF(mBobbleLeft, mBobbleTop, mBobbleLeft + width, mBobbleTop + mDiameter );
        mPaint.setColor(Color.parseColor("#e91e63"));
        canvas.drawOval(rectF, mPaint);

        mPaint.setColor(Color.WHITE);
        // The text is centred horizontally in the badge. Its baseline sits half the measured text
        // height below the badge's vertical centre, so the glyphs appear vertically centred.
        canvas.drawText(mText,  mBobbleLeft + (width/2) - textWidth/2,  mBobbleTop + (mDiameter/2) + rect.height() / 2, mPaint);


    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * A zero or negative count clears the text, so draw returns right after painting the icon.
     */
    public void setCount(int count){
        mText = count > 0 ? String.valueOf(count) : null;
        invalidateSelf();
    }

}
