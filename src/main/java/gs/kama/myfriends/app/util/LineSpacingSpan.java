/*
 * Adds mHeight pixels below each line covered by the span, by pushing down the line's descent and
 * bottom in the font metrics.
 */
package gs.kama.myfriends.app.util;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Specific Span to change line spacing in spannables
 *
 */
public class LineSpacingSpan implements LineHeightSpan{

    private final int mHeight;

    public LineSpacingSpan(int height){
        this.mHeight = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        // Both values must grow so the extra room counts toward line height and spacing; a
        // negative height tightens lines.
        fm.bottom += mHeight;
        fm.descent += mHeight;
    }
}
