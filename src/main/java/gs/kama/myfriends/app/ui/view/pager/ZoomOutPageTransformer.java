/*
 * Scales and fades each page by its distance from the centre, with full size and opacity at
 * position 0, and hides pages more than one page width away.
 */
package gs.kama.myfriends.app.ui.view.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink and fade as they move away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        // Scale reaches its floor of 0.85 at |position| 0.15, and alpha maps scale 0.85 to 1 onto
        // 0.5 to 1; for example, position 0.1 gives scale 0.9 and alpha about 0.67.
        final float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        final float verticalMargin = page.getHeight() * (1 - scale) / 2;
        final float horizontalMargin = page.getWidth() * (1 - scale) / 2;
        // Moves the shrunken page toward the centre by its horizontal margin less half its
        // vertical one.
        page.setTranslationX(position < 0 ? horizontalMargin - verticalMargin / 2 : -horizontalMargin + verticalMargin / 2);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
