/*
 * Narrows a text view to its widest laid-out line: after the normal measure pass it adds the
 * compound paddings to that line width and measures again with the original width mode and the
 * first pass's height fixed.
 */
package gs.kama.myfriends.app.ui.view.locale;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

public class WrapWidthTextView extends TextView {

    public WrapWidthTextView(Context context) {
        super(context);
    }

    public WrapWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();

        // Shrink the width to the widest laid-out line
        if (layout != null) {
            // Example: lines of 120.3 and 80 px with paddings of 8 and 8 give ceil(120.3) + 16 =
            // 137; rounding up keeps the fractional part of the widest line inside the width.
            int width = (int) Math.ceil(getMaxLineWidth(layout)) +
                    getCompoundPaddingLeft() + getCompoundPaddingRight();

            // Pinning the height to the first result keeps the second pass from changing it.
            int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)), height);
        }
    }

    private float getMaxLineWidth(Layout layout) {
        float maxWidth = 0.0f;

        int lineCount = layout.getLineCount();

        for (int i = 0; i < lineCount; i++) {
            if (layout.getLineWidth(i) > maxWidth) {
                maxWidth = layout.getLineWidth(i);
            }
        }
        return maxWidth;
    }
}
