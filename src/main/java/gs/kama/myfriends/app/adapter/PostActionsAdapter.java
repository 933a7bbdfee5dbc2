/*
 * Lists the actions available for a post, with each row showing a label and an icon taken from a
 * PostActionItem constant. getView inflates the row layout only when no view is recycled, caches
 * its two child views in a ViewHolder stored as the view's tag, and then fills them from the item
 * at that position.
 */
package gs.kama.myfriends.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gs.kama.myfriends.app.R;

import java.util.List;

public class PostActionsAdapter extends ArrayAdapter<PostActionsAdapter.PostActionItem> {

    private final LayoutInflater mLayoutInflater;

    /**
     * The layout must contain a TextView with id android.R.id.text1 and an ImageView with id
     * android.R.id.icon1, because getView looks up those ids.
     */
    private final int mLayoutResId;

    public PostActionsAdapter(Context context, int resource, List<PostActionItem> items) {
        super(context, resource, items);

        mLayoutResId = resource;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = convertView;
        ViewHolder viewHolder;

        if(retView == null) {
            retView = mLayoutInflater.inflate(mLayoutResId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mTextView = retView.findViewById(android.R.id.text1);
            viewHolder.mIconView = retView.findViewById(android.R.id.icon1);

            retView.setTag(viewHolder);
        } else {
            // A recycled view always carries the ViewHolder set when it was first inflated.
            viewHolder = (ViewHolder)retView.getTag();
        }

        PostActionItem item = getItem(position);
        // A null item leaves the recycled row with its earlier label and icon.
        if (item != null) {
            viewHolder.mTextView.setText(item.getLocaleKey());
            viewHolder.mIconView.setImageResource(item.getIcon());
        }
        return retView;
    }

    private static class ViewHolder {
        TextView mTextView;
        ImageView mIconView;
    }

    /**
     * Each constant pairs a localization key with a drawable id. Paired actions such as
     * MAKE_PERSONAL and UNMAKE_PERSONAL, or BLOCK and UNBLOCK, share an icon, so only the label
     * tells them apart.
     */
    public enum PostActionItem {
        AVATAR("$activity.menuToAvatar", R.drawable.personal_icn),
        MAKE_PERSONAL("$activity.menuPutToPrivate", R.drawable.ic_personal),
        UNMAKE_PERSONAL("$activity.menuRemoveFromPrivate", R.drawable.ic_personal),
        DELETE("$activity.menuToDelete", R.drawable.remove_icn),
        COMPLAIN("$complain.complainPopupTitle", R.drawable.report_icn),
        ANONYMOUS("$giftElement.buttonAnonymous", R.drawable.anonymous_icn),
        BLOCK("$chat.blockUser", R.drawable.block_icn),
        UNBLOCK("$chat.unblockUser", R.drawable.block_icn),
        SHARE("$profile.shareOwnProfile", R.drawable.share_icon),
        POST_SUBS("$activity.menuSubscribedOn", R.drawable.ic_notifications_on),
        POST_UNSUBS("$activity.menuSubscribedOff", R.drawable.ic_notifications_off),
        POST_NO_SHOW("$activity.menuNoShow", R.drawable.ic_hide_post)
        ;

        /**
         * Both fields are set once by the constructor and only read afterwards.
         */
        private String mLocaleKey;
        private int mIcon;

        PostActionItem(String localeKey, int icon) {
            mLocaleKey = localeKey;
            mIcon = icon;
        }

        public String getLocaleKey() {
            return mLocaleKey;
        }

        public int getIcon() {
            return mIcon;
        }
    }
}
