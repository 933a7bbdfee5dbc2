/*
 * Adapts a list of wish expirations for a spinner-style control that has two layouts. The
 * collapsed view's layout root must be a TextView, and the dropdown layout must contain a TextView
 * with id text1. Both views get their label from getExpirationName, so the entry at position 0
 * shows its localized code and every other entry shows its localized sentence text.
 */
package gs.kama.myfriends.app.adapter.wish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.ui.view.locale.TextView;

import java.util.List;

public class WishExpirationTypeDropDownAdapter extends ArrayAdapter<WishExpiration> {
    private final int mItemLayoutResId;
    private final LayoutInflater mLayoutInflater;
    private int mDropDownLayoutResId;

    public WishExpirationTypeDropDownAdapter(Context context, int itemlayoutResId, int dropDownLayoutResId, List<WishExpiration> allWishExpirations) {
        super(context, itemlayoutResId, allWishExpirations);
        this.mItemLayoutResId = itemlayoutResId;
        this.mDropDownLayoutResId = dropDownLayoutResId;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // The collapsed view uses the item layout, and its root is cast directly to TextView.
            convertView = mLayoutInflater.inflate(mItemLayoutResId, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WishExpiration item = getItem(position);
        if (item != null) {
            holder.textView.setText(getExpirationName(item, position));
        }

        return convertView;
    }

    /**
     * The label depends on the position, not on the expiration itself. For example, position 0
     * gives getLocalizedCode() and position 2 gives getWishExpirationInSentenceLocalized().
     */
    private String getExpirationName(WishExpiration wishExpiration, int position) {
        String wishExpirationInSentenceLocalized = wishExpiration.getWishExpirationInSentenceLocalized();
        return position == 0 ? wishExpiration.getLocalizedCode() : wishExpirationInSentenceLocalized;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mDropDownLayoutResId, parent, false);
            holder = new ViewHolder();
            // Unlike getView, the dropdown row looks up its TextView by id inside the inflated
            // layout.
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WishExpiration item = getItem(position);
        if (item != null) {
            holder.textView.setText(getExpirationName(item, position));
        }

        return convertView;
    }

    private static class ViewHolder {// NOSONAR
        TextView textView;
    }
}
