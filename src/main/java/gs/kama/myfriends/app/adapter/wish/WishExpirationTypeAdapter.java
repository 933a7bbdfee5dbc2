/*
 * Fills a selection list with the wish expirations from app metadata and shows each one's
 * localized sentence text. The layout passed to the constructor must have a CheckedTextView as its
 * root view. Each row view keeps a holder in its tag, so a reused view skips the cast.
 */
package gs.kama.myfriends.app.adapter.wish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.ui.view.locale.CheckedTextView;

public class WishExpirationTypeAdapter extends ArrayAdapter<WishExpiration> {
    private final int mItemLayoutResId;
    private final LayoutInflater mLayoutInflater;

    public WishExpirationTypeAdapter(Context context, int resource) {
        super(context, resource, App.getMetadata().getWishExpirations());
        this.mItemLayoutResId = resource;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A view is inflated and given a holder only when there is no recycled view to reuse. A
        // recycled view already carries its holder as its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mItemLayoutResId, parent, false);
            holder = new ViewHolder();
            // The cast throws ClassCastException if the root of the supplied layout is not a
            // CheckedTextView.
            holder.textView = (CheckedTextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WishExpiration item = getItem(position);
        // When the item is null, a recycled view keeps the text it showed before.
        if (item != null) {
            holder.textView.setText(item.getWishExpirationInSentenceLocalized());
        }

        return convertView;
    }

    private static class ViewHolder {// NOSONAR
        CheckedTextView textView;
    }
}
