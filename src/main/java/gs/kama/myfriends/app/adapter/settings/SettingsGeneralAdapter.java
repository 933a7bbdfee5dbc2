/*
 * Backs a fixed two-row general settings list. Row 0 holds the personal data, notifications and
 * privacy buttons. Row 1 holds the confidential, terms, FAQ, help, support and logout buttons.
 * Every button shares one click listener that turns the clicked view id into a SettingsItemId for
 * the caller's listener. Rows are inflated fresh on each getView and are disabled themselves, so
 * only their buttons take taps.
 */
package gs.kama.myfriends.app.adapter.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.model.settings.SettingsItem;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.util.L;

public class SettingsGeneralAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_COMMON = 0;
    private static final int VIEW_TYPE_ABOUT = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private final OnSettingsItemClickListener mListener;
    /**
     * One instance serves every button in both rows; the switch on view id picks the settings item
     * to report.
     */
    private final ProtectedClickListener mOnClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View v) {
            switch (v.getId()) {
                case R.id.button_personal:
                    mListener.onSettingsItemClick(SettingsItem.SettingsItemId.PersonalData);
                    break;
                case R.id.button_notificatins:
                    mListener.onSettingsItemClick(SettingsItem.SettingsItemId.Notifications);
                    break;
                case R.id.button_privacy:
                    mListener.onSettingsItemClick(SettingsItem.SettingsItemId.Privacy);
                    break;
                case R.id.button_confidential:
                    mListener.onSettingsItemClick(SettingsItem.SettingsItemId.Confidential);
                    break;
                case R.id.button_tos:
                    mListener.onSettingsItemClick(SettingsItem.SettingsItemId.TOS);
                    break;
                case R.id.button_faq:
                    mListener.onSettingsItemClick(SettingsItem.SettingsItemId.FAQ);
                    break;
                case R.id.button_help:
                    mListener.onSettingsItemClick(SettingsItem.SettingsItemId.Help);
                    break;
                case R.id.button_support:
                    mListener.onSettingsItemClick(SettingsItem.SettingsItemId.Support);
                    break;
                case R.id.button_logout:
                    mListener.onSettingsItemClick(SettingsItem.SettingsItemId.Logout);
                    break;
                // An unknown id is logged by resource name and nothing is passed to the listener.
                default:
                    L.w("Unhandled onClick event for view: "
                            + mContext.getResources().getResourceName(v.getId()));
            }
        }
    };

    public SettingsGeneralAdapter(Context context, OnSettingsItemClickListener listener) {
        mContext = context;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row. Position 0 gets the common row
        // and any other position the about row.
        return (getItemViewType(position) == VIEW_TYPE_COMMON) ? getCommonView(parent)
                : getAboutView(parent);
    }

    private View getCommonView(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.list_item_settings_common, parent, false);
        // Only these three buttons are wired in the common row; any other clickable view in the
        // layout gets no handler here.
        view.findViewById(R.id.button_personal).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button_notificatins).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button_privacy).setOnClickListener(mOnClickListener);
        return view;
    }

    private View getAboutView(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.list_item_settings_about, parent, false);

        // Six buttons are wired here. Each id has to match a case in mOnClickListener, or its tap
        // is only logged.
        view.findViewById(R.id.button_confidential).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button_tos).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button_faq).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button_help).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button_support).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button_logout).setOnClickListener(mOnClickListener);

        return view;
    }

    @Override
    public int getCount() {
        // Row count equals view type count, giving exactly one common row and one about row.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, since getItem holds no data.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return VIEW_TYPE_COMMON;
            case 1:
                return VIEW_TYPE_ABOUT;
            default:
                // Positions past 1 get -1, though getView shows the about row for them.
                return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row returns false, so taps on the row body do nothing and only the wired buttons
        // respond.
        return false;
    }

    public interface OnSettingsItemClickListener {
        /**
         * Receives only the item id, unlike the account adapter's listener, which also gets the
         * tapped view.
         */
        void onSettingsItemClick(SettingsItem.SettingsItemId settingsItemId);
    }
}
