/*
 * Backs a chat folder picker. The collapsed view shows the folder title, and the drop-down shows
 * title, chat count and icon, with the selected index highlighted. The list always begins with one
 * folder for each folder type other than USER, created with zero chats, followed by the USER
 * folders passed to setUserFolders. Chat counts come from the folders given to setUserFolders,
 * matched by folder id. A total set through setTotalChatsCount is the exception: it is kept
 * pending and applied once to the ALL folder on the next rebuild.
 */
package gs.kama.myfriends.app.adapter.chats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.ui.view.locale.TextView;

import java.util.List;

public class ChatNavigationAdapter extends ArrayAdapter<ChatsFolder> {

    /**
     * Marks that no total is pending; any larger value is a total still to be applied.
     */
    private static final int TOTAL_CHATS_DEFAULT_VALUE = -1;

    private int mSelectedItemIndex;
    /**
     * Holds the pending total from setTotalChatsCount, needed because setUserFolders recreates the
     * ALL folder with zero chats.
     */
    private int mTotalChatsCount = TOTAL_CHATS_DEFAULT_VALUE;

    private static class ViewHolder {
        TextView mTitleTextView;
        android.widget.TextView mCounterTextView;
        ImageView mIconView;
    }

    private final int mLayoutResId;
    private final int mDropDownLayoutResId;

    public ChatNavigationAdapter(Context context, int textViewResourceId, int dropDownLayoutResId) {
        super (context, textViewResourceId);
        mLayoutResId = textViewResourceId;
        mDropDownLayoutResId = dropDownLayoutResId;
        addStaticFolders();
    }

    private void addStaticFolders() {
        for (ChatsFolder.ChatFolderType chatFolderType : ChatsFolder.ChatFolderType.values()) {
            if (chatFolderType != ChatsFolder.ChatFolderType.USER){
                // Static folders take the type's id as folder id and its enum name as title, and
                // are added in the enum's declaration order.
                final ChatsFolder folder = new ChatsFolder(chatFolderType.getId(), chatFolderType.name(),
                        chatFolderType,
                        0);
                add(folder);
            }
        }
    }

    public final void setSelectedItemIndex(int selectedItemIndex) {
        mSelectedItemIndex = selectedItemIndex;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the list have no folder
        if (position >= getCount()) {
            return -1;
        }
        return getItem(position).getFolderId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(mLayoutResId, parent, false);
            holder = new ViewHolder();
            // The collapsed view fills only the title; the counter and icon fields of its holder
            // stay null.
            holder.mTitleTextView = convertView.findViewById(android.R.id.text1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatsFolder folder = getItem(position);
        if (folder != null) {
            holder.mTitleTextView.setText(folder.getFolderName());
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(mDropDownLayoutResId, parent, false);
            holder = new ViewHolder();
            holder.mTitleTextView = convertView.findViewById(android.R.id.text1);
            holder.mCounterTextView = convertView.findViewById(android.R.id.text2);
            holder.mIconView = convertView.findViewById(android.R.id.icon);
            // The grey tint is applied once at inflation and stays with the view when it is
            // recycled.
            holder.mIconView.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatsFolder folder = getItem(position);
        if (folder != null) {
            holder.mTitleTextView.setText(folder.getFolderName());
            if (folder.getChatCount() > 0) {
                holder.mCounterTextView.setText(folder.getChatCount() + "");
                holder.mCounterTextView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the counter's space in the layout; zero and negative counts both
                // hide it.
                holder.mCounterTextView.setVisibility(View.INVISIBLE);
            }
        }
        // The color is set for every row, so a recycled row loses an earlier highlight.
        int textColor = (position == mSelectedItemIndex)
                ? ContextCompat.getColor(context, R.color.activity_chats_primary)
                : ContextCompat.getColor(context, android.R.color.darker_gray);
        holder.mTitleTextView.setTextColor(textColor);
        holder.mIconView.setImageResource(folder.getFolderIconResource());

        return convertView;
    }

    public void setUserFolders(List<ChatsFolder> chatsFolders) {
        // Notifications are paused so that clear and each add do not each refresh the list; one
        // notification follows at the end.
        setNotifyOnChange(false);
        // Clears everything and re-adds static and user folders to the adapter
        clear();
        addStaticFolders();
        // Adds the user-set folders
        for (ChatsFolder folder : chatsFolders) {
            // Non-USER entries in the list are skipped here because the static folders already
            // cover their types, but their counts are still read by updateFoldersCounters.
            if (folder.getFolderType() == ChatsFolder.ChatFolderType.USER) {
                add(folder);
            }
        }
        updateFoldersCounters(chatsFolders);
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }

    private void updateFoldersCounters(List<ChatsFolder> chatsFolders){
        for (int i = 0; i < getCount(); i++){
            final ChatsFolder existedFolder = getItem(i);
            // Example: after setTotalChatsCount(12), the next rebuild sets the new ALL folder to
            // 12 and resets the pending value to -1. A later rebuild then takes the ALL count from
            // the list by id instead.
            if (existedFolder.getFolderId() == ChatsFolder.ChatFolderType.ALL.getId() && mTotalChatsCount > TOTAL_CHATS_DEFAULT_VALUE){
                existedFolder.setChatsCount(mTotalChatsCount);
                mTotalChatsCount = TOTAL_CHATS_DEFAULT_VALUE;
            } else {
                for(ChatsFolder newFolder: chatsFolders){
                    // The first folder in the list with the same id wins; a folder with no match
                    // keeps its current count, which is zero for freshly added static folders.
                    if (existedFolder.getFolderId() == newFolder.getFolderId()){
                        existedFolder.setChatsCount(newFolder.getChatCount());
                        break;
                    }
                }
            }
        }
    }

    public final void setTotalChatsCount(int count) {
        for (int i = 0; i < getCount(); i++){
            // Only the first ALL folder is updated, and the pending total is stored only when such
            // a folder is found.
            if (getItem(i).getFolderType() == ChatsFolder.ChatFolderType.ALL){
                getItem(i).setChatsCount(count);
                mTotalChatsCount = count;
                break;
            }
        }
        // Notifies even when no ALL folder was found.
        notifyDataSetChanged();
    }
}
