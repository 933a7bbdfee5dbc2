/*
 * Feeds a spinner with reason items. The closed view shows a hint key until a position is chosen,
 * and the drop-down highlights the chosen row. Both views read mSelectedPosition: setting it
 * changes the closed-view text and colour, and resetSelection brings the hint back. Subclasses
 * fill the item list and supply the hint key through getHintTextKey. The separate mSelected flag
 * is only read back through isProblemSelected, and setting it repaints the views.
 */
package gs.kama.myfriends.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.locale.TextView;

abstract public class AbstractReasonsAdapter<T extends IReasonName> extends ArrayAdapter<T> {
    private final int mLayoutResId;
    private final int mDropDownLayoutResId;
    private final LayoutInflater mLayoutInflater;
    /**
     * -1 means nothing is chosen yet. Any value of 0 or more makes the closed view show the item
     * instead of the hint.
     */
    private int mSelectedPosition = -1;
    private boolean mSelected;

    public AbstractReasonsAdapter(Context context, int resource, int dropDownResource) {
        super(context, resource);
        mLayoutResId = resource;
        mDropDownLayoutResId = dropDownResource;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Key passed to the locale-aware TextView whenever no position is chosen or the item at the
     * position is null.
     */
    abstract protected String getHintTextKey();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row carries its holder in the tag, so text1 is looked up only once per
        // inflated view.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mLayoutResId, parent, false);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IReasonName item = getItem(position);
        if (item != null) {
            holder.textView.setTextColor(getTextColor());
            // Only whether some position is chosen is checked, not which one; the text comes from
            // the item the spinner asks for at position.
            if (mSelectedPosition >= 0) {
                holder.textView.setText(item.getLocaleKey());
            } else {
                holder.textView.setText(getHintTextKey());
            }
        } else {
            holder.textView.setText(getHintTextKey());
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mDropDownLayoutResId, parent, false);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IReasonName item = getItem(position);
        if (item != null) {
            holder.textView.setText(item.getLocaleKey());
        }

        // Example: with mSelectedPosition 2, row 2 gets the selected background and every other
        // row gets white; with -1 no row matches.
        int color = mSelectedPosition == position ? R.color.spinner_selected_item_bg : R.color.white;
        convertView.setBackgroundColor(getContext().getResources().getColor(color));

        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged, so views pick up the new value the next time they are
     * bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    protected int getTextColor() {
        // Returns one fixed ARGB colour once a position is chosen, and another while
        // mSelectedPosition is below 0. The second is the same value HintGenderAdapter uses for
        // its hint.
        return mSelectedPosition >= 0 ? 0xFF303447 : 0xFFb4b4b5;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        notifyDataSetChanged();
    }

    public boolean isProblemSelected() {
        return mSelected;
    }

    /**
     * Clears both the flag and the position, then repaints, so the closed view goes back to the
     * hint text and colour.
     */
    public void resetSelection() {
        mSelected = false;
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    protected static class ViewHolder {
        TextView textView;
    }
}
