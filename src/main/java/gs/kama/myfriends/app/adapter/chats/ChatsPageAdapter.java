/*
 * Serves one ChatsListFragment per folder. The constructor adds every static folder type except
 * USER, and setUserFolders rebuilds the list as those static folders followed by the given USER
 * folders. instantiateItem and destroyItem track the created fragments by position. That lets
 * getFragment return a live page, and lets getItemPosition tell whether a page still shows its
 * folder after notifyDataSetChanged.
 */
package gs.kama.myfriends.app.adapter.chats;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One chats list page per folder, in the same order as the folder spinner: the static folders in
 * enum order, then the user's own folders.
 */
public class ChatsPageAdapter extends FragmentStatePagerAdapter {

    private final List<ChatsFolder> mFolders = new ArrayList<>();
    /**
     * The live fragments by page position; filled in instantiateItem and cleared in destroyItem.
     */
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public ChatsPageAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
        addStaticFolders();
    }

    private void addStaticFolders() {
        for (ChatsFolder.ChatFolderType type : ChatsFolder.ChatFolderType.values()) {
            if (type != ChatsFolder.ChatFolderType.USER) {
                // Each static folder takes its type's id and enum name, and the name is later
                // localized as the page title.
                mFolders.add(new ChatsFolder(type.getId(), type.name(), type, 0));
            }
        }
    }

    public void setUserFolders(List<ChatsFolder> chatsFolders) {
        // The static folders are added again first, so user folders always follow them; non-USER
        // entries in the given list are skipped, so no static folder appears twice.
        mFolders.clear();
        addStaticFolders();
        for (ChatsFolder folder : chatsFolders) {
            if (folder.getFolderType() == ChatsFolder.ChatFolderType.USER) {
                mFolders.add(folder);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws the pages' titles with the folders' current counts.
     */
    public void updateTabsCounters() {
        // notifyDataSetChanged makes the pager run getItemPosition for each page, which keeps the
        // pages whose folder did not change.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return ChatsListFragment.newInstance(mFolders.get(position).getFolderId());
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A page is rebuilt only when the folder at its position is no longer its own folder.
        int index = mFragments.indexOfValue((Fragment) object);
        // For example, after a user folder is removed, the page at its old position now holds
        // another folder id, so POSITION_NONE makes the pager destroy and recreate it.
        if (index >= 0 && object instanceof ChatsListFragment) {
            int position = mFragments.keyAt(index);
            if (position < mFolders.size()
                    && mFolders.get(position).getFolderId() == ((ChatsListFragment) object).getFolderId()) {
                return POSITION_UNCHANGED;
            }
        }
        // A fragment that is not tracked, or is not a chats list, is always rebuilt.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Localization.getString(mFolders.get(position).getFolderName());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored from saved state instead of calling
        // getItem; either way it is recorded here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
