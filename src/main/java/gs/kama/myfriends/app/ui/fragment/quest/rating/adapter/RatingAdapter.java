/*
 * Lays out a ranking as three fixed groups, each under a header. The first two groups show only
 * their top three rows, followed by an expander row that reveals the rest of the group when
 * tapped. setRating splits the ranked list into the visible items list and a per-group map of
 * hidden rows; expand later splices a group's hidden rows into items in place of its expander.
 * Each row carries its group's RatingHeader, which the HeaderAdapter methods use to build and
 * identify the sticky headers. Stable ids let RecyclerView match rows across the full refreshes
 * this adapter issues.
 */
package gs.kama.myfriends.app.ui.fragment.quest.rating.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.ui.fragment.quest.rating.OnRatingActionListener;
import gs.kama.myfriends.app.ui.fragment.quest.rating.decorator.HeaderAdapter;
import gs.kama.myfriends.app.ui.fragment.quest.rating.entity.RatingEntity;
import gs.kama.myfriends.app.ui.fragment.quest.rating.entity.RatingHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderAdapter<RatingHeaderViewHolder> {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_EXPANDER = 1;

    /**
     * Group sizes in rank order: the first 10, then the next 20. The last group takes everything
     * that remains, whatever its count.
     */
    private static final int GROUP_1_COUNT = 10;
    private static final int GROUP_2_COUNT = 20;
    private static final int GROUP_3_COUNT = 0;

    /**
     * Number of rows a group shows before its expander.
     */
    private static final int COLLAPSED_COUNT = 3;

    private final List<RatingHeader> headerConfiguration = new ArrayList<>();
    private final List<RatingEntity> items = new ArrayList<>();
    /**
     * Hidden rows for each group, keyed by the RatingHeader instance from headerConfiguration;
     * expand removes a group's entry when it reveals those rows.
     */
    private final Map<RatingHeader, List<RatingEntity>> collapsedItems = new HashMap<>();

    private final OnRatingActionListener actionListener;

    public RatingAdapter(OnRatingActionListener actionListener) {
        this.actionListener = actionListener;
        setHasStableIds(true);
        createHeaderConfiguration();
    }

    private void createHeaderConfiguration() {
        headerConfiguration.clear();
        headerConfiguration.add(new RatingHeader("$quest.rating.group1.title", "$quest.rating.group1.description",
                GROUP_1_COUNT, R.drawable.bg_quest_rating_01));
        headerConfiguration.add(new RatingHeader("$quest.rating.group2.title", "$quest.rating.group2.description",
                GROUP_2_COUNT, R.drawable.bg_quest_rating_02));
        headerConfiguration.add(new RatingHeader("$quest.rating.group3.title", "$quest.rating.group3.description",
                GROUP_3_COUNT, R.drawable.bg_quest_rating_03));
    }

    public void setRating(List<RatingEntity> rating) {
        setupCollapsedItems(rating);
        notifyDataSetChanged();
    }

    /**
     * Walks the groups in order, with firstPosition marking where the current group starts in
     * rating. With 50 entries, group 1 shows indices 0-2, then an expander, and hides 3-9. Group 2
     * shows 10-12, then an expander, and hides 13-29. The last group shows 30-49. With 12 entries,
     * group 1 collapses the same way, but group 2 has too few rows, so it shows 10-11 and the loop
     * stops.
     */
    private void setupCollapsedItems(List<RatingEntity> rating) {
        items.clear();
        if (rating.isEmpty()) {
            return;
        }

        int firstPosition = 0;
        int lastPosition;
        for (int index = 0; index < headerConfiguration.size(); index++) {
            boolean isAllItemsShowed = false;

            RatingHeader configuration = headerConfiguration.get(index);
            if (index == headerConfiguration.size() - 1) { // if last header, showed all items.
                lastPosition = rating.size() - 1;
                isAllItemsShowed = true;
            } else {
                lastPosition = firstPosition + COLLAPSED_COUNT - 1;
            }

            int maxPosition = firstPosition + configuration.getCount();
            // A group collapses only when its three visible rows fit and at least one ranked entry
            // lies beyond the group's full size. With 10 entries, the first group's maxPosition is
            // 10, which is greater than 9, so all ten rows are shown and no expander is added.
            if (!isAllItemsShowed && (lastPosition < rating.size() && maxPosition <= rating.size() - 1)) {
                isAllItemsShowed = false;
            } else {
                // not enough items left to collapse this group: show all remaining items.
                lastPosition = rating.size() - 1;
                isAllItemsShowed = true;
            }

            for (int position = firstPosition; position <= lastPosition; position++) {
                items.add(withHeader(rating.get(position), configuration));
            }

            if (!isAllItemsShowed) {
                // The expander is a placeholder entity with position -1 and no participant, tagged
                // with the group's header so expand can find it.
                items.add(withHeader(createExpandEntity(-1), configuration));

                // store to separate list of collapsed items
                List<RatingEntity> collapsed = new ArrayList<>();
                for (int position = lastPosition + 1; position < maxPosition; position++) {
                    collapsed.add(withHeader(rating.get(position), configuration));
                }
                collapsedItems.put(configuration, collapsed);
            }

            // The next group starts after this group's full count, not after its visible rows,
            // because the hidden rows are held in collapsedItems.
            firstPosition = maxPosition;
            if (isAllItemsShowed) {
                break;
            }
        }
    }

    private RatingEntity withHeader(RatingEntity entity, RatingHeader header) {
        // Changes and returns the same entity, so the entities passed to setRating carry their
        // group afterwards.
        entity.setHeader(header);
        return entity;
    }

    private RatingEntity createExpandEntity(int position) {
        return new RatingEntity(position, null);
    }

    private void expand(RatingHeader header) {
        if (items.isEmpty()) {
            return;
        }

        List<RatingEntity> collapsed = collapsedItems.get(header);
        if (collapsed == null || collapsed.isEmpty()) {
            return;
        }

        int size = items.size();
        for (int index = 0; index < size; index++) {
            RatingEntity item = items.get(index);
            if (!isExpander(item)) {
                continue;
            }

            // Compared by reference, which matches the header instance stored on the expander.
            if (item.getHeader() != header) {
                continue;
            }

            collapsedItems.remove(header);
            // Removing the expander and inserting at the same index places the hidden rows
            // directly after the group's visible ones; for example, ranks 4-10 follow rank 3.
            items.remove(index);
            items.addAll(index, collapsed);
            notifyDataSetChanged();
            break;
        }
    }

    private boolean isExpander(RatingEntity entity) {
        // Negative positions mark expanders; real ranks start at 1.
        return entity != null && entity.getPosition() < 0;
    }

    private RatingEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isExpander(getItem(position)) ? VIEW_TYPE_EXPANDER : VIEW_TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        RatingEntity item = getItem(position);
        if (item == null) {
            return RecyclerView.NO_ID;
        }

        Participant participant = item.getParticipant();
        if (participant == null) {
            // Expander rows have no participant, so their id comes from their group's index and
            // lies below the int range used by participant ids.
            return Integer.MIN_VALUE - 1L - headerConfiguration.indexOf(item.getHeader());
        }

        // The id is tied to the participant rather than to the row index, so a row keeps the same
        // id when expand shifts it down.
        return participant.getPrimaryId().hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EXPANDER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quest_rating_expander, parent, false);
            return new ExpanderViewHolder(view);
        }
        return RatingViewHolder.create(parent, actionListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExpanderViewHolder) {
            ((ExpanderViewHolder) holder).bind(getItem(position));
        } else if (holder instanceof RatingViewHolder) {
            ((RatingViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getHeaderId(int position) {
        // Negative positions are reported as RecyclerView.NO_POSITION without reading the list.
        if (position < 0) {
            return RecyclerView.NO_POSITION;
        }
        // All rows of a group share one RatingHeader instance, so they report the same id and the
        // decoration treats them as one section.
        return getItem(position).getHeader().hashCode();
    }

    @Override
    public RatingHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return RatingHeaderViewHolder.create(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView recyclerView, RatingHeaderViewHolder holder, int position) {
        RatingEntity item = getItem(position);
        holder.bind(recyclerView, item.getHeader());
    }

    @Override
    public void onHeaderViewTranslated(View headerView, float offset, float translation) {
        // The RatingHeaderViewHolder constructor tags each header view with its holder, which is
        // how the holder is found here.
        Object tag = headerView.getTag();
        if (tag instanceof RatingHeaderViewHolder) {
            ((RatingHeaderViewHolder) tag).parallax(offset, translation);
        }
    }

    /**
     * Non-static so that a click can call the adapter's expand.
     */
    private class ExpanderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ExpanderViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(RatingEntity entity) {
            // The entity is stored in the view's tag, so the click listener set once in the
            // constructor always reads the row bound most recently.
            itemView.setTag(entity);
        }

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (!(tag instanceof RatingEntity)) {
                return;
            }
            RatingHeader header = ((RatingEntity) tag).getHeader();
            if (header != null) {
                expand(header);
            }
        }
    }
}
