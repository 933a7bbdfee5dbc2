/*
 * Pages through five fixed VIP advantages, each a view with icon, colored title and description.
 * instantiateItem inflates and binds a page, adds it to the container and returns that view as the
 * page key, so isViewFromObject compares by identity and destroyItem removes the same view. Page
 * order is the order items are added in the constructor.
 */
package gs.kama.myfriends.app.adapter.purchases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import gs.kama.myfriends.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide VIP advantage items
 */
public class PremiumAdPageAdapter extends PagerAdapter {

    private final LayoutInflater mLayoutInflater;
    private final List<PremiumAd> mItems;
    private final Context mContext;

    public PremiumAdPageAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mItems = new ArrayList<PremiumAd>();
        // Colors are resolved from resources once, here, and stored in each item; the last
        // argument becomes the title text color.
        mItems.add(new PremiumAd(R.drawable.ic_anonymous, R.drawable.purchases_ic_anonymous, "invisibleMode", context.getResources().getColor(R.color.purchase_anonymous)));
        mItems.add(new PremiumAd(R.drawable.ic_pattern, R.drawable.purchases_ic_form, "profileAllocation", context.getResources().getColor(R.color.purchase_pattern)));
        mItems.add(new PremiumAd(R.drawable.ic_status_control, R.drawable.purchases_ic_status, "onlineStatusManagement", context.getResources().getColor(R.color.purchase_status)));
        mItems.add(new PremiumAd(R.drawable.ic_img_search, R.drawable.purchases_ic_advance_search, "advancedSearch", context.getResources().getColor(R.color.purchase_search)));
        mItems.add(new PremiumAd(R.drawable.ic_contacts, R.drawable.purchases_ic_friends, "advancedContactsLimit", context.getResources().getColor(R.color.purchase_contacts)));
    }

    public PremiumAd getItem(int position) {
        // Valid positions are 0 to 4; others throw from the list.
        return mItems.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Inflated without attaching so the view is added explicitly below, and the same object is
        // then returned as the page key.
        View view = mLayoutInflater.inflate(R.layout.pager_item_premium_ad, collection, false);
        bind(view, position);
        collection.addView(view);
        collection.requestLayout();
        return view;
    }

    private void bind(View view, int position) {
        PremiumAd item = mItems.get(position);
        ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
        // The icon view is null-checked, but title and description are assumed present in the
        // layout.
        if (iconImage != null) {
            iconImage.setImageDrawable(mContext.getResources().getDrawable(item.getDrawableId()));
        }
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(item.getTitle());
        int color = item.getColor();
        title.setTextColor(color);
        TextView description = (TextView) view.findViewById(R.id.description);
        description.setText(item.getDescription());
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
