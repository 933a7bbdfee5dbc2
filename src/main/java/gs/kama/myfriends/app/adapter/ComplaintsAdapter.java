/*
 * Lists every complaint reason, and shows each row's text as the localized string for the reason's
 * locale key.
 */
package gs.kama.myfriends.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.Complaint;
import gs.kama.myfriends.app.locale.Localization;

/**
 * The complaint reasons, in the order of Complaint.Reason.values(), so a clicked row's index is
 * the reason's ordinal.
 */
public class ComplaintsAdapter extends ArrayAdapter<Complaint.Reason> {

    public ComplaintsAdapter(Context context, int layoutResId) {
        super(context, layoutResId, R.id.text1, Complaint.Reason.values());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and fills R.id.text1; that text is then
        // replaced with the localized one.
        final View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.text1)).setText(Localization.getString(getItem(position).getLocaleKey()));
        return view;
    }
}
