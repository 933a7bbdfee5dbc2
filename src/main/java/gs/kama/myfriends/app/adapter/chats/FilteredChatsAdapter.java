package gs.kama.myfriends.app.adapter.chats;

import com.bignerdranch.android.multiselector.MultiSelector;

import gs.kama.myfriends.app.ui.fragment.chats.ChatsListFragment;

/**
 * The chats of a folder that matched the current search: the rows the search stored with the
 * filtered flag.
 */
public class FilteredChatsAdapter extends ChatsAdapter {

    public FilteredChatsAdapter(ChatsListFragment fragment,
                                long folderId,
                                MultiSelector multiSelector,
                                OnChatClickListener onChatClickListener) {
        super(fragment, folderId, multiSelector, onChatClickListener);
    }

    @Override
    protected boolean isFiltered() {
        return true;
    }
}
