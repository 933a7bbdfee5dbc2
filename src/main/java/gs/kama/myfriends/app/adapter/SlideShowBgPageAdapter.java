/*
 * Drives a ViewPager slideshow in which each page shows a background image and a description,
 * taken from a sparse array that maps image resource ids to texts. The adapter also acts as the
 * pager's page transformer and moves each image at half the scroll speed. It sends a swipe
 * statistic each time the primary page changes to a new position.
 */
package gs.kama.myfriends.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public class SlideShowBgPageAdapter extends PagerAdapter implements ViewPager.PageTransformer {

    /**
     * Starts at -1, which no page has, so the first setPrimaryItem call also sends a statistic.
     */
    private int mCurrentPosition = -1;

    private final LayoutInflater mLayoutInflater;
    /**
     * Keys are drawable resource ids and values are description texts; pages follow the array's
     * index order, which is ascending key order.
     */
    private final SparseArrayCompat<String> mItems;

    public SlideShowBgPageAdapter(Context context, SparseArrayCompat<String> items) {
        mLayoutInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pagerItemSplash = mLayoutInflater.inflate(R.layout.pager_item_slide_show_bg, container, false);
        ImageView itemImage = pagerItemSplash.findViewById(R.id.image);
        itemImage.setImageResource(mItems.keyAt(position));
        itemImage.setTag(position);
        TextView description = pagerItemSplash.findViewById(R.id.description);
        description.setText(mItems.valueAt(position));

        container.addView(pagerItemSplash);
        // The transform runs once here with the adapter index as the offset; for index 0 the image
        // gets no translation.
        transformPage(pagerItemSplash, position);
        return pagerItemSplash;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);

        // setPrimaryItem can be called many times for the same page, so the statistic is sent only
        // when the position actually changes.
        if (mCurrentPosition != position) {
            mCurrentPosition = position;
            Grafana.sendUIControlStatistic("do_intro_carousel", getGrafanaContext(mCurrentPosition), "swipe");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        parallaxTransform(page, position);
    }

    private final void parallaxTransform(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1.0f) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(1f);

        } else if (position <= 1.0f) { // [-1,1]
            ImageView image = page.findViewById(R.id.image);
            // Offsets from -1 to 1 shift the image against the scroll by up to half the page
            // width. For example, at 0.5 with a 400-pixel page the image moves -0.5 * 200 = -100
            // pixels; the integer halving drops the odd pixel of odd widths.
            image.setTranslationX(-position * (pageWidth / 2)); //Half the normal speed

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(1f);
        }
    }

    /**
     * Maps the first three page positions to fixed labels for the statistic; any other position is
     * labelled UNKNOWN.
     */
    private String getGrafanaContext(int position) {
        switch (position) {
            case 0: return "TWO_GIRLS_WHISPER";
            case 1: return "BOY_GIRL_LOOK";
            case 2: return "THREE_GIRLS_FIELDS";
            default: return "UNKNOWN";
        }
    }
}
