// Stand-in for biz.laenger.android.vpbs.BottomSheetUtils (vpbs, not served by any registry).
package biz.laenger.android.vpbs;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Lets the bottom sheet scroll with the list of the page shown: the bottom sheet behaviour takes
 * the first nested-scrolling view it finds, so the lists of the pages not shown stop nested
 * scrolling while they are off screen.
 */
public final class BottomSheetUtils {
    private BottomSheetUtils() {
    }

    public static void setupViewPager(final ViewPager viewPager) {
        final View bottomSheet = findBottomSheetParent(viewPager);
        if (bottomSheet == null) {
            return;
        }
        final Set<View> disabled = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    View page = viewPager.getChildAt(i);
                    boolean shown = page.getLeft() - viewPager.getPaddingLeft() == viewPager.getScrollX();
                    setScrolling(page, shown, disabled);
                }
                bottomSheet.requestLayout();
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.post(update);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    update.run();
                }
            }
        });
        viewPager.post(update);
    }

    /** Turns nested scrolling of the page's scrolling views off, or back on for those it turned off. */
    private static void setScrolling(View view, boolean shown, Set<View> disabled) {
        if (view instanceof NestedScrollingChild || view instanceof android.widget.ScrollView) {
            if (!shown && ViewCompat.isNestedScrollingEnabled(view)) {
                ViewCompat.setNestedScrollingEnabled(view, false);
                disabled.add(view);
            } else if (shown && disabled.remove(view)) {
                ViewCompat.setNestedScrollingEnabled(view, true);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setScrolling(group.getChildAt(i), shown, disabled);
            }
        }
    }

    private static View findBottomSheetParent(View view) {
        View current = view;
        while (current != null) {
            ViewGroup.LayoutParams params = current.getLayoutParams();
            if (params instanceof androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams
                    && ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) params).getBehavior()
                    instanceof ViewPagerBottomSheetBehavior) {
                return current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
