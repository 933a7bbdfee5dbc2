/*
 * Lists folders for a picker dialog; setFolders replaces the list and redraws it. Each row shows
 * the folder's name run through the localization, its icon, and a mark. The mark is visible only
 * on the folder whose id equals the one given at construction, and row ids are folder ids.
 */
package gs.kama.myfriends.app.adapter.chats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.locale.Localization;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders a chat can be moved to, for a picker dialog. The chat's current folder is marked.
 */
public class ChatsFoldersAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final int mLayoutResId;
    private final long mCurrentFolderId;
    private final List<ChatsFolder> mFolders = new ArrayList<>();

    public ChatsFoldersAdapter(Context context, int layoutResId, long currentFolderId) {
        mInflater = LayoutInflater.from(context);
        mLayoutResId = layoutResId;
        mCurrentFolderId = currentFolderId;
    }

    public void setFolders(List<ChatsFolder> folders) {
        mFolders.clear();
        // A null list leaves the picker empty instead of failing.
        if (folders != null) {
            mFolders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    @Override
    public Object getItem(int position) {
        return mFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mFolders.get(position).getFolderId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every field is set again below, so nothing from its
        // previous folder stays.
        View view = convertView != null ? convertView : mInflater.inflate(mLayoutResId, parent, false);
        ChatsFolder folder = mFolders.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(Localization.getString(folder.getFolderName()));
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(folder.getFolderIconResource());
        // INVISIBLE rather than GONE keeps the mark's space, so every row keeps the same layout.
        view.findViewById(R.id.selected).setVisibility(folder.getFolderId() == mCurrentFolderId ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
