/*
 * Feeds a horizontal quest list from a content provider cursor of non-past quests ordered by
 * contest sort order, with one synthetic header row always at position 0. swapCursor prepends that
 * row, and getItemViewType with onCreateViewHolder gives it its own layout. onBindViewHolder
 * leaves it unbound, and every other row is bound by a QuestViewBinder rebuilt whenever the
 * context changes.
 */
package gs.kama.myfriends.app.ui.fragment.quest.teaser;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.BaseCursorRecyclerAdapter;
import gs.kama.myfriends.app.api.model.quest.ContestType;
import gs.kama.myfriends.app.api.provider.DefaultContract;

public class QuestTeaserAdapter extends BaseCursorRecyclerAdapter {

    /**
     * Read by QuestViewBinder's click handler to forward cover taps.
     */
    final OnContestClickListener contestClickListener;

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * View ids handed to the base adapter; QuestViewBinder.setViewValue receives the same ids and
     * matches each to cover, tag or time binding.
     */
    private static final int[] LAYOUT_VIEW_IDS = new int[] {
            R.id.cover,
            R.id.tag,
            R.id.time
    };

    public QuestTeaserAdapter(Context context, OnContestClickListener contestClickListener) {
        super(context, DefaultContract.Quest.QUESTS_FULL_URI, R.layout.list_item_quest, LAYOUT_VIEW_IDS);
        this.contestClickListener = contestClickListener;
        // Stable ids come from each row's _id column via getItemId, so the header row's id is
        // Long.MIN_VALUE.
        setHasStableIds(true);
        updateViewBinder();
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        updateViewBinder();
    }

    /**
     * Image sizes are read from the current context's resources, so the binder is recreated in the
     * constructor and on every setContext.
     */
    private void updateViewBinder() {
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.quest_item_width);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.quest_item_height);
        setViewBinder(new QuestViewBinder(this, width, height));
    }

    @Override
    protected String getSelection() {
        return "quest.contest_type <> \"" + ContestType.PAST + "\"";
    }

    @Override
    protected String[] getProjection() {
        return new String[] {
                "quest._id",
                "tag",
                "start_date",
                "finish_date",
                "cover_storage_id",
                "contest_type"
        };
    }

    @Override
    protected String getSortOrder() {
        return "contest.sort_order ASC";
    }

    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursorPosition(position);
        // A position the cursor cannot supply yields RecyclerView.NO_ID instead of reading a
        // column.
        if (cursor == null) {
            return RecyclerView.NO_ID;
        }
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }

    @Override
    public SimpleCursorRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_quest_header, viewGroup, false);
            return new HeaderViewHolder(headerView);
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(SimpleCursorRecyclerAdapter.ViewHolder viewHolder, Cursor cursor) {
        // The header row carries only an _id column, so it is never passed to the binder.
        if (viewHolder instanceof HeaderViewHolder) return;
        super.onBindViewHolder(viewHolder, cursor);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        final MatrixCursor extras = new MatrixCursor(new String[] { "_id" });
        // Long.MIN_VALUE is the header row's id; merging places it ahead of every row of the
        // incoming cursor.
        extras.addRow(new Long[] { Long.MIN_VALUE });
        cursor = new MergeCursor(new Cursor[] { extras, cursor });
        return super.swapCursor(cursor);
    }

    @Override
    public boolean isEmpty() {
        // With the header counted, a count of 1 means no quests, e.g. 4 items means 3 quests and
        // not empty.
        return getItemCount() - 1 <= 0; // subtract header
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return VIEW_TYPE_HEADER;
        return VIEW_TYPE_ITEM;
    }

    private class HeaderViewHolder extends BaseCursorRecyclerAdapter.ViewHolderExt {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
