/*
 * Link span drawn with the default link styling but no underline.
 */
package gs.kama.myfriends.app.ui.view;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
  public URLSpanNoUnderline(String url) {
    super(url);
  }

  @Override public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    // Must follow super, which turns the underline on.
    ds.setUnderlineText(false);
  }
}
