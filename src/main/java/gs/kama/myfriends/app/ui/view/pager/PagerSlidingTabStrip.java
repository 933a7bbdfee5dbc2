/*
 * Shows a horizontally scrolling row of tabs, one per page of a ViewPager, inside a single
 * LinearLayout child. setViewPager hooks a page listener and a data-set observer and builds the
 * tabs; it needs the pager's adapter to be set already. The page listener keeps the current
 * position and scroll offset, which onDraw uses to slide the indicator between neighbouring tabs.
 * It also scrolls the strip to centre the current tab and then forwards each callback to an
 * optional delegate. Clicking a tab selects its page on the pager.
 */
package gs.kama.myfriends.app.ui.view.pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import gs.kama.myfriends.app.R;

/**
 * A row of tabs for a ViewPager's pages, with a line under the selected tab that follows the
 * paging. An adapter that is a CustomTabProvider makes its own tab views, and the page title goes
 * into their psts_tab_title view if they have one; otherwise each tab shows the page title. The
 * tabs are rebuilt whenever the adapter's pages change.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Adapter that builds the view of each tab.
     */
    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);
    }

    /**
     * This also sets the side padding of default text tabs, four times this value, which is 12 dp.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Converted to pixels once and cut down by the cast; for example, 3 dp at density 2.5 is 7.5,
     * stored as 7 px.
     */
    private final int mIndicatorHeight;
    private ViewPager mPager;
    /**
     * Receives every pager callback after the strip has updated its own state.
     */
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private boolean mShouldExpand;
    /**
     * Index of the tab the indicator starts from; during a drag it is the left page of the pair
     * being scrolled, not necessarily the selected one.
     */
    private int mCurrentPosition;
    /**
     * Fraction from 0 to 1 of the way from that tab to the next, as reported by onPageScrolled.
     */
    private float mCurrentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the container stretch to the strip's width when the tabs are narrower, which the
        // weighted tabs of mShouldExpand rely on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this, the indicator is never drawn.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATOR_HEIGHT_DP,
                getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new PageListener());
        // getAdapter() is called without a null check, so the adapter must be set first; the
        // observer rebuilds the tabs on every adapter change.
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        // Rebuilds the tabs so their layout params match the new setting.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Old tabs are removed first, so with no pager or adapter the strip is left empty.
        mTabsContainer.removeAllViews();
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        final PagerAdapter adapter = mPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tab;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getCustomTabView(mTabsContainer, i);
                // The title view is optional; a custom tab without it keeps whatever the provider
                // put in it.
                final TextView title = tab.findViewById(R.id.psts_tab_title);
                if (title != null) {
                    title.setText(adapter.getPageTitle(i));
                }
            } else {
                final TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                // The selected state set in updateSelection picks this list's colour.
                text.setTextColor(getResources().getColorStateList(R.color.tab_text, null));
                text.setGravity(Gravity.CENTER);
                text.setPadding(mIndicatorHeight * 4, 0, mIndicatorHeight * 4, 0);
                tab = text;
            }
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Expanded tabs get zero width and equal weight, so they share the strip evenly;
            // otherwise each tab is as wide as its content and the row can scroll.
            final LinearLayout.LayoutParams params = mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabsContainer.addView(tab, params);
        }
        // Taken from the pager after the rebuild, so the indicator and selected state match the
        // page already shown; the offset is left as it was.
        mCurrentPosition = mPager.getCurrentItem();
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            // Only the current tab ends up selected; the redraw then moves the indicator.
            mTabsContainer.getChildAt(i).setSelected(i == mCurrentPosition);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabsContainer.getChildCount() == 0) {
            return;
        }
        // mCurrentPosition must name an existing tab here.
        final View current = mTabsContainer.getChildAt(mCurrentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // While a drag runs between this tab and the next, both edges are interpolated by the
        // offset: left 0 and right 100, with the next tab at 100 to 220 and offset 0.5, gives left
        // 50 and right 160. The last tab has no next one, so it keeps its own edges.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
            final View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left += (next.getLeft() - left) * mCurrentPositionOffset;
            right += (next.getRight() - right) * mCurrentPositionOffset;
        }
        // Drawn across the bottom mIndicatorHeight pixels of the strip.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Guards against callbacks that come before the tabs exist or for positions past their
            // end.
            if (position < mTabsContainer.getChildCount()) {
                mCurrentPosition = position;
                mCurrentPositionOffset = positionOffset;
                final View tab = mTabsContainer.getChildAt(position);
                // Scrolls so the tab is centred: with strip width 400, tab left 500 and tab width
                // 100, the result is 500 - 150 = 350, which puts the tab at 150 to 250 on screen.
                // smoothScrollTo clamps this to the scroll range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                invalidate();
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the offset so the indicator sits fully under the newly selected tab until the
            // next scroll callback.
            mCurrentPosition = position;
            mCurrentPositionOffset = 0f;
            updateSelection();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
