/*
 * Shows a bottom sheet with a grid of the social networks the caller supplies, and reports which
 * one was tapped. The caller must call setSocialNetworks and setListener before the view is
 * created, because onCreateView reads the list once to build the adapter. The adapter inflates or
 * reuses a cell for each position and hands it to ItemViewBinder, which caches the cell's child
 * views in a tag holder and fills in the icon and a capitalised label. A tap dismisses the sheet
 * and then passes the chosen type to the listener, and showing the sheet sends a screen statistic.
 */
package gs.kama.myfriends.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialLoginBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Returns the host activity, which is null while the fragment is detached; the adapter below
     * gets its inflater from this.
     */
    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public static String TAG = "SocialLoginBottomSheetDialog";

    private GridView socialGrid;

    /**
     * A List passed in is kept as the same object, while a Set is copied; onCreateView reads this
     * field once, so setting it later does not refresh a grid that is already shown.
     */
    private List<SocialNetworkType> socialNetworks;

    /**
     * May stay null, in which case a tap only dismisses the sheet.
     */
    private OnSocialNetworkItemClick listener;

    public static SocialLoginBottomSheetDialog getInstance() {
        return new SocialLoginBottomSheetDialog();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        socialGrid = (GridView) inflater.inflate(R.layout.view_social_grid, container, false);
        socialGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is dismissed before the listener runs, so a listener that opens
                // another screen starts from a closed sheet.
                dismiss();
                if (listener != null) {
                    // The item is looked up through the grid's adapter by the tapped position;
                    // hold is false on every call from this sheet.
                    listener.onSocialNetworkItemClick((SocialNetworkType) socialGrid.getAdapter().getItem(position), false);
                }
            }
        });
        // With no networks set, the grid has no adapter and shows no cells, so no click can reach
        // the listener.
        if (socialNetworks != null) {
            SocialNetworkAdapter adapter = new SocialNetworkAdapter(getLifecycleActivity(), socialNetworks);
            socialGrid.setAdapter(adapter);
        }
        return socialGrid;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Grafana.sendScreenStatistic("other_ways");
    }

    public void setSocialNetworks(List<SocialNetworkType> socialNetworks) {
        this.socialNetworks = socialNetworks;
    }

    /**
     * The grid order follows the set's iteration order, because the elements are copied into a new
     * list in that order.
     */
    public void setSocialNetworks(Set<SocialNetworkType> socialNetworks) {
        this.socialNetworks = new ArrayList<>();
        this.socialNetworks.addAll(socialNetworks);
    }

    public void setListener(OnSocialNetworkItemClick listener) {
        this.listener = listener;
    }

    public interface OnSocialNetworkItemClick {
        void onSocialNetworkItemClick(SocialNetworkType socialNetworkType, boolean hold);
    }

    /**
     * Item ids are just positions, and the list is shared with the dialog rather than copied.
     */
    public class SocialNetworkAdapter extends BaseAdapter {

        private final List<SocialNetworkType> mSocialNetworksList;

        private final LayoutInflater mInflater;

        private SocialNetworkAdapter(Context context, List<SocialNetworkType> networkList) {
            super();
            mInflater = LayoutInflater.from(context);
            mSocialNetworksList = networkList;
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
            // Only cells that are not recycled are inflated; recycled cells keep the ViewHolder
            // set on them earlier.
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
         * Every type shown in the grid needs an entry here, because get returns null for any other
         * type and unboxing null into setImageResource's int parameter throws.
         */
        static Map<SocialNetworkType, Integer> socialIcons = new HashMap<SocialNetworkType, Integer>() {{
            put(SocialNetworkType.ODNOKLASSNIKI, R.drawable.odnoklassniki_connect_big);
            put(SocialNetworkType.VK, R.drawable.vk_connect_big);
            put(SocialNetworkType.GOOGLE, R.drawable.googe_connect_big);
            put(SocialNetworkType.INSTAGRAM, R.drawable.instagram_connect_big);
            put(SocialNetworkType.FACEBOOK, R.drawable.facebook_connect_big);
        }};

        private static void bindItemView(View view, SocialNetworkType item) {
            // The holder stored in the view's tag makes the findViewById lookups run once per cell
            // instead of on every bind.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                view.setTag(viewHolder);
                viewHolder.logo = (ImageView) view.findViewById(R.id.social_logo);
                viewHolder.name = (TextView) view.findViewById(R.id.social_name);
            }

            viewHolder.logo.setImageResource(socialIcons.get(item));
            String value = item.toString();
            // Upper-cases the first character and lower-cases the rest: if toString gives
            // "FACEBOOK", the label is "Facebook", and "VK" becomes "Vk"; an empty string would
            // make substring(0, 1) throw.
            viewHolder.name.setText(value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase());
        }

        private static class ViewHolder {
            private ImageView logo;
            private TextView name;
        }
    }
}
