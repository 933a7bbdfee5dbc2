/*
 * Feeds help sections to an expandable RecyclerView: each parent row shows a ParseUrlItem title,
 * and each child row shows one HTML string through UserHelpChildViewHolder. The link listener
 * given to the constructor is passed to every child on bind, so all links in the list report to
 * the same callbacks. Parents must be ParseUrlItem and children must be strings, because both are
 * cast without checks.
 */
package gs.kama.myfriends.app.adapter.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import gs.kama.myfriends.app.R;

import java.util.List;

public class UserHelpExpandableAdapter extends ExpandableRecyclerAdapter<UserHelpParentViewHolder, UserHelpChildViewHolder> {
    private LayoutInflater mInflater;
    private UserHelpChildViewHolder.OnClickUserHelpLinkListener mClickUserHelpLinkListener;

    public UserHelpExpandableAdapter(LayoutInflater inflater,
                                     List<ParentListItem> parentItemList,
                                     UserHelpChildViewHolder.OnClickUserHelpLinkListener clickUserHelpLinkListener) {
        super(parentItemList);
        mInflater = inflater;
        mClickUserHelpLinkListener = clickUserHelpLinkListener;
    }

    @Override
    public UserHelpParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View recipeView = mInflater.inflate(R.layout.list_item_url_parent, viewGroup, false);
                return new UserHelpParentViewHolder(recipeView);
    }

    @Override
    public UserHelpChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View ingredientView = mInflater.inflate(R.layout.list_item_url_child, viewGroup, false);
        return new UserHelpChildViewHolder(ingredientView);
    }

    @Override
    public void onBindParentViewHolder(UserHelpParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        ParseUrlItem parseUrlItem = (ParseUrlItem) parentListItem;
        parentViewHolder.mTitleTextView.setText(parseUrlItem.getTitle());
    }

    @Override
    public void onBindChildViewHolder(UserHelpChildViewHolder childViewHolder, int position, Object childListItem) {
        childViewHolder.bind(childListItem, mClickUserHelpLinkListener);
    }

    /**
     * Элемент <code>ParentListItem</code>, содержащий заголовок
     *
     * <code>ParseUrlItem</code> может содержать в себе множество
     * дочерних элементов <code>childItemList</code>, или быть пустой
     */
    public static class ParseUrlItem implements ParentListItem {
        private String mTitle;
        /**
         * The child list stays null until setChildItemList is called, and it is stored as passed,
         * so later changes by the caller show through. The item starts collapsed unless
         * setInitiallyExpanded(true) is called.
         */
        private List<String> mChildItemList;
        private boolean mInitiallyExpanded;

        public ParseUrlItem(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        @Override
        public List<String> getChildItemList() {
            return mChildItemList;
        }

        public void setChildItemList(List<String> list) {
            mChildItemList = list;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return mInitiallyExpanded;
        }

        public void setInitiallyExpanded(boolean initiallyExpanded) {
            mInitiallyExpanded = initiallyExpanded;
        }
    }
}
