/*
 * Lists hash tags in a RecyclerView, using the platform's one-line list item, and shows each with
 * a leading "#". Callers fill the list with setItems or empty it with clear, and both refresh
 * every row. isEmpty reports whether any tag is held. A tap hands the row's bound tag to the
 * listener given at construction.
 */
package gs.kama.myfriends.app.adapter.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.api.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Hash tags found by the feed search, shown as "#tag".
 */
public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> {

    public interface TagClickListener {
        void onTagClick(Tag tag);
    }

    /**
     * The adapter's own list, refilled by setItems and emptied by clear.
     */
    private final List<Tag> mTags = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final TagClickListener mListener;

    public TagsAdapter(Context context, TagClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    /**
     * A null list clears the rows instead of failing.
     */
    public void setItems(List<Tag> tags) {
        mTags.clear();
        if (tags != null) {
            mTags.addAll(tags);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mTags.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mTags.isEmpty();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(mInflater.inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.bind(mTags.get(position));
    }

    @Override
    public int getItemCount() {
        return mTags.size();
    }

    class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mTextView;
        private Tag mTag;

        TagViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(android.R.id.text1);
            itemView.setOnClickListener(this);
        }

        void bind(Tag tag) {
            mTag = tag;
            // Example: a tag whose text is "summer" shows as "#summer".
            mTextView.setText("#" + tag.getTag());
        }

        @Override
        public void onClick(View v) {
            // The listener is fixed at construction and may be null, in which case taps do
            // nothing.
            if (mListener != null) {
                mListener.onTagClick(mTag);
            }
        }
    }
}
