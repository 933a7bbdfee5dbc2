/*
 * Shows a male/female choice in a spinner using the locale-aware TextView. Text colour depends on
 * whether the spinner is enabled, and the chosen drop-down row is highlighted. Each view looks up
 * its text view once per inflated row and keeps it in a tag holder. The drop-down holder also
 * keeps the row's original background, so a row that stops being selected gets it back.
 * setSelectedPosition records which row to highlight, and HintGenderAdapter builds on this to show
 * a hint before a choice is made.
 */
package gs.kama.myfriends.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public class GenderAdapter extends ArrayAdapter<Gender> {
    /**
     * Default choices for the three-argument constructor; the four-argument constructor accepts
     * any array.
     */
    private static final Gender[] data = {Gender.MALE, Gender.FEMALE};

    protected final Context mContext;
    protected final int mLayoutResId;
    protected final int mDropDownLayoutResId;
    protected final LayoutInflater mLayoutInflater;
    /**
     * Starts at 0, so the first drop-down row is highlighted until setSelectedPosition is called.
     */
    private int mSelectedPosition;

    public GenderAdapter(Context context, int resource, int dropDownResource) {
        this(context, resource, dropDownResource, data);
    }

    public GenderAdapter(Context context, int resource, int dropDownResource, Gender[] values) {
        super(context, resource, values);
        mContext = context;
        mLayoutResId = resource;
        mDropDownLayoutResId = dropDownResource;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mLayoutResId, parent, false);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Gender item = getItem(position);
        if (item != null) {
            // The colour follows the parent's enabled state, so a disabled spinner shows its value
            // in the gray resource colour.
            holder.textView.setTextColor(getTextColor(position, parent.isEnabled()));
            holder.textView.setText(item.getLocaleKey());
        }

        return convertView;
    }

    protected int getTextColor(int position, boolean enabled) {
        // An enabled spinner gets a fixed ARGB colour, and a disabled one gets the text_gray
        // resource.
        return enabled ? 0xFF303447 : mContext.getResources().getColor(R.color.text_gray);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mDropDownLayoutResId, parent, false);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            // Captured from the freshly inflated view, before any selection colour is applied, so
            // it holds the layout's own background.
            holder.background = convertView.getBackground();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Gender item = getItem(position);
        if (item != null) {
            holder.textView.setTextColor(getTextColor(position, parent.isEnabled()));
            holder.textView.setText(item.getLocaleKey());
        }

        // A recycled row may have been highlighted earlier, so the else branch restores the saved
        // background.
        if (mSelectedPosition == position) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.spinner_selected_item_bg));
        } else {
            convertView.setBackgroundDrawable(holder.background);
        }

        return convertView;
    }

    /**
     * Does not notify the adapter, so the change shows when rows are next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    protected static class ViewHolder {
        TextView textView;
        Drawable background;
    }
}
