/*
 * Builds the rows of a navigation list from NavigationItem entries. Divider items become thin
 * colored bars, and every other item becomes an inflated row with a label, an icon and, for two
 * item kinds, a counter. getView picks one of two row builders from getItemViewType, and the two
 * type numbers let the list recycle each kind of row separately. The selected position is shared
 * state: selectPosition stores it and redraws the list, after which getNormalView, getIcon and
 * getSelectionColor tint the matching row. Counter values are read from Counters each time a row
 * is bound, so a changed count shows only after the rows are redrawn.
 */
package gs.kama.myfriends.app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.CounterType;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.fragment.common.Counters;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationItem> {

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_DIVIDER = 1;
    /**
     * Must equal the number of distinct values getItemViewType returns, which are 0 and 1 here.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    private final LayoutInflater mLayoutInflater;
    /**
     * Given in dp and turned into pixels by UIUtils.convertDpToPixels when a divider view is
     * created.
     */
    private static final int DIVIDER_HEIGHT = 1;

    /**
     * Starts at the int default 0, so the first row shows as selected until selectPosition or
     * resetSelection changes it.
     */
    private int mSelectedPosition;
    private int mSelectedColor;
    private int mSelectedColorBackground;
    private final int mLayoutResId;

    public NavigationDrawerAdapter(Context context, int resource, List<NavigationItem> items) {
        super(context, resource, items);

        mLayoutResId = resource;
        mLayoutInflater = LayoutInflater.from(context);

        // Used both for the selected label's text and for tinting its icon; setSelectedColor can
        // replace it later.
        mSelectedColor = getContext().getResources().getColor(R.color.navigation_text_blue);
        mSelectedColorBackground = getContext().getResources().getColor(R.color.navigation_background_gray);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        NavigationItem item = getItem(position);
        // A null item falls through to the normal row type.
        if (item != null && item.isDivider()) {
            return VIEW_TYPE_DIVIDER;
        }

        return VIEW_TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) != VIEW_TYPE_DIVIDER ?
                getNormalView(position, convertView, parent) :
                getDividerView(convertView);
    }

    private View getDividerView(View convertView) {
        View view = convertView;
        // A recycled divider view always comes from this method and all dividers look alike, so it
        // is returned without any rebinding.
        if (view == null) {
            view = new View(getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.convertDpToPixels(getContext(), DIVIDER_HEIGHT)));
            view.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_divider));
        }
        return view;
    }

    private View getNormalView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View retView = convertView;

        if (retView == null) {
            retView = mLayoutInflater.inflate(mLayoutResId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.textView = retView.findViewById(R.id.textView);
            viewHolder.counter = retView.findViewById(R.id.counter);

            retView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) retView.getTag();
        }

        NavigationItem item = getItem(position);
        if (item != null) {
            viewHolder.textView.setText(item.getId().getLocaleKey());
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(getIcon(position), null, null, null);

            NavigationItem.NavigationItemId id = item.getId();

            // Only Dialogs and Notifications carry a counter; a count of 0 hides the badge and 3
            // shows "3". Every other row hides it, because a recycled view may still show a
            // counter from an earlier item.
            if (id == NavigationItem.NavigationItemId.Dialogs || id == NavigationItem.NavigationItemId.Notifications) {
                int count = id == NavigationItem.NavigationItemId.Dialogs? getDialogsCount() : getNotificationCount();
                viewHolder.counter.setText(String.valueOf(count));
                viewHolder.counter.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            } else {
                viewHolder.counter.setVisibility(View.GONE);
            }
        }

        viewHolder.textView.setTextColor(getSelectionColor(position));
        // Both branches set the background so that a recycled view does not keep the highlight of
        // a row that was selected before.
        if (mSelectedPosition == position) {
            retView.setBackgroundColor(mSelectedColorBackground);
        } else {
            retView.setBackgroundResource(0);
        }
        return retView;
    }

    private Drawable getIcon(int position) {
        NavigationItem navigationItem = getItem(position);
        // getItem is not null-checked here; the only caller runs after the item has passed a null
        // check.
        Drawable drawable = getContext().getResources().getDrawable(navigationItem.getDrawableResId());

        if (drawable != null) {
            if (mSelectedPosition == position) {
                // SRC_IN paints the icon's opaque shape in the selected color. Rows that are not
                // selected clear the filter so that they show the icon's own colors.
                drawable.setColorFilter(mSelectedColor, PorterDuff.Mode.SRC_IN);
            } else {
                drawable.setColorFilter(null);
            }
        }

        return drawable;
    }

    private static class ViewHolder {
        TextView textView;

        TextView counter;
    }

    private int getSelectionColor(int position) {
        // The gray default is looked up again on every call and applies to every row except the
        // selected one.
        int defaultColor = getContext().getResources().getColor(R.color.navigation_text_gray);
        return mSelectedPosition == position ? mSelectedColor : defaultColor;
    }

    public final int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * The position is not range-checked, so any value that matches no row, such as the -1 from
     * resetSelection, leaves no row highlighted. notifyDataSetChanged rebinds all rows so that the
     * old highlight is cleared.
     */
    public void selectPosition(int position) {
        mSelectedPosition = position;

        notifyDataSetChanged();
    }

    public void resetSelection() {
        selectPosition(-1);
    }

    /**
     * Does not redraw; the new color appears at the next rebind.
     */
    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public final int getSelectionColor() {
        return mSelectedColor;
    }

    /**
     * Scans every item in order and compares ids with ==; null items are skipped.
     */
    public boolean contains(NavigationItem.NavigationItemId navigationItemId) {
        for(int i = 0; i < getCount(); ++i) {
            NavigationItem item = getItem(i);
            if (item != null && item.getId() == navigationItemId) {
                return true;
            }
        }
        return false;
    }

    private int getDialogsCount() {
        return Counters.get(CounterType.CHATS);
    }

    private int getNotificationCount() {
        // The badge shows the sum, e.g. 2 other notifications plus 1 guest shows "3".
        return Counters.getOthersNotificationCount()
                + Counters.get(CounterType.GUESTS);
    }
}
