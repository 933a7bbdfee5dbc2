/*
 * Shows a plain Android dialog anchored to the bottom of the screen that offers Facebook,
 * Odnoklassniki and VK for sharing. onCreate builds that fixed list and its adapter, installs the
 * grid as the content, and sizes the window from the icon and spacing dimensions so that the
 * dialog height fits the rows. A tap dismisses the dialog and then passes the chosen type to the
 * optional listener. Each cell is bound by ItemViewBinder, which caches the child views in a tag
 * holder and sets the icon and a capitalised label.
 */
package gs.kama.myfriends.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialShareDialog extends Dialog {

    /**
     * Assigned in onCreate, so the click listener, which reads it, can only run once the dialog
     * has been created.
     */
    private SocialNetworkAdapter mAdapter;

    private OnSocialClickListener mOnSocialClickListener;

    public SocialShareDialog(Context context) {
        // Callers cannot pick a theme; every instance uses the social share dialog style.
        this(context, R.style.Theme_App_Dialog_Social_Share);
    }

    private SocialShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<SocialNetworkType> list = new ArrayList<>();
        list.add(SocialNetworkType.FACEBOOK);
        list.add(SocialNetworkType.ODNOKLASSNIKI);
        list.add(SocialNetworkType.VK);
        mAdapter = new SocialNetworkAdapter(getContext(), list);

        // Inflated with a null parent, so the layout_ attributes on the root of the XML are not
        // applied; the window height is set explicitly below.
        GridView grid = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.view_social_grid, null);
        grid.setOnItemClickListener(new GridClickListener());
        grid.setAdapter(mAdapter);

        setContentView(grid);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Resources res = getContext().getResources();
        int iconSize = res.getDimensionPixelSize(R.dimen.social_button_in_dialog);
        int gridSpasing = res.getDimensionPixelSize(R.dimen.social_grid_spacing);
        // Up to three items fit in one row, and more than three give two rows: with the three
        // entries added above, 3 > 3 is false, so numRows is 1.
        int numRows = list.size() > 3 ? 2 : 1;
        // Height is rows times icon size, plus one spacing gap between two rows, plus the grid's
        // vertical padding; for example, with an icon of 96 px and 16 px padding on each side, one
        // row gives 96 + 32 = 128 px.
        int contentHeight = numRows * iconSize;
        contentHeight += numRows > 1 ? gridSpasing : 0;
        contentHeight += grid.getPaddingTop() + grid.getPaddingBottom();

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the dialog window to the bottom edge of the screen.
        wlp.gravity = Gravity.BOTTOM;
        // A computed height of zero or less, such as when the dimensions resolve to 0, falls back
        // to a fixed 400 px.
        if (contentHeight > 0) {
            wlp.height = contentHeight;
        } else {
            wlp.height = 400;
        }
        window.setAttributes(wlp);
    }

    public void setOnSocialClickListener(OnSocialClickListener listener) {
        mOnSocialClickListener = listener;
    }

    public interface OnSocialClickListener {
        void onSocialClick(SocialNetworkType type);
    }

    private class GridClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog is dismissed before the callback, so the listener runs after it has
            // closed.
            dismiss();
            if (mOnSocialClickListener != null) {
                mOnSocialClickListener.onSocialClick((SocialNetworkType) mAdapter.getItem(position));
            }
        }
    }

    /**
     * Item ids are positions; cells are inflated only when no recycled view is offered.
     */
    private class SocialNetworkAdapter extends BaseAdapter {

        private final List<SocialNetworkType> mSocialNetworksList;

        private final LayoutInflater mInflater;

        private SocialNetworkAdapter(Context context, List<SocialNetworkType> mSocialNetworksList) {
            super();
            mInflater = LayoutInflater.from(context);
            this.mSocialNetworksList = mSocialNetworksList;
        }

        @Override
        public int getCount() {
            return mSocialNetworksList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSocialNetworksList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_social_button_collapsed, parent, false);
            }
            final SocialNetworkType item = (SocialNetworkType) getItem(position);
            ItemViewBinder.bindItemView(convertView, item);
            return convertView;
        }

    }

    private static class ItemViewBinder {

        /**
         * Each type in the list built in onCreate must have an icon here, because a missing key
         * gives null and unboxing it for setImageResource throws.
         */
        static Map<SocialNetworkType, Integer> socialIcons = new HashMap<SocialNetworkType, Integer>() {{
            put(SocialNetworkType.ODNOKLASSNIKI, R.drawable.odnoklassniki_connect_big);
            put(SocialNetworkType.VK, R.drawable.vk_connect_big);
            put(SocialNetworkType.GOOGLE, R.drawable.googe_connect_big);
            put(SocialNetworkType.INSTAGRAM, R.drawable.instagram_connect_big);
            put(SocialNetworkType.FACEBOOK, R.drawable.facebook_connect_big);
        }};

        private static void bindItemView(View view, SocialNetworkType item) {
            // Caching the holder in the tag limits the child lookups to one per cell.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                view.setTag(viewHolder);
                viewHolder.logo = (ImageView) view.findViewById(R.id.social_logo);
                viewHolder.name = (TextView) view.findViewById(R.id.social_name);
            }
            viewHolder.logo.setImageResource(socialIcons.get(item));
            String value = item.toString();
            // Turns the enum text into a capitalised label, for example "ODNOKLASSNIKI" into
            // "Odnoklassniki".
            viewHolder.name.setText(value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase());
        }

        private static class ViewHolder {
            private ImageView logo;
            private TextView name;
        }
    }
}
