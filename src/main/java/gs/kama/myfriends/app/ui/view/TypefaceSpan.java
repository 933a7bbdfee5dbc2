/*
 * Text span that applies a typeface from RobotoTypefaceManager, chosen by a style id, to both text
 * measuring and drawing, and turns on subpixel text. create wraps the whole text in one such span.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

import gs.kama.myfriends.app.ui.view.locale.RobotoTypefaceManager;

public class TypefaceSpan extends MetricAffectingSpan {

  /**
   * Shared by all spans and keyed by style id; it holds at most 12 typefaces and evicts the least
   * recently used.
   */
  private static LruCache<Integer, Typeface> sTypefaceCache =
      new LruCache<Integer, Typeface>(12);

  private Typeface mTypeface;

  public static Spannable create(Context context, CharSequence text, int styleId) {
    SpannableString spannableString = new SpannableString(text);
    spannableString.setSpan(new TypefaceSpan(context, styleId), 0, spannableString.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  public TypefaceSpan(Context context, int styleId) {
    // Spans with the same style id reuse one cached typeface, so the manager is asked only on a
    // cache miss.
    mTypeface = sTypefaceCache.get(styleId);
    if (mTypeface != null) return;
    mTypeface = RobotoTypefaceManager.obtainTypeface(context, styleId);
    sTypefaceCache.put(styleId, mTypeface);
  }

  @Override public void updateMeasureState(TextPaint p) {
    p.setTypeface(mTypeface);
    p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }

  @Override public void updateDrawState(TextPaint tp) {
    tp.setTypeface(mTypeface);
    tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }
}
