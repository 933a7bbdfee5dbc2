/*
 * Extends the gender spinner so the closed view shows Gender.HINT's key in a fixed hint colour
 * until setSelected(true) is called. After that it shows the real item in the normal colour.
 * Drop-down rows still come from GenderAdapter, but they call the overridden getTextColor, so they
 * also use the hint colour while nothing is selected.
 */
package gs.kama.myfriends.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public class HintGenderAdapter extends GenderAdapter {
    /**
     * False until setSelected(true); every change repaints through notifyDataSetChanged.
     */
    private boolean mSelected;

    public HintGenderAdapter(Context context, int resource, int dropDownResource) {
        super(context, resource, dropDownResource);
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
            holder.textView.setTextColor(getTextColor(position, parent.isEnabled()));

            if (mSelected) {
                holder.textView.setText(item.getLocaleKey());
            } else {
                // While nothing is selected, the hint key replaces the item text whatever the
                // position.
                holder.textView.setText(Gender.HINT.getLocaleKey());
            }
        }

        return convertView;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        notifyDataSetChanged();
    }

    public boolean isGenderSelected() {
        return mSelected;
    }

    @Override
    protected int getTextColor(int position, boolean enabled) {
        if (!mSelected) {
            // The hint colour wins over the enabled state; only after a selection does the colour
            // depend on whether the spinner is enabled.
            return 0xFFb4b4b5;
        }
        return super.getTextColor(position, enabled);
    }
}
