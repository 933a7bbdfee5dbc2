/*
 * Shows a header row with a swipeable pager of premium ad pages and a circle page indicator. The
 * constructor sets up the pager and creates its adapter once. bind then attaches that adapter to
 * the pager and links the indicator to it.
 */
package gs.kama.myfriends.app.adapter.purchases;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.pager.CirclePageIndicator;
import gs.kama.myfriends.app.ui.view.pager.ZoomOutPageTransformer;
import gs.kama.myfriends.app.util.UIUtils;

public class SubscriptionPurchaseHeaderHolder extends RecyclerView.ViewHolder {
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private PremiumAdPageAdapter mAdvertisingAdapter;

    public SubscriptionPurchaseHeaderHolder(Context context, View itemView) {
        super(itemView);

        mViewPager = (ViewPager) itemView.findViewById(R.id.view_pager);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mIndicator = (CirclePageIndicator) itemView.findViewById(R.id.page_indicator);
        mAdvertisingAdapter = new PremiumAdPageAdapter(context);

        // A limit equal to the page count keeps every ad page attached once it has been created.
        mViewPager.setOffscreenPageLimit(mAdvertisingAdapter.getCount());
        int margin = UIUtils.convertDpToPixels(itemView.getContext(), 45.0F);
        // A negative margin makes neighbouring pages overlap by 45dp converted to pixels.
        mViewPager.setPageMargin(-margin);
        // The true flag draws pages in reverse order, so overlapping pages stack the other way.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    public void bind() {
        mViewPager.setAdapter(mAdvertisingAdapter);
        mIndicator.setViewPager(mViewPager);
    }

}
