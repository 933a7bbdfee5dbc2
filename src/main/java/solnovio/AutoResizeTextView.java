/*
 * Shrinks the text in one-pixel steps during measurement until one line of it fits the available
 * width or the minimum size is reached. The largest size is taken once, from the size the view was
 * built with.
 */
package solnovio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text shrinks, down to a minimum size, until it fits on one line.
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * Stays 0 until setMinTextSize is called, so text may shrink all the way toward zero pixels.
     */
    private float minTextSize;
    private float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before onMeasure changes the size, so each measure restarts from this value and
        // text can grow back when it gets shorter.
        maxTextSize = getTextSize();
        setMaxLines(1);
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // A width of 0 or less after padding skips the fit and keeps the current size.
        if (width > 0 && getText() != null) {
            float size = maxTextSize;
            getPaint().setTextSize(size);
            // With a 40 px start and text that fits only at 35 px, the loop tries 39, 38 and so on
            // and stops at 35; Math.max keeps the last step from going below minTextSize.
            while (size > minTextSize && getPaint().measureText(getText().toString()) > width) {
                size = Math.max(minTextSize, size - 1);
                getPaint().setTextSize(size);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
